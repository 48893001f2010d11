/*
 * One helper that turns the last parsed server error into a short toast.
 */
package com.sylario.app.huhutv.tools;

import android.app.Activity;
import android.widget.Toast;

import com.sylario.app.huhutv.bean.ParseResultBean;

public class ErrorCode
{
	/**
	 * Shows the server's last error code (ParseResultBean.getErrorCode()) on the given activity,
	 * on its UI thread: replies to requests started on a plain thread arrive on the request's thread.
	 */
	public void ErrorHelp(final Activity activity)
	{
		// Read on the calling thread before posting, so the toast shows the code as it was at call
		// time even if a later reply changes it.
		final String code = ParseResultBean.getErrorCode();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "服务器错误：" + code, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
