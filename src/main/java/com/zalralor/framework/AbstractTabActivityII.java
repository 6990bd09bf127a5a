package com.zalralor.framework;

import android.app.TabActivity;

/**
 * Base of the tab hosts; their child screens ask them for the options menu.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractTabActivityII extends TabActivity {
}
