/*
 * Base for started services: onCreate caches the service as context along with the config and
 * preference managers. onBind returns null, so clients can't bind.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalralor.config.ConfigManager;
import com.zalralor.config.PrefManager;

/**
 * Base of the app's started services.
 */
public abstract class AbstractService extends Service {

	protected Context context;
	protected ConfigManager confMan;
	protected PrefManager prefMan;
	/**
	 * The handler is bound to the looper of the thread creating the service, which is the main
	 * thread.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		confMan = ConfigManager.get();
		prefMan = PrefManager.get();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
