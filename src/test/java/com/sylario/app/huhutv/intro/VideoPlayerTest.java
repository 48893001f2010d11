package com.sylario.app.huhutv.intro;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.sylario.app.huhutv.AppTest;
import com.sylario.app.huhutv.Start;
import com.sylario.app.huhutv.down.PlayerService;
import com.sylario.app.huhutv.tools.ACache;

import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VideoPlayerTest extends AppTest {
	private IntroInfoUI home;

	@Test
	public void playsSeeksPausesMovesToTheNextStoryAndStopsOnBack() {
		VideoPlayerActivity v = openVideo();
		waitFor(() -> v.player != null && v.player.isPlaying());
		assertTrue("not playing", v.player.isPlaying());
		waitFor(() -> v.player.getCurrentPosition() > 100);
		assertTrue("controller not shown by the buffering report at the start", v.controller.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // a controller shown at the start has gone

		int at = v.player.getCurrentPosition();
		press(v, KEYCODE_DPAD_RIGHT); // a hidden controller only shows
		assertTrue(v.controller.isShown());
		assertEquals(at, v.player.getCurrentPosition(), 300);
		press(v, KEYCODE_DPAD_RIGHT);
		assertEquals(at + 15000, v.player.getCurrentPosition(), 500);
		press(v, KEYCODE_DPAD_LEFT);
		assertEquals(at + 10000, v.player.getCurrentPosition(), 700);
		press(v, KEYCODE_ENTER);
		assertFalse(v.player.isPlaying());
		press(v, KEYCODE_ENTER);
		assertTrue(v.player.isPlaying());

		waitFor(() -> !v.now_story_info2.isEmpty()); // Tv_getNextVideo has answered
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> "106".equals(v.now_story_info.get("id")) && v.player.isPlaying());
		assertEquals("106", v.now_story_info.get("id"));
		String url = v.now_story_info.get("filename").toString();
		assertTrue(url, url.endsWith("/story_a.mp3"));
		assertEquals(DataSource.toDataSource(v, Uri.parse(url)), shadowOf(v.player).getDataSource());
		assertTrue(v.player.isPlaying());

		MediaPlayer player = v.player;
		press(v, KEYCODE_BACK);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(v.isFinishing());
	}

	@Test
	public void homeKeyFinishesAndReleasesThePlayerAndTheWakeLock() {
		select(4);
		press(home, KEYCODE_ENTER);
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		VideoPlayerActivity v = c.get();
		Start.createSurface(v);
		waitFor(() -> v.player != null && v.player.isPlaying());
		MediaPlayer player = v.player;
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		v.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Start.settle(100);
		assertTrue(v.isFinishing());
		c.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** The 15 s are measured with System.currentTimeMillis, which Robolectric leaves on real time for app code. */
	@Test
	public void mediaThatDoesNotLoadIn15SecondsShowsTheLoadFailedDialog() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, -1));
		VideoPlayerActivity v = openVideo();
		MediaPlayer player = v.player;
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(player, 0);
		assertFalse("failed before 15 s", loadFailedShown());
		Thread.sleep(15100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		buffering.onBufferingUpdate(player, 0);
		assertTrue("no load-failed dialog", loadFailedShown());
		assertNull(v.player);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private static boolean loadFailedShown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith("由于网络问题，节目加载失败");
	}

	/** Both players keep the history newest first, without an older copy of the story, at most 12. */
	@Test
	public void historyKeepsNewestFirstWithoutCopiesUpToTwelve() {
		ArrayList<HashMap<String, Object>> stored = new ArrayList<>();
		for (String id : "1 2 105 4 5 6 104 8 9 10 11 12 13 14 15".split(" ")) {
			HashMap<String, Object> story = new HashMap<>();
			story.put("id", id);
			stored.add(story);
		}
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		cache.put("story_history", stored);
		select(3);
		press(home, KEYCODE_ENTER);
		StoryPlayLocal audio = follow(StoryPlayLocal.class);
		waitFor(() -> PlayerService.mMediaPlayer != null && PlayerService.mMediaPlayer.isPlaying());
		assertEquals(Arrays.asList("104", "1", "2", "105", "4", "5", "6", "8", "9", "10", "11", "12"), ids(cache.getAsObject("story_history")));
		press(audio, KEYCODE_BACK);
		press(home, KEYCODE_DPAD_RIGHT);
		press(home, KEYCODE_ENTER);
		follow(VideoPlayerActivity.class);
		assertEquals(Arrays.asList("105", "104", "1", "2", "4", "5", "6", "8", "9", "10", "11", "12"), ids(cache.getAsObject("story_history")));
	}

	/** A video in the history that the server no longer has: Tv_getNextVideo's error code is shown and the player stays. */
	@Test
	public void nextVideoErrorReplyShowsItsCodeAndThePlayerStays() {
		HashMap<String, Object> gone = new HashMap<>();
		gone.put("id", "999");
		gone.put("cate_id", "0");
		gone.put("title", "下架的视频");
		gone.put("view_num", "1");
		gone.put("filename", server.baseUrl() + "/files/gone.mp4");
		ACache.get(RuntimeEnvironment.getApplication()).put("story_history", new ArrayList<>(Arrays.asList(gone)));
		home = home();
		press(home, KEYCODE_DPAD_LEFT);
		for (int i = 0; i < 7; i++) {
			press(home, KEYCODE_DPAD_DOWN);
			waitLoaded(home);
		}
		waitFor(() -> home.dataList.size() == 1 && "999".equals(home.dataList.get(0).get("id")));
		press(home, KEYCODE_DPAD_RIGHT);
		press(home, KEYCODE_ENTER);
		VideoPlayerActivity v = follow(VideoPlayerActivity.class);
		Start.createSurface(v);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("服务器错误：E0002", ShadowToast.getTextOfLatestToast());
		assertFalse(v.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // it ends with no next story known
		assertEquals("999", v.now_story_info.get("id"));
	}

	/** Opens the .mp4 story from the home screen and plays the surface's part as the start does. */
	private VideoPlayerActivity openVideo() {
		select(4);
		press(home, KEYCODE_ENTER);
		VideoPlayerActivity v = follow(VideoPlayerActivity.class);
		Start.createSurface(v);
		return v;
	}

	/** Opens the home screen and selects its story at the index with the D-pad. */
	private void select(int index) {
		home = home();
		press(home, KEYCODE_DPAD_DOWN);
		for (int i = 0; i < index; i++) {
			press(home, KEYCODE_DPAD_RIGHT);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> ids(Object list) {
		return ((List<Map<String, Object>>) list).stream().map(m -> m.get("id")).collect(Collectors.toList());
	}
}
