/*
 * Wraps Log.d behind BuildConfig.DEBUG, so release builds write no trace output.
 */
package com.sylario.app.huhutv.log;

import android.util.Log;

import com.sylario.app.huhutv.BuildConfig;

public class LogUtil
{
	/**
	 * Logs at debug level, in debug builds only.
	 */
	public static void trace(String tag, String msg)
	{
		if (BuildConfig.DEBUG)
		{
			Log.d(tag, msg);
		}
	}
}
