/*
 * Opens MyWebView and TWebView with a page URL in the "URl" extra and checks that each loads it.
 * It also checks that BACK steps back through the WebView history before closing the activity. For
 * MyWebView it checks that links load inside the same view and that the header's left button
 * closes it.
 */
package com.sylario.app.huhutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sylario.app.huhutv.intro.TWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebViewTest extends AppTest {
	private static final String PAGE = "http://127.0.0.1/help.html";
	private static final String LINK = "http://127.0.0.1/help2.html";

	private static <T extends Activity> T open(Class<T> type) {
		// The extra key is spelt "URl", the key both activities read the page from.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("URl", PAGE);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void myWebViewKeepsLinksInsideAndBackWalksHistory() {
		MyWebView page = open(MyWebView.class);
		WebView web = page.findViewById(R.id.user_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// true means the client handled the link itself, and the next check shows it loaded LINK
		// in this same view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		assertEquals(LINK, shadow.getLastLoadedUrl());

		// The two history entries give BACK one step to go back to PAGE.
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory(LINK);
		press(page, KeyEvent.KEYCODE_BACK);
		assertEquals(PAGE, web.getOriginalUrl());
		// BACK with history behind it stays on the page instead of closing.
		assertFalse(page.isFinishing());

		page.findViewById(R.id.header_left_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void tWebViewBackWalksHistoryThenCloses() {
		TWebView page = open(TWebView.class);
		WebView web = page.findViewById(R.id.user_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory(LINK);
		press(page, KeyEvent.KEYCODE_BACK);
		assertEquals(PAGE, web.getOriginalUrl());
		assertFalse(page.isFinishing());
		// The history is now at its start, so this BACK closes the activity.
		press(page, KeyEvent.KEYCODE_BACK);
		assertTrue(page.isFinishing());
	}
}
