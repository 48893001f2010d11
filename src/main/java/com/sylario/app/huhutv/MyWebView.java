/*
 * Shows a web page inside the app. The URL arrives as an Intent extra and is loaded once in
 * onCreate, and later link clicks stay in the same WebView. Back steps through the page history
 * before leaving the screen, and the header's left button closes the screen directly.
 */
package com.sylario.app.huhutv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylario.app.huhutv.tools.ConnectionManager;

/***
 *  网页显示界面
 * ***/
public class MyWebView extends ConnectionManager{
	private WebView mWebView;
	private String url = "";
	private String UseID = "";
	private Button header_btn,header_left;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
	        mWebView = (WebView) findViewById(R.id.user_webview);
	        mWebView.getSettings().setSupportZoom(true);
	        mWebView.getSettings().setBuiltInZoomControls(true);
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        Intent intent = this.getIntent();
			// Extras are read only when present. The key is spelled "URl" exactly, and without it
			// url keeps its initial value.
			if (!intent.equals(null)) {
				Bundle b = intent.getExtras();
				if (b != null) {
					if (b.containsKey("URl")) {
						url = b.getString("URl");
					}
					if (b.containsKey("coupon_id")) {
						UseID = b.getString("coupon_id");
					}
				}
			}
			mWebView.loadUrl(url);
	        TextView view1 = (TextView) findViewById(R.id.header_title);
			header_btn = (Button) findViewById(R.id.header_right_btn);
			header_btn.setClickable(false);
			if (!UseID.equals("")){
				UseID.equals("null");
			}
			header_left = (Button) findViewById(R.id.header_left_btn);
			header_left.setBackgroundResource(R.drawable.top_backup);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(50,50);
			param1.setMargins(0,0,0, 5);
			header_left.setWidth(70);
	    	header_left.setVisibility(View.VISIBLE);	        	
	        header_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyWebView.this.finish();
				}
			});
	        // Returning true after loadUrl keeps every followed link inside this view instead of
	        // handing it to another app.
	        mWebView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	            }
	        });
	}

	protected void onPause() {
		super.onPause();
		// isActivityOut is inherited from ConnectionManager and is true only while this screen is
		// paused.
		isActivityOut = true;
	}
	protected void onResume() {
		super.onResume();
		isActivityOut = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back walks the page history first; only when no earlier page remains does the superclass
		// handle the key.
		if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			mWebView.goBack();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
