package com.sylario.app.huhutv.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylario.app.huhutv.bean.ParseResultBean;
import com.sylario.app.huhutv.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
	@Test
	public void cacheKeepsValuesInFilesUntilTheyExpire() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ACache cache = ACache.get(ctx);
		cache.put("banner", "spring", 1);
		cache.put("cates", "tales");
		assertEquals("spring", cache.getAsObject("banner"));
		// ACache reads the wall clock, which Robolectric's clock does not move: real time must pass.
		Thread.sleep(1100);
		ACache again = ACache.get(ctx);
		assertNull(again.getAsObject("banner"));
		assertEquals("tales", again.getAsObject("cates"));
		assertNull(again.getAsObject("never"));
	}

	@Test
	public void loginReplyKeepsUidOnlyWithoutError() {
		ConnectionManager screen = Robolectric.buildActivity(ConnectionManager.class).get();
		new UserBean().myInfoBean();
		UserBean.myInfoBean.setUserId("1");
		ParseResultBean.setIsErrorExist(false);

		screen.parseULogin("{\"e\":\"E0014\"}", screen);
		assertTrue(ParseResultBean.getIsErrorExist());
		assertEquals("E0014", ParseResultBean.getErrorCode());
		assertEquals("1", UserBean.myInfoBean.getUserId());

		screen.parseULogin("{\"member_login\":{\"uid\":\"7\"}}", screen);
		assertFalse(ParseResultBean.getIsErrorExist());
		assertEquals("7", UserBean.myInfoBean.getUserId());

		screen.parseULogin("{\"member_login\":{\"e\":\"E0004\"}}", screen);
		assertTrue(ParseResultBean.getIsErrorExist());
		assertEquals("E0004", ParseResultBean.getErrorCode());
		assertEquals("7", UserBean.myInfoBean.getUserId());
	}
}
