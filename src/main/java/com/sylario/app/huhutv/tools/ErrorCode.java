package com.sylario.app.huhutv.tools;

import android.app.Activity;
import android.widget.Toast;

import com.sylario.app.huhutv.bean.ParseResultBean;

public class ErrorCode
{
	/**
	 * Shows the server's last error code (ParseResultBean.getErrorCode()) on the given activity.
	 */
	public void ErrorHelp(Activity activity)
	{
		Toast.makeText(activity, "服务器错误：" + ParseResultBean.getErrorCode(), Toast.LENGTH_SHORT).show();
	}
}
