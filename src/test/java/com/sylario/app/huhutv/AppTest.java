/*
 * Base class for the Robolectric tests that run the whole app on a 1280x720 landscape screen
 * against a local StoryApiServer. Before each test it points ConnectionManager at that server and
 * clears the app's statics and ORMLite's cached helper, so no test sees another test's player,
 * exit flag, connectivity flag, download tasks or database. After each test it destroys the
 * ImageLoader. Subclasses start the app with launch() or home(), move through the activities it
 * starts with follow(), send keys with press() and poll with waitFor(), and all of these let the
 * app's threads and main looper run through Start.settle.
 */
package com.sylario.app.huhutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylario.app.huhutv.down.PlayerService;
import com.sylario.app.huhutv.intro.IntroInfoUI;
import com.sylario.app.huhutv.intro.StoryPlayLocal;
import com.sylario.app.huhutv.tools.ConnectionManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import storyapi.StoryApiServer;

/** Runs the app as the start does: the story API stand-in, the launcher activity, the activities it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class AppTest {
	/**
	 * Shared across the JVM. It is started once, on a free port (0), the first time a test runs,
	 * and later tests reuse it.
	 */
	protected static StoryApiServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StoryApiServer.start(new File("stubs/server"), 0);
		}
		// Set again for every test, because answer() and holdReplies point it at other ports.
		ConnectionManager.serverUrl = server.apiUrl();
		Start.registerMedia();
		// These statics outlive activities. Left set, a previous test's player, exit flag, offline
		// flag or queued tasks would steer this test.
		PlayerService.mMediaPlayer = null;
		UserHelper.setIsExit(false);
		NetworkReceiver.noConnectivity = false;
		StoryPlayLocal.listTask.clear();
		// ORMLite keeps its helper in a static, which would carry an earlier test's database.
		OrmLiteSqliteOpenHelper helper = ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper");
		// Closing first releases the database the earlier helper still holds. Zeroing helper and
		// instanceCount afterwards lets the next getHelper build a new helper for this test's
		// application.
		if (helper != null) {
			helper.close();
		}
		ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
		ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
	}

	@After
	public void stopLoader() {
		// Destroyed so the next test's app initialises it again. The guard covers a test that
		// ended before anything initialised the loader.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Points the app at a server that gives the command this status and reply; other requests go on to the stand-in. */
	protected static void answer(String command, int status, String reply) throws IOException {
		// Each call opens a new loopback server on a free port. The redirect lasts until the next
		// startServer resets serverUrl.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/api", ex -> {
			byte[] form = ex.getRequestBody().readAllBytes();
			int code = status;
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// The command is matched as a form field, not as the first field. For example, a body
			// "a=1&member_login=x" contains "&member_login=", so only that request gets the given
			// status and reply.
			if (!new String(form, StandardCharsets.UTF_8).contains("&" + command + "=")) {
				// Every other request body is relayed unchanged to the shared server, so the app's
				// remaining requests get its normal replies.
				HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl()).openConnection();
				c.setDoOutput(true);
				c.getOutputStream().write(form);
				code = c.getResponseCode();
				out = c.getInputStream().readAllBytes();
			}
			// The length is exact. An empty reply gives length 0, which HttpServer sends as a
			// chunked body that ends empty.
			ex.sendResponseHeaders(code, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		s.start();
		// Only this field is redirected, and startServer puts it back before the next test.
		ConnectionManager.serverUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/api";
	}

	/** Lets the app's threads and main looper run until the condition holds (at most 10 s). */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls in 50 ms steps, so there are at most 200 settle rounds. On timeout it returns
		// silently and leaves the caller's assertion to report the failure.
		for (int t = 0; t < 10000 && !condition.getAsBoolean(); t += 50) {
			Start.settle(50);
		}
	}

	/** Waits until the loading dialog the last key opened on the home screen has been dismissed. */
	protected static void waitLoaded(IntroInfoUI home) {
		// Reads the private progressDialog by reflection. If the field is missing or null, the
		// lambda throws.
		waitFor(() -> !ReflectionHelpers.<android.app.Dialog>getField(home, "progressDialog").isShowing());
	}

	/** Launches MainActivity as the launcher does. */
	protected static ActivityController<MainActivity> launch() {
		// Uses the manifest's launch intent rather than a bare component, so the activity gets the
		// same action and category as a real start.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs create, start, post-create, resume and visible, so the launcher's startup
		// work begins here.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Waits for the next activity the app starts, checks its class and creates it from the intent. */
	protected static <T extends Activity> T follow(Class<T> type) {
		// A one-element array lets the lambda hand out the intent it polled. Each poll takes one
		// started intent off the shadow's queue.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull("no activity started", next[0]);
		// Only the next started intent is checked. If the app started another activity first, this
		// fails instead of skipping past it.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// Built from the exact intent the app sent, so its extras reach the new activity's
		// onCreate.
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Launches the app and opens the home screen with its first page shown. */
	protected static IntroInfoUI home() {
		launch();
		IntroInfoUI home = follow(IntroInfoUI.class);
		// Waits for both data and layout: the list filled and the first category button shown. The
		// extra 200 ms lets the work posted after that finish.
		waitFor(() -> home.dataList.size() > 0 && home.findViewById(R.id.imageButton0).isShown());
		Start.settle(200);
		return home;
	}

	/** A D-pad key pressed and released through the activity's own key handling. */
	protected static void press(Activity activity, int keyCode) {
		// Both halves go through dispatchKeyEvent, so the down and up handlers fire as they would
		// on a device. The 100 ms settle lets the work each key posts run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Start.settle(100);
	}
}
