/*
 * Shows one web page in an embedded WebView with zoom controls and JavaScript enabled, loading the
 * address passed in the launching intent's "URl" extra. The back key steps through the page
 * history first, and pause/resume set the inherited isActivityOut flag.
 */
package com.sylario.app.huhutv.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.sylario.app.huhutv.R;
import com.sylario.app.huhutv.tools.ConnectionManager;

public class TWebView extends ConnectionManager {
	private WebView mWebView;
	private String url="";
	private String UseID="";
	private Button header_left;
	private Button header_btn;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        
        mWebView = (WebView)findViewById(R.id.user_webview);
        
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        Intent intent=this.getIntent();
	    if(intent.equals(null)){
	    }else{
	    	Bundle b = intent.getExtras();
	    	if(b!=null){
	    		if(b.containsKey("URl")){
	    			url=b.getString("URl");
	    		}
				if(b.containsKey("coupon_id")){
					UseID=b.getString("coupon_id");
				}
	    	}
	    }
       
        mWebView.loadUrl(url);
    }

	@Override
	protected void onPause(){
		super.onPause();
		isActivityOut=true;
	}

	@Override
	protected void onResume(){
		super.onResume();
		isActivityOut=false;
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Returning true consumes the press so the activity stays open while the WebView has
		// history; once canGoBack is false the press reaches the superclass.
		if ((keyCoder == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCoder, event); 
	}

}
