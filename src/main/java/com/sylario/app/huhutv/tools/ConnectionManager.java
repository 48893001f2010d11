/*
 * Activities extend this class to share one static HTTP client, the version lookup, the image
 * loader setup and the exit timer. onCreate records the version and sets up the ImageLoader
 * singleton once per process. ClientPost sends a UTF-8 form to serverUrl with the screen as the
 * request context, so connectCancel and ShutDowns cancel only that screen's requests. Replies are
 * checked through ParseManage, whose results are read from ParseResultBean's statics, as
 * parseULogin does.
 */
package com.sylario.app.huhutv.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylario.app.huhutv.UserHelper;
import com.sylario.app.huhutv.bean.ParseManage;
import com.sylario.app.huhutv.bean.ParseResultBean;
import com.sylario.app.huhutv.bean.UserBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: the server connection, the network checks, the shared image loader and
 * the back-to-exit timer.
 */
public class ConnectionManager extends Activity {
	/** The app's API address. The start and the tests point it at the stand-in on this machine. */
	public static String serverUrl = "http://api.storyapp.example/tv/index.php";
	/**
	 * Static, so every screen shares this one client and its single worker thread.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// One request at a time: replies are parsed through ParseResultBean's shared fields.
		client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
	}
	/** The client holds reply handlers weakly: the screen keeps them so that no reply is lost. */
	private final List<AsyncHttpResponseHandler> handlers = Collections.synchronizedList(new ArrayList<AsyncHttpResponseHandler>());
	/** The app's version, the manifest's versionName. */
	public static String Now_Version = "";
	public String mJson = "";
	public boolean isActivityOut = false;
	/**
	 * The same singleton in every screen; init runs only in the first onCreate that finds it
	 * uninitialised.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/** Back-to-exit: ExitTimerTask clears UserHelper's exit flag when it runs. */
	public static Timer tExit = new Timer(true);
	/**
	 * Shared across screens along with tExit, whose constructor argument true makes the timer
	 * thread a daemon.
	 */
	public static TimerTask exitTimerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A failure is only logged and leaves Now_Version as it was.
			Now_Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	/** Posts the form to the server; the handler gets the reply. */
	public void ClientPost(List<NameValuePair> params, AsyncHttpResponseHandler handler) {
		// Added before posting, so the strong reference exists before the client's thread can call
		// back.
		handlers.add(handler);
		try {
			// Passing this as the context ties the request to the screen for cancelRequests; an
			// encoding failure is only logged, and nothing is sent.
			client.post(this, serverUrl, new UrlEncodedFormEntity(params, "UTF-8"),
					"application/x-www-form-urlencoded", handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public boolean isConn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network and also while the active one is still connecting.
		return info != null && info.isConnected();
	}

	/** Offline prompt that offers the network settings. */
	public void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the settings screen from the passed context, which must be an
						// Activity for startActivity to work without a new-task flag.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** Cancels the context's pending requests. */
	public void connectCancel(Context context) {
		// true lets requests already running be interrupted; only requests posted with this
		// context are cancelled.
		client.cancelRequests(context, true);
	}

	/** Shuts down what this screen still has running on the server connection. */
	public void ShutDowns() {
		connectCancel(this);
	}

	public ParseResultBean errorTest(String str, String value) {
		return ParseManage.errorTest(str, value);
	}

	/** Checks the member_login reply and keeps the uid it gives. */
	public void parseULogin(String response, Context context) {
		// errorTest fills ParseResultBean's static fields, so they must be read right after it,
		// before another reply replaces them; its return value is not needed here.
		errorTest(response, "member_login");
		if (!ParseResultBean.getIsErrorExist()) {
			try {
				JSONObject obj = new JSONObject(ParseResultBean.getResultDate());
				// On success the uid goes into the shared myInfoBean, so later ApiManager requests
				// carry it; a reply without uid is only logged.
				UserBean.myInfoBean.setUserId(obj.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ExitTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on tExit's background thread, not on the UI thread.
			UserHelper.setIsExit(false);
		}
	}
}
