/*
 * Receives connectivity-change broadcasts and reduces each one to a single flag and a numbered
 * hook call. While the app is alive (UserHelper.hasdestoryApp false), it records
 * EXTRA_NO_CONNECTIVITY in the static noConnectivity, which MainActivity also sets on an offline
 * start. It then calls setHandler with 3 when connectivity is lost and 4 otherwise.
 */
package com.sylario.app.huhutv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.sylario.app.huhutv.tools.ConnectionManager;

public class NetworkReceiver extends BroadcastReceiver {  
	/**
	 * Static, so it is shared with MainActivity and with every receiver instance.
	 */
	public static boolean noConnectivity = false;
	private ConnectionManager connectionManager;
	/** Context */
	protected Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!UserHelper.hasdestoryApp){
		    // showToast relies on this context, so it has one only after a broadcast has arrived.
		    mContext = context;
		    ConnectivityManager connectivityManager = (ConnectivityManager) context
		            .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    boolean bIsConnectWifi = wifiInfo != null && wifiInfo.isAvailable();
		     
		    NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		                    String strExtraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO); 
		                    boolean failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		                    noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		            if(noConnectivity && !UserHelper.hasdestoryApp){
		            	setHandler(3);
		            }else{
		            	if(!UserHelper.hasdestoryApp)
		            	setHandler(4);
		            }
		            
		            NetworkInfo otherNetwork = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
		            String strReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		}
	}  
	/**
	 * Empty here; because it is public and non-final, a subclass can override it to react to codes
	 * 3 and 4.
	 */
	public void setHandler(int i){
		
	}
	public void showToast(String info,Object object){
		if(object != null)
			Toast.makeText(mContext, info+" : "+object.toString(), Toast.LENGTH_SHORT).show();
	}
}
