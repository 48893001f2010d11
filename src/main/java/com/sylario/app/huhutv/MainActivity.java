/*
 * Launch screen that gathers device details into the shared UserBean.myInfoBean, registers the
 * device with the server, and on success moves to IntroInfoUI. onCreate fills the profile and
 * derives the uuid first, because init serializes those fields into the login request. With no
 * connection it skips init and hands control to setNetworkMethod instead. A NetworkReceiver is
 * registered for connectivity broadcasts and removed in onDestroy, and UserHelper.hasdestoryApp
 * tells that receiver whether this screen is still alive. Two fetch helpers pass server replies to
 * ParseManage, and a static utility reads a file into a string.
 */
package com.sylario.app.huhutv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylario.app.huhutv.api.ApiManager;
import com.sylario.app.huhutv.bean.JointActionBean;
import com.sylario.app.huhutv.bean.ParseManage;
import com.sylario.app.huhutv.bean.ParseResultBean;
import com.sylario.app.huhutv.bean.UserBean;
import com.sylario.app.huhutv.intro.IntroInfoUI;
import com.sylario.app.huhutv.tools.ConnectionManager;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONStringer;

public class MainActivity extends ConnectionManager{	
	private NetworkReceiver networkReceiver;
	/**
	 * Latitude and longitude are sent as the string "0"; nothing in this class updates them.
	 */
	private String LAT = "0";
	private String LNG = "0";
	private int flag = 0;
	private boolean firstflag = true;
	UserBean userBean;
	ParseResultBean resultBean;
	protected static final String LOG = "MainActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.i(LOG,"onCreate");
		// Cleared here and set again in onDestroy; NetworkReceiver ignores every broadcast while
		// it is true.
		UserHelper.hasdestoryApp = false;
		// Called before any UserBean.myInfoBean setter below; those setters write to the static
		// profile that init later serializes.
		userBean = new UserBean();userBean.myInfoBean();
		UserBean.myInfoBean.setOs_version(Build.VERSION.RELEASE);
		UserBean.myInfoBean.setOs("Android");
		UserBean.myInfoBean.setDevice_name(Build.MODEL);
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // Screen size is stored as text, e.g. a 1080x1920 display gives screen_w "1080" and
        // screen_h "1920".
        UserBean.myInfoBean.setScreen_h(dm.heightPixels+"");
        UserBean.myInfoBean.setScreen_w(dm.widthPixels+"");
		UserBean.myInfoBean.setLat(LAT);
		UserBean.myInfoBean.setLng(LNG);
		// Runs after the other profile fields are set and before init, whose request sends the
		// uuid.
		setDeviceUuid();
		// Starts the statistics SDK with app credentials and a channel name before the upload
		// policy, logging and exception capture below are applied.
		MiStatInterface.initialize(getApplicationContext(), "2882303761517225489", "5521722516489", "default CHANNEL");
		MiStatInterface.setUploadPolicy(3, 0L);
		MiStatInterface.enableLog();
		MiStatInterface.enableExceptionCatcher(true);
		MobclickAgent.updateOnlineConfig( this );
		
		// Offline start: the shared flag is raised for the receiver and setNetworkMethod from
		// ConnectionManager takes over, so init is not called from here.
		if (!isConn(getApplicationContext())) {
			Log.d("Main", "onCreate1");
			NetworkReceiver.noConnectivity = true;
			setNetworkMethod(this);
		}else{
			init();
		}
		
		// Registered on both branches, so the unregister in onDestroy always has a matching
		// registration.
		networkReceiver = new NetworkReceiver();
		this.registerReceiver(networkReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	@Override
	protected void onDestroy() {
		Log.i(LOG, "onDestroy");
		super.onDestroy();
		UserHelper.hasdestoryApp = true;
		if(networkReceiver != null){
			unregisterReceiver(networkReceiver);
		}
	}
	
	/**
	 * Builds the login JSON from myInfoBean plus the own version and first_reg "1", e.g.
	 * {"uuid":"<md5>","lat":"0","lng":"0",...,"first_reg":"1"}, and posts it as member_login
	 * alongside u set to "{}".
	 */
	private void init() {
		Log.i(LOG, "init");
		String mJson = "";
        JSONStringer stringer;
		try {
			stringer = new JSONStringer().object()
        			.key("uuid").value(UserBean.myInfoBean.getUuId()).key("lat").value(LAT).key("lng").value(LNG).key("own_version").value(Now_Version)
        			.key("os").value(UserBean.myInfoBean.getOs()).key("os_version").value(UserBean.myInfoBean.getOs_version()).key("device_name").value(UserBean.myInfoBean.getDevice_name())
        			.key("screen_w").value(UserBean.myInfoBean.getScreen_w()).key("screen_h").value(UserBean.myInfoBean.getScreen_h()).key("first_reg").value("1")
        			.endObject();
        	mJson = stringer.toString();
    		Log.i(LOG, mJson);
    		List<NameValuePair> params = new ArrayList<NameValuePair>();   
            params.add(new BasicNameValuePair("u","{}"));   
            params.add(new BasicNameValuePair("member_login",mJson));  
    		ClientPost(params, new AsyncHttpResponseHandler()
    		{
    			@Override
    			public void onSuccess(String response) {
    				Log.i("response mem_login", response);
    				// The reply must be stored in ParseResultBean and parsed by parseULogin before
    				// isErrorExist is read, because that flag is only meaningful after parsing.
    				ParseResultBean.setResultDate(response);
    				if(ParseResultBean.getResultDate() != null){
    					parseULogin(ParseResultBean.getResultDate(), MainActivity.this);
    					// No error: open IntroInfoUI and close this screen. E0004 is only logged,
    					// E0014 shows an update prompt, and any other code does nothing.
    					if(!ParseResultBean.isErrorExist){
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, IntroInfoUI.class);
							startActivity(intent);
							finish();
							ShutDowns();
						}else{
	    					if(ParseResultBean.getErrorCode().equals("E0004")){
	    						Log.i(LOG, "E0004");
									
	    					}else if(ParseResultBean.getErrorCode().equals("E0014")){//版本更新
	    						AlertDialog	alertDialog = new AlertDialog.Builder(MainActivity.this)
		                    	.setIcon(R.drawable.ic_launcher).setMessage("请到电子市场更新您的软件！！")  
		                        .setPositiveButton("确定",  
		                            new DialogInterface.OnClickListener() {  
		                                @Override  
		                                public void onClick(DialogInterface dialog,  
		                                        int which) {  
		                                	// Confirming the update prompt ends the whole process.
		                                	System.exit(0);  
		                                    dialog.dismiss();
		                                }  
		                            }).create();  
		            	alertDialog.show();
	    					}		
    					}
    				}
    			}

    			@Override
    			public void onFailure(Throwable e, String response) {
    				// A transport failure goes down the same setNetworkMethod path used for an
    				// offline start.
    				setNetworkMethod(MainActivity.this);
    			}
    		});

		} catch (JSONException e1) {
			// A JSON build error is only printed, and no request is sent in that case.
			e1.printStackTrace();
		}
	}
	
	/**  首页活动 **/
	private void getHomeActivity(){
		// The response body goes straight to ParseManage; the onStart and onFinish overrides only
		// call the superclass.
		ClientPost(ApiManager.getHomeActivityList(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				ParseManage.ParseHomeRecommendList(content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});	
	}
	/**  about us **/
	private void getAboutInfo(){
		// Same request pattern as the home list, with ParseManage.ParseAboutInfo handling the
		// reply.
		ClientPost(ApiManager.getAboutInfo(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ParseManage.ParseAboutInfo(content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});	
	}
	/**
	 * Static, so the list is shared by every instance and outlives this activity.
	 */
	public static ArrayList<JointActionBean> ja_list = new ArrayList<JointActionBean>();
	
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics library can time each visible session.
		MobclickAgent.onPause( this );
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );
	}
	
	

	public void setDeviceUuid() {  //以设备UUID的MD5值作为uuid
			DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
			UserBean.myInfoBean.setUuId(uuidFactory.md5UUID());
	}
	
	/**
	 * 读取文件内容为字符串
	 * */
	public static String loadFileAsString(String filePath) throws java.io.IOException {
		// Reads in 1024-char chunks and appends only numRead chars, so a short final read adds no
		// stale buffer contents. For example, a 2500-char file is read as 1024, 1024 and 452
		// chars, and then -1 ends the loop.
		StringBuffer  fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;

		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(LOG, "onKeyDown");
		// onKeyDown only sees ACTION_DOWN: cancels the pending login before finish. The default
		// handling still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			connectCancel(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
