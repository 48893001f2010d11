package com.sylario.app.huhutv.intro;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sylario.app.huhutv.AppTest;
import com.sylario.app.huhutv.R;
import com.sylario.app.huhutv.Start;
import com.sylario.app.huhutv.down.*;
import com.sylario.app.huhutv.tools.ACache;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class StoryPlayerTest extends AppTest {
	private IntroInfoUI home;
	private final List<StoryPlayLocal> opened = new ArrayList<>();

	/** BACK cancels the slow-loading timer, which would otherwise post into the next test. */
	@After
	public void leavePlayers() {
		opened.forEach(StoryPlayLocal::onBackPressed);
	}

	@Test
	public void playsTheStoryShowsItsTextFollowsProgressAndRecordsHistory() {
		StoryPlayLocal p = open(0);
		assertEquals("小兔子乖乖", text(p, R.id.storyTitle));
		assertTrue(text(p, R.id.storyContent).startsWith("兔妈妈要去采蘑菇"));
		Start.settle(3000);
		int at = PlayerService.mMediaPlayer.getCurrentPosition();
		SeekBar bar = p.findViewById(R.id.seekBar1);
		assertTrue(PlayerService.mMediaPlayer.isPlaying());
		assertEquals(30000, bar.getMax());
		assertTrue(bar.getProgress() + " at " + at, bar.getProgress() >= 2000 && bar.getProgress() <= at && at - bar.getProgress() <= 1000);
		assertEquals("playback moved: no slow-loading notice", 0, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList("101"), ids(ACache.get(p).getAsObject("story_history")));
	}

	@Test
	public void controlsSelectChangeStoryPauseFavourAndExpandText() {
		StoryPlayLocal p = open(0);
		assertSelected(p, 2);
		press(p, KEYCODE_DPAD_DOWN);
		assertSelected(p, 3);
		press(p, KEYCODE_ENTER); // previous, from the first story: wraps to the last
		waitForStory(p, "106");
		press(p, KEYCODE_DPAD_UP);
		press(p, KEYCODE_DPAD_UP);
		assertSelected(p, 1);
		press(p, KEYCODE_ENTER); // next, from the last story: wraps to the first
		waitForStory(p, "101");
		assertEquals("小兔子乖乖", text(p, R.id.storyTitle));

		press(p, KEYCODE_DPAD_DOWN);
		press(p, KEYCODE_ENTER);
		assertFalse(PlayerService.mMediaPlayer.isPlaying());
		assertTrue(p.isPaused);
		press(p, KEYCODE_ENTER);
		assertTrue(PlayerService.mMediaPlayer.isPlaying());
		assertFalse(p.isPaused);

		press(p, KEYCODE_DPAD_DOWN);
		press(p, KEYCODE_DPAD_DOWN);
		assertSelected(p, 4);
		press(p, KEYCODE_ENTER);
		assertEquals(Arrays.asList("101"), ids(ACache.get(p).getAsObject("collection_list")));
		home.getCollectionlist(); // the home's favourites read the same list
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("101"), ids(home.dataListView));
		press(p, KEYCODE_ENTER);
		assertEquals(Arrays.asList(), ids(ACache.get(p).getAsObject("collection_list")));

		press(p, KEYCODE_DPAD_DOWN);
		assertEquals(512, p.findViewById(R.id.playContentBg).getLayoutParams().height);
		assertSelected(p, 0);
		press(p, KEYCODE_DPAD_UP);
		assertEquals(99, p.findViewById(R.id.playContentBg).getLayoutParams().height);
		assertSelected(p, 4);
	}

	@Test
	public void finishedOrFailedStoryMovesToThePreviousInTheList() {
		StoryPlayLocal p = open(1);
		assertEquals("102", p.now_story_info.get("id"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitForStory(p, "101");
		assertEquals("小兔子乖乖", text(p, R.id.storyTitle));
		shadowOf(PlayerService.mMediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0); // the stream fails
		waitForStory(p, "106");
	}

	@Test
	public void backWhileTheStoryLoadsLeavesAndItStillPlays() {
		home = home();
		press(home, KEYCODE_DPAD_DOWN);
		press(home, KEYCODE_ENTER);
		StoryPlayLocal p = follow(StoryPlayLocal.class);
		opened.add(p);
		waitFor(() -> PlayerService.mMediaPlayer != null);
		press(p, KEYCODE_BACK);
		assertTrue(p.isFinishing());
		waitFor(StoryPlayerTest::playing); // prepared after the screen has gone
		assertTrue(playing());
	}

	@Test
	public void playbackStillTwoSecondsAfterPreparingShowsTheLoadingToast() throws Exception {
		open(0);
		for (int t = 0; t < 4000 && ShadowToast.shownToastCount() == 0; t += 50) {
			Thread.sleep(50); // real time for the app's Timer, the simulated clock stands still
			shadowOf(Looper.getMainLooper()).idle();
		}
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("no toast", toast);
		assertEquals("正在为您加载节目，如果缓冲时间较长，请检查您的网络，稍后再播", text(toast.getView(), R.id.toast_tv));
	}

	@Test
	public void networkStoryIsDownloadedOnceAndThenPlayedFromTheFile() throws Exception {
		StoryPlayLocal p;
		synchronized (OpenHelperManager.class) { // the download waits here for the helper
			p = open(0);
			assertEquals(Arrays.asList("101"), tasks());
			press(p, KEYCODE_BACK);
			p = enter(); // the same story again while its download is pending
			assertEquals(Arrays.asList("101"), tasks());
		}
		waitFor(StoryPlayLocal.listTask::isEmpty);
		assertTrue(StoryPlayLocal.listTask.isEmpty());
		String url = p.now_story_info.get("filename").toString();
		DownVideoService service = new DownVideoService(OpenHelperManager.getHelper(p, DataHelper.class).getDownVideoDao());
		DownVideo row = service.load(101);
		assertEquals(1, row.getFinish());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/story_a.mp3")), Files.readAllBytes(Paths.get(row.getPath())));
		service.insert(new DownVideo(101, url, "小兔子乖乖", "414")); // a later insert keeps the finished row
		assertEquals(1, service.load(101).getFinish());
		assertEquals(row.getPath(), service.load(101).getPath());
		OpenHelperManager.releaseHelper();

		DataSource web = DataSource.toDataSource(url);
		assertEquals(web, shadowOf(PlayerService.mMediaPlayer).getDataSource());
		press(p, KEYCODE_BACK);
		enter();
		assertNotEquals(web, shadowOf(PlayerService.mMediaPlayer).getDataSource());
		assertTrue(StoryPlayLocal.listTask.isEmpty());
	}

	/** Opens the home screen and plays its story at the index as the D-pad does. */
	private StoryPlayLocal open(int index) {
		home = home();
		press(home, KEYCODE_DPAD_DOWN);
		for (int i = 0; i < index; i++) {
			press(home, KEYCODE_DPAD_RIGHT);
		}
		return enter();
	}

	/** ENTER on the home's selected story, then waits until the player shows it and plays. */
	private StoryPlayLocal enter() {
		press(home, KEYCODE_ENTER);
		StoryPlayLocal p = follow(StoryPlayLocal.class);
		opened.add(p);
		waitFor(() -> !text(p, R.id.storyTitle).isEmpty() && playing());
		assertTrue("not playing", playing());
		return p;
	}

	private static void waitForStory(StoryPlayLocal p, String id) {
		waitFor(() -> id.equals(p.now_story_info.get("id")) && playing());
		assertEquals(id, p.now_story_info.get("id"));
		assertTrue("not playing", playing());
	}

	private static boolean playing() {
		return PlayerService.mMediaPlayer != null && PlayerService.mMediaPlayer.isPlaying();
	}

	private static List<String> tasks() {
		return StoryPlayLocal.listTask.stream().flatMap(m -> m.keySet().stream()).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static List<Object> ids(Object list) {
		return ((List<Map<String, Object>>) list).stream().map(m -> m.get("id")).collect(Collectors.toList());
	}

	private static String text(Object in, int id) {
		View v = in instanceof View ? ((View) in).findViewById(id) : ((StoryPlayLocal) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Only the frame of control n (1-4) shows; 0: none. */
	private static void assertSelected(StoryPlayLocal p, int n) {
		int[] frames = {R.id.imagePlayimgSel1, R.id.imagePlayimgSel2, R.id.imagePlayimgSel3, R.id.imagePlayimgSel4};
		for (int i = 0; i < 4; i++) {
			assertEquals("frame " + (i + 1), i + 1 == n ? View.VISIBLE : View.GONE, p.findViewById(frames[i]).getVisibility());
		}
	}
}
