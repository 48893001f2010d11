/*
 * Checks what MainActivity does at start. With a good login it finishes and opens the home screen
 * with user id 1. A version the server refuses, a failed login or no network each leave it open
 * under an alert with nothing started. It also checks that NetworkReceiver follows connectivity
 * broadcasts only while MainActivity is alive. Finally, it checks that BACK pressed before the
 * login reply arrives keeps that reply from opening anything; holdReplies holds the reply back
 * with a socket relay.
 */
package com.sylario.app.huhutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sylario.app.huhutv.bean.UserBean;
import com.sylario.app.huhutv.intro.IntroInfoUI;
import com.sylario.app.huhutv.tools.ConnectionManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginOpensHomeAndKeepsUid() {
		ActivityController<MainActivity> main = launch();
		IntroInfoUI home = follow(IntroInfoUI.class);
		// By the time the home screen has started, the launcher activity has already called
		// finish.
		assertTrue(main.get().isFinishing());
		// The id comes from the server's login reply and is kept in a static UserBean field, so it
		// outlives MainActivity.
		assertEquals("1", UserBean.myInfoBean.getUserId());
		waitFor(() -> home.dataList.size() > 0);
		Start.settle(200);
		// The footer reads current/total, and the first category fits on one page.
		assertEquals("1/1", ((TextView) home.findViewById(R.id.page_tv)).getText().toString());
	}

	@Test
	public void oldVersionRefusedShowsUpdatePromptAndStays() {
		// Rewrites the installed package's versionName before launch, so the start runs with
		// version 0.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		ActivityController<MainActivity> main = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请到电子市场更新您的软件！！", shadowOf(dialog).getMessage().toString());
		assertNothingStarted();
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void failedLoginShowsTheNetworkPromptAndStays() throws IOException {
		// Only member_login gets a 500 with an empty body. The other requests still reach the
		// server.
		answer("member_login", 500, "");
		ActivityController<MainActivity> main = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("网络连接不可用,是否进行设置?", shadowOf(dialog).getMessage().toString());
		assertNothingStarted();
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void offlineLaunchPromptsForNetworkAndSendsNoLogin() {
		// With no active network the alert is already up when launch() returns, so no wait is
		// needed before the checks.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<MainActivity> main = launch();
		assertTrue(NetworkReceiver.noConnectivity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络连接不可用,是否进行设置?", shadowOf(dialog).getMessage().toString());
		assertNothingStarted();
		// Still null, because no login reply ever set it.
		assertNull(UserBean.myInfoBean.getUserId());
		press(main.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void receiverFollowsConnectivityOnlyWhileMainLives() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // no wifi hardware
		ActivityController<MainActivity> main = launch();
		// connectivity(true) sends EXTRA_NO_CONNECTIVITY=true and the flag follows it; false
		// clears it again.
		connectivity(true);
		assertTrue(NetworkReceiver.noConnectivity);
		connectivity(false);
		assertFalse(NetworkReceiver.noConnectivity);
		// Once MainActivity is destroyed, the next broadcast must leave the flag false.
		main.pause().stop().destroy();
		connectivity(true);
		assertFalse(NetworkReceiver.noConnectivity);
	}

	@Test
	public void backBeforeLoginReplyCancelsLogin() throws Exception {
		CountDownLatch reply = new CountDownLatch(1);
		// Routes the app through a relay that holds back the login reply until the latch opens.
		ConnectionManager.serverUrl = holdReplies(reply);
		ActivityController<MainActivity> main = launch();
		// BACK arrives while the reply is still held, before MainActivity has any login result.
		press(main.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(main.get().isFinishing());
		// Releasing the reply only now lets it reach a finishing activity, and
		// assertNothingStarted gives it 2 s to react.
		reply.countDown();
		assertNothingStarted();
	}

	/** The stand-in's login reply, held back until released (it is quicker than launch() itself). */
	private static String holdReplies(CountDownLatch release) throws IOException {
		URI api = URI.create(server.apiUrl());
		// Backlog 5 on loopback. Only one connection is ever accepted, so only the app's first
		// request passes through the relay.
		ServerSocket relay = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		daemon(() -> {
			// try-with-resources closes the listening socket, the app's connection and the server
			// connection together once the reply has been copied.
			try (ServerSocket s = relay; Socket app = s.accept(); Socket to = new Socket(api.getHost(), api.getPort())) {
				// The request is copied on its own thread so it reaches the server at once, while
				// this thread waits on the latch before copying the reply back.
				daemon(() -> {
					try {
						app.getInputStream().transferTo(to.getOutputStream());
					} catch (IOException e) {
					}
				});
				// Blocks until the test counts down; until then the server's reply waits unread on
				// the socket.
				release.await();
				to.getInputStream().transferTo(app.getOutputStream());
			} catch (Exception e) {
			}
		});
		return "http://127.0.0.1:" + relay.getLocalPort() + api.getPath();
	}

	/**
	 * Daemon threads, so a relay still blocked on accept or on the latch cannot keep the JVM alive
	 * after the tests end.
	 */
	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void connectivity(boolean none) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, none));
		// Runs the receiver on the main looper now, so the flag can be checked straight after the
		// call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A login reply takes well under a second from the stand-in; none may open a screen. */
	private void assertNothingStarted() {
		// Two seconds of settling is the window in which a late reply would have started an
		// activity.
		Start.settle(2000);
		// Null means MainActivity opened no other screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
