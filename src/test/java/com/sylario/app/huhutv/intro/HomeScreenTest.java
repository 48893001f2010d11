/*
 * Drives the home screen IntroInfoUI with D-pad keys against the server's banner, five-category
 * menu and story pages, and checks what the screen shows and starts. The left menu index cate_sel
 * runs through the categories (0 to 4), then now playing, favourites and history (5 to 7), and is
 * -1 while the grid has focus. story_list_sel is the grid selection: -1 is the banner, and 100 and
 * 101 are the previous-page and next-page buttons. Cached banner, menu, favourites and history are
 * put into ACache before the keys that read them. Further cases cover server error codes, the
 * double-BACK exit, and pausing the player on the home key or screen off.
 */
package com.sylario.app.huhutv.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylario.app.huhutv.AppTest;
import com.sylario.app.huhutv.R;
import com.sylario.app.huhutv.down.PlayerService;
import com.sylario.app.huhutv.tools.ACache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeScreenTest extends AppTest {
	private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, ENTER = KeyEvent.KEYCODE_ENTER,
			BACK = KeyEvent.KEYCODE_BACK;

	/**
	 * The app's own cache, so entries put here are the ones the home screen reads back.
	 */
	private static ACache cache() {
		return ACache.get(RuntimeEnvironment.getApplication());
	}

	/**
	 * A map shaped like a story row. For example, story("8", ...) gets filename s8.mp3 and
	 * category 1.
	 */
	private static HashMap<String, Object> story(String id, String title) {
		HashMap<String, Object> m = new HashMap<>();
		m.put("id", id);
		m.put("cate_id", "1");
		m.put("cate_sel", 1);
		m.put("title", title);
		m.put("view_num", "1");
		m.put("filename", "s" + id + ".mp3");
		return m;
	}

	/** The home screen once banner, menu and first page have all reached it. */
	private static IntroInfoUI ready() {
		IntroInfoUI home = home();
		// Waits for the banner text and for the selection to rest on the banner (-1). The asserts
		// repeat the conditions because waitFor gives up silently after 10 s.
		waitFor(() -> text(home, R.id.textBanner).length() > 0 && field(home, "story_list_sel") == -1);
		assertTrue("banner shown", text(home, R.id.textBanner).length() > 0);
		assertEquals("banner selected", -1, field(home, "story_list_sel"));
		return home;
	}

	private static String text(IntroInfoUI home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Reads titles through the grid's adapter, so it lists the page on screen, not every story in
	 * the category.
	 */
	private static List<String> titles(IntroInfoUI home) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < home.gridview.getAdapter().getCount(); i++) {
			out.add(((HashMap<?, ?>) home.gridview.getAdapter().getItem(i)).get("title").toString());
		}
		return out;
	}

	private static int field(IntroInfoUI home, String name) {
		// Reads a private int field by reflection. A missing field or a non-Integer value throws.
		return ReflectionHelpers.<Integer>getField(home, name);
	}

	private static void waitForPage(IntroInfoUI home, String page) {
		waitFor(() -> home.page_tv.getText().toString().equals(page));
		assertEquals(page, home.page_tv.getText().toString());
	}

	private static HashMap<?, ?> info(Intent intent) {
		// Stories reach the player as a Serializable HashMap under "info".
		return (HashMap<?, ?>) intent.getSerializableExtra("info");
	}

	/** Lets the app's threads, timers and main looper run for the given real time. */
	private static void pause(long ms) {
		// Counts real time rather than looper time: the wait ends on the wall clock while settle
		// keeps the app running.
		long until = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() >= until);
	}

	private static Intent nextStarted() {
		// Takes the next queued start from the shadow application, or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void homeShowsBannerMenuAndFirstPageFromServer() {
		IntroInfoUI home = ready();
		assertEquals("春日故事会", text(home, R.id.textBanner));
		assertEquals("本周推荐：龟兔赛跑", text(home, R.id.textBannerContent));
		int[] buttons = {R.id.imageButton0, R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
		String[] names = {"精选", "童话", "儿歌", "寓言", "睡前"};
		for (int i = 0; i < 5; i++) {
			Button b = home.findViewById(buttons[i]);
			assertEquals(View.VISIBLE, b.getVisibility());
			assertEquals(names[i], b.getText().toString());
		}
		// Only five categories came, so the sixth button is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.imageButton5).getVisibility());
		// Six stories fill a single page, as the 1/1 footer confirms.
		assertEquals(Arrays.asList("小兔子乖乖", "小蝌蚪找妈妈", "龟兔赛跑", "乌鸦喝水", "小熊的生日会", "拔萝卜"), titles(home));
		assertEquals("1/1", home.page_tv.getText().toString());
		assertEquals(-1, field(home, "story_list_sel"));
	}

	@Test
	public void bannerReplyMissingItsFieldsLeavesTheBannerEmptyAndTheRestShows() throws IOException {
		// A banner reply with only an id leaves the banner title empty, yet the menu and the first
		// page still load.
		answer("tv_getBanner", 200, "{\"tv_getBanner\":{\"id\":\"1\"}}");
		IntroInfoUI home = home();
		assertEquals("", text(home, R.id.textBanner));
		assertEquals("1/1", home.page_tv.getText().toString());
	}

	@Test
	public void enterInAnEmptyCategoryOpensNothing() throws IOException {
		// Every category list comes back empty with count 0.
		answer("tv_getStorylistLimit", 200, "{\"tv_getStorylistLimit\":{\"count\":0,\"list\":[]}}");
		// home() would wait for a non-empty list, so the launch is done here and the wait is on
		// the first button and a 1/1 footer.
		launch();
		IntroInfoUI home = follow(IntroInfoUI.class);
		waitFor(() -> home.findViewById(R.id.imageButton0).isShown() && home.page_tv.getText().toString().equals("1/1"));
		// LEFT goes to the menu and DOWN loads category 1 empty. RIGHT returns to the grid, and
		// ENTER there has nothing to open.
		press(home, LEFT);
		press(home, DOWN);
		waitLoaded(home);
		press(home, RIGHT);
		press(home, ENTER);
		assertNull(nextStarted());
		assertTrue(home.dataList.isEmpty());
	}

	@Test
	public void freshCachedBannerAndMenuAreShownAndBannerWithoutStoryOpensPanel() {
		HashMap<String, Object> banner = new HashMap<>();
		banner.put("id", "9");
		banner.put("name", "缓存横幅");
		banner.put("desc", "缓存描述");
		banner.put("image", "http://127.0.0.1:1/none.png");
		// Kept for 3600 s, so it is still fresh when the screen reads it.
		cache().put("banner_info", banner, 3600);
		ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
		for (String name : new String[] {"甲类", "乙类"}) {
			HashMap<String, Object> c = new HashMap<>();
			// The ids are 0 and 1, taken from the list size before each add.
			c.put("id", String.valueOf(menu.size()));
			c.put("name", name);
			menu.add(c);
		}
		cache().put("cate_menu", menu, 3600);

		IntroInfoUI home = ready();
		assertEquals("缓存横幅", text(home, R.id.textBanner));
		assertEquals("缓存描述", text(home, R.id.textBannerContent));
		assertEquals("甲类", ((Button) home.findViewById(R.id.imageButton0)).getText().toString());
		assertEquals("乙类", ((Button) home.findViewById(R.id.imageButton1)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.imageButton2).getVisibility());

		View panel = home.findViewById(R.id.bannerContentBg);
		// This banner has no story, so ENTER opens the full-text panel instead of starting the
		// player.
		press(home, ENTER);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("缓存横幅", text(home, R.id.bannerFullTitle));
		assertNull(nextStarted());
		// BACK closes the panel first; no exit toast is shown and the screen stays.
		press(home, BACK);
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(home.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void enterOpensThePlayerForBannerStoryAndGridStories() {
		IntroInfoUI home = ready();
		// The server's banner carries story 103, so ENTER on it starts the player.
		press(home, ENTER);
		StoryPlayLocal banner = follow(StoryPlayLocal.class);
		assertEquals("103", info(banner.getIntent()).get("id"));

		// DOWN from the banner selects the first grid item, story 101.
		press(home, DOWN);
		press(home, ENTER);
		Intent story = nextStarted();
		assertEquals(StoryPlayLocal.class.getName(), story.getComponent().getClassName());
		assertEquals("101", info(story).get("id"));
		assertEquals("小兔子乖乖", info(story).get("title"));
		// A start from the grid also carries to_type cate_story next to the story map.
		assertEquals("cate_story", story.getStringExtra("to_type"));

		// Rows are four items wide, so DOWN moves from item 0 to item 4. That item is a video and
		// opens VideoPlayerActivity instead.
		press(home, DOWN);
		press(home, ENTER);
		Intent video = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("105", info(video).get("id"));
		assertEquals("小熊的生日会", info(video).get("title"));
	}

	@Test
	public void menuBelowTheCategoriesShowsNowPlayingFavouritesAndHistory() {
		IntroInfoUI home = ready();
		// LEFT from the banner moves focus to the menu at category 0.
		press(home, LEFT);
		assertEquals(0, field(home, "cate_sel"));
		for (int i = 0; i < 4; i++) { // the four other categories
			press(home, DOWN);
			waitLoaded(home);
		}
		for (int notice = 0; notice < 3; notice++) { // now playing, favourites, history: nothing cached, no page footer
			press(home, DOWN);
			assertEquals(View.VISIBLE, home.imageview_nullnotice.getVisibility());
			assertEquals(View.GONE, home.gridview.getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.story_footer).getVisibility());
		}
		// After four category steps and three notice steps, history is index 7.
		assertEquals(7, field(home, "cate_sel"));

		// Filled only after the empty notices were shown, so moving back must reread the cache.
		cache().put("collection_list", new ArrayList<>(Arrays.asList(story("7", "收藏故事"))));
		cache().put("story_history", new ArrayList<>(Arrays.asList(story("8", "听过的故事"), story("9", "更早的故事"))));
		// UP from history (7) to favourites (6) reloads that list from the cache.
		press(home, UP);
		waitFor(() -> home.gridview.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("收藏故事"), titles(home));
		press(home, DOWN);
		waitFor(() -> titles(home).size() == 2);
		assertEquals(Arrays.asList("听过的故事", "更早的故事"), titles(home));
		assertEquals(View.VISIBLE, home.gridview.getVisibility());
		assertEquals(View.GONE, home.imageview_nullnotice.getVisibility());

		// RIGHT leaves the menu (-1) and selects the first grid item (0), here story 8.
		press(home, RIGHT);
		assertEquals(-1, field(home, "cate_sel"));
		assertEquals(0, field(home, "story_list_sel"));
		press(home, ENTER);
		assertEquals("8", info(nextStarted()).get("id"));
	}

	@Test
	public void menuDownLoadsCategoryOneAndPageButtonsTurnItsPages() {
		IntroInfoUI home = ready();
		press(home, LEFT);
		// Category 1 holds nine stories: eight on page one and one on page two.
		press(home, DOWN);
		waitLoaded(home);
		assertEquals("1/2", home.page_tv.getText().toString());
		assertEquals(Arrays.asList("三只小猪", "小马过河", "司马光砸缸", "孔融让梨", "丑小鸭", "卖火柴的小女孩", "白雪公主", "小红帽"),
				titles(home));
		// From the first grid item, two DOWNs pass the second row and land on the previous-page
		// button (100); RIGHT moves to next-page (101).
		press(home, RIGHT);
		press(home, DOWN);
		press(home, DOWN);
		assertEquals(100, field(home, "story_list_sel"));
		press(home, RIGHT);
		assertEquals(101, field(home, "story_list_sel"));

		// ENTER on 101 loads page 2 from the server.
		press(home, ENTER);
		waitForPage(home, "2/2");
		assertEquals(Arrays.asList("皇帝的新装"), titles(home));

		// LEFT moves from next-page back to previous-page.
		press(home, LEFT);
		assertEquals(100, field(home, "story_list_sel"));
		press(home, ENTER);
		waitForPage(home, "1/2");
		assertEquals("三只小猪", titles(home).get(0));
		assertEquals(8, titles(home).size());
	}

	@Test
	public void categoryOfExactlyEightStoriesHasOnePage() {
		IntroInfoUI home = ready();
		press(home, LEFT);
		press(home, DOWN);
		waitLoaded(home);
		// Category 2 holds exactly eight stories, one full page, so the footer reads 1/1.
		press(home, DOWN);
		waitLoaded(home);
		assertEquals("1/1", home.page_tv.getText().toString());
		assertEquals(8, titles(home).size());
		press(home, RIGHT);
		press(home, DOWN);
		press(home, DOWN);
		press(home, RIGHT);
		assertEquals(101, field(home, "story_list_sel"));
		// Next-page on the only page leaves the footer at 1/1, still showing page one's stories.
		press(home, ENTER);
		waitLoaded(home);
		assertEquals("1/1", home.page_tv.getText().toString());
		assertEquals("两只老虎", titles(home).get(0));
	}

	/** Now playing follows a category's rules for DOWN: its page button asks the server for a category it doesn't have. */
	@Test
	public void serverErrorReplyShowsItsCodeAndTheHomeScreenStays() {
		IntroInfoUI home = ready();
		press(home, LEFT);
		// Five DOWNs step through categories 1 to 4, then now playing (5), loading each one in
		// turn.
		for (int i = 0; i < 5; i++) {
			press(home, DOWN);
			waitLoaded(home);
		}
		press(home, RIGHT);
		press(home, DOWN);
		assertEquals(100, field(home, "story_list_sel"));
		// The request this button sends gets error E0002, which appears in a toast.
		press(home, ENTER);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("服务器错误：E0002", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndTheFirstBackExpires() {
		IntroInfoUI home = ready();
		// The first BACK only shows the toast and starts the two-second window.
		press(home, BACK);
		assertEquals("再按一次可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		pause(2300); // the exit timer runs on a real java.util.Timer after 2 s
		press(home, BACK);
		// The first BACK had expired, so this one shows a second toast instead of leaving.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("再按一次可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// Within two seconds of the previous BACK, so the screen finishes.
		press(home, BACK);
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeKeyAndScreenOffPauseThePlayingStory() throws Exception {
		ready();
		// Taken through setDataSource and prepare so that start() puts it in the playing state. It
		// is then placed in PlayerService's static field, the player the screen pauses.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("http://127.0.0.1/story.mp3");
		player.prepare();
		player.start();
		PlayerService.mMediaPlayer = player;
		Context app = RuntimeEnvironment.getApplication();

		// A close-system-dialogs broadcast with reason recentapps must leave it playing.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		pause(300);
		assertTrue("only the home key pauses", player.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		waitFor(() -> !player.isPlaying());
		assertFalse(player.isPlaying());

		// Restarted first, so that the pause on screen off is seen.
		player.start();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> !player.isPlaying());
		assertFalse(player.isPlaying());
	}
}
