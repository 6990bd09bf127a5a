/*
 * A plain Button subclass whose two constructors let it be built in code and also inflated from
 * layout XML.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MoroButton extends Button {

	public MoroButton(Context context) {
		super(context);
	}

	public MoroButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
