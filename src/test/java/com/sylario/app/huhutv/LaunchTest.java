package com.sylario.app.huhutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sylario.app.huhutv.bean.UserBean;
import com.sylario.app.huhutv.intro.IntroInfoUI;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {
	@Test
	public void loginOpensHomeAndKeepsUid() {
		ActivityController<MainActivity> main = launch();
		IntroInfoUI home = follow(IntroInfoUI.class);
		assertTrue(main.get().isFinishing());
		assertEquals("1", UserBean.myInfoBean.getUserId());
		waitFor(() -> home.dataList.size() > 0);
		Start.settle(200);
		assertEquals("1/1", ((TextView) home.findViewById(R.id.page_tv)).getText().toString());
	}
}
