package com.sylario.app.huhutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylario.app.huhutv.tools.ConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import storyapi.StoryApiServer;

/**
 * The program's start: Robolectric plays the device. It starts the story API stand-in, points the
 * app at it, launches the manifest's launcher activity, follows every activity the app starts,
 * presses the keys given as -Dkeys=LEFT,DOWN,ENTER (HOME sends the home broadcast, WAIT lets 3 s
 * pass) and prints each screen. The last screen is written to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int toasts;
	private boolean printed;
	private final List<Dialog> dialogs = new ArrayList<>();

	@Test
	public void run() throws Exception {
		StoryApiServer server = StoryApiServer.start(new File("stubs/server"), 0);
		ConnectionManager.serverUrl = server.apiUrl();
		registerMedia();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		String keys = System.getProperty("keys", "");
		for (String key : keys.split(",")) {
			if (key.trim().isEmpty() || stack.isEmpty()) {
				continue;
			}
			System.out.println("-- key " + key.trim());
			printed = false;
			press(key.trim().toUpperCase());
			settle(1500);
			follow();
			if (!printed) {
				print();
			}
		}
		server.stop();
		if (stack.isEmpty()) {
			System.out.println("(the app has exited)");
			return;
		}
		Activity last = stack.get(stack.size() - 1).get();
		View root = last.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(last screen written to target/last-screen.png)");
	}

	/** The device's media framework: every source prepares and plays 30 s, reporting buffering at 55 ms. */
	static void registerMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 200);
			info.scheduleEventAtOffset(55, (player, shadow) -> {
				MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
				if (l != null) {
					l.onBufferingUpdate(player, 100);
				}
			});
			return info;
		});
	}

	/** The device's part for a SurfaceView: the surface now exists. */
	public static void createSurface(Activity activity) {
		SurfaceView surface = activity.findViewById(R.id.videoSurface);
		if (surface != null) {
			SurfaceHolder holder = surface.getHolder();
			for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
				cb.surfaceCreated(holder);
			}
		}
	}

	private void open(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			System.out.println("(the app starts " + intent + ")");
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> ctl =
				Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent).setup();
		stack.add(ctl);
		createSurface(ctl.get());
		settle(1500);
		print();
		follow();
	}

	/** Opens what the app started and closes what it finished. */
	private void follow() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			open(next);
			return;
		}
		boolean topGone = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				topGone |= i == stack.size() - 1;
				ActivityController<? extends Activity> ctl = stack.remove(i);
				ctl.pause().stop().destroy();
			}
		}
		if (topGone && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().resume();
			settle(500);
			print();
		}
	}

	private void press(String key) {
		if (stack.isEmpty()) {
			return;
		}
		Activity top = stack.get(stack.size() - 1).get();
		if (key.equals("WAIT")) {
			settle(3000);
			return;
		}
		if (key.equals("HOME")) {
			top.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			return;
		}
		int code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key);
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
		}
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Lets the app's threads and the main looper run for the given time. */
	public static void settle(int ms) {
		for (int t = 0; t < ms; t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private void print() {
		if (stack.isEmpty()) {
			return;
		}
		printed = true;
		Activity top = stack.get(stack.size() - 1).get();
		System.out.println("== " + top.getClass().getSimpleName());
		texts(top.getWindow().getDecorView(), "  ");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && !dialogs.contains(d)) {
				dialogs.add(d);
				CharSequence msg = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : "";
				System.out.println("  [dialog] " + msg);
				texts(d.getWindow().getDecorView(), "    ");
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			Toast toast = ShadowToast.getLatestToast();
			String text = ShadowToast.getTextOfLatestToast();
			if (text == null && toast.getView() != null) {
				TextView tv = toast.getView().findViewById(R.id.toast_tv);
				text = tv == null ? "" : tv.getText().toString();
			}
			System.out.println("  [toast] " + text);
		}
	}

	private static void texts(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
			System.out.println(indent + id + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
