/*
 * Drives a TV home screen with a left menu, a banner at the top of the first category and a paged
 * grid of stories, all steered by D-pad keys. The menu holds server categories plus three fixed
 * entries: now playing, collection and history. onCreate starts a worker thread that runs
 * getBanner, getCate and getlist in that order, and each one sends a numbered message to mHandler,
 * which updates views on the main thread. dispatchKeyEvent passes key releases to pressKeyFun,
 * which changes cate_sel, cate_story_now, story_list_sel and current_page_num and starts loads or
 * players. GridAdapter draws dataListView and reads the same fields to highlight the focused tile.
 */
package com.sylario.app.huhutv.intro;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sylario.app.huhutv.NetworkReceiver;
import com.sylario.app.huhutv.R;
import com.sylario.app.huhutv.UpdateManager;
import com.sylario.app.huhutv.UserHelper;
import com.sylario.app.huhutv.bean.ParseResultBean;
import com.sylario.app.huhutv.bean.UserBean;
import com.sylario.app.huhutv.down.PlayerService;
import com.sylario.app.huhutv.log.LogUtil;
import com.sylario.app.huhutv.tools.ACache;
import com.sylario.app.huhutv.tools.ConnectionManager;
import com.sylario.app.huhutv.tools.ErrorCode;
import com.sylario.app.huhutv.tools.MagicTextView;
import com.sylario.app.huhutv.tools.imageCache.ImageDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * tv 首页
 */
public class IntroInfoUI extends ConnectionManager {

	private ImageDownloader imageDownloader;
	private NetworkReceiver networkReceiver;
	GridView gridview;
	ImageView imageview_nullnotice;
	private AlphaAnimation anim_alpha;
	TextView margin_tv;
	TextView textView11, textView12, textView13;
	private ProgressDialog progressDialog;
	private ACache mcache;
	DisplayImageOptions options;
	private UserBean userBean;
	/**
	 * Categories from the server, in menu order. Index i maps to button imageButton<i> and to the
	 * cate_sel and cate_story_now value i. Filled by getCate or from the cache entry cate_menu.
	 */
	public ArrayList<HashMap<String, Object>> cateList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Stories for the current page, or the collection or history list, built away from the
	 * adapter. Handler message 2 copies it into dataListView. getCollectionlist and getHistorylist
	 * replace this reference outright, which is why the adapter is bound to dataListView instead.
	 */
	public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The list GridAdapter is bound to. Its contents change only inside handler message 2 on the
	 * main thread, right before notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> dataListView = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> map_list1 = null;
	/**
	 * Banner fields shown by handler message 1: name, desc and image, plus story_id when the
	 * banner links to a story.
	 */
	private HashMap<String, Object> bannerInfo = new HashMap<String, Object>();
	/**
	 * Story opened when the banner is activated. It has the same keys as a dataList entry, so
	 * StoryPlayLocal can take either one as info.
	 */
	private HashMap<String, Object> bannerStory = new HashMap<String, Object>();
	/**
	 * Sent as cate_id in the banner and category requests; nothing here changes it from 1.
	 */
	private int story_cate_id = 1;

	private int msg_what = 1;
	private int list_sel = 4;

	private String down_img_pre = "home11-";
	/**
	 * Grid selection. Values 0 to dataList.size()-1 are tiles, -1 is the banner area of category
	 * 0, 100 is the previous-page button and 101 is the next-page button.
	 */
	private int story_list_sel = 0;
	/**
	 * Menu focus. -1 means focus is in the content area and 0 to cateList.size()-1 is a category
	 * button. cateList.size(), +1 and +2 are the now-playing, collection and history entries
	 * (textView11, 12 and 13).
	 */
	private int cate_sel = -1;
	/**
	 * Category whose content is shown. It is also the cate_id that getlist sends and picks the
	 * highlight drawables.
	 */
	private int cate_story_now = 0;
	private int menu = -1;

	Button previous_page_btn, next_page_btn;
	TextView page_tv;
	RelativeLayout story_footer;
	private final int SAVE = 0;
	private ParseResultBean resultBean;
	private ErrorCode errorCode;
	private UpdateManager mUpdateManager;
	private Dialog noticeDialog;
	private String barUrlNow;
	private HomeKeyEventBroadCastReceiver receiverHome; // home事件监听
	/**
	 * Built with the field initialisers on the main thread, so handleMessage runs there and the
	 * background loaders post here instead of touching views. what 1 fills the banner, 2 publishes
	 * dataList to the grid, 3 rebuilds the menu and 123 pauses the player after a home press.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MagicTextView textBanner = (MagicTextView) findViewById(R.id.textBanner);
				// bannerInfo must hold name, desc and image here; getBanner fills all three before
				// it posts message 1.
				textBanner.setText(bannerInfo.get("name").toString());
				TextView textBannerContent = (TextView) findViewById(R.id.textBannerContent);
				textBannerContent.setText(bannerInfo.get("desc").toString());
				ImageView imageViewBanner = (ImageView) findViewById(R.id.imageViewBanner);
				imageDownloader.download(bannerInfo.get("image").toString(), imageViewBanner);

				TextView bannerFullTitle = (TextView) findViewById(R.id.bannerFullTitle);
				bannerFullTitle.setText(bannerInfo.get("name").toString());
				/** loading web页面 **/
				WebView mWebView = (WebView) findViewById(R.id.user_webview);
				// The web view loads a fixed remote page with zoom and JavaScript enabled and a
				// transparent background, so the layout behind it shows through.
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.loadUrl("http://web.storyapp.example/tools/tv_guess.php");
				mWebView.setWebChromeClient(new WebChromeClient());
				mWebView.setBackgroundColor(0x00000000);

			} else if (msg.what == 2) {
				// Copying keeps the adapter's list object the same even when dataList has been
				// swapped for a cached list.
				dataListView.clear();
				dataListView.addAll(dataList);
				saItem.notifyDataSetChanged();
				imageview_nullnotice.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				// Shows for example 2/3 on the second of three pages. max_page_num stays 0 until
				// getlist has parsed a count.
				page_tv.setText(current_page_num + "/" + max_page_num);

			} else if (msg.what == 3) {
				initLeftMenu();
			} else if (msg.what == 123) {

				try {
					// The static player may be null or in a bad state; the catch covers both
					// cases.
					PlayerService.mMediaPlayer.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after every message whatever its what value: it re-applies the grid selection
			// and closes the loading dialog that was opened before the load.
			gridview.setSelection(story_list_sel);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
	GridAdapter saItem;
	int current_page_num = 1;
	int max_page_num = 0;
	/**
	 * Only the header back button is handled, and it acts like the back key, including the
	 * two-press exit.
	 */
	public View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.header_left_btn:
				onBackPressed();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map_list1 = new ArrayList<HashMap<String, Object>>();
		/** 网络图片加载 **/
		imageDownloader = new ImageDownloader(this);
		mcache = ACache.get(this);

		/** 初始化 **/
		setContentView(R.layout.activity_intro_info_ui);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		gridview = (GridView) findViewById(R.id.gridView1);
		// The adapter gets dataListView, not dataList; see handler message 2.
		saItem = new GridAdapter(IntroInfoUI.this, dataListView);
		gridview.setAdapter(saItem);
		imageview_nullnotice = (ImageView) findViewById(R.id.imageView1);

		margin_tv = (TextView) findViewById(R.id.margin_tv);
		story_footer = (RelativeLayout) findViewById(R.id.story_footer);
		previous_page_btn = (Button) findViewById(R.id.previous_page_btn);

		next_page_btn = (Button) findViewById(R.id.next_page_btn);
		page_tv = (TextView) findViewById(R.id.page_tv);
		// 分页

		textView11 = (TextView) findViewById(R.id.textView11);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView13 = (TextView) findViewById(R.id.textView13);

		// The dialog is closed by mHandler after a message arrives, or by the response in getCate.
		progressDialog = new ProgressDialog(this);
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true);
		progressDialog.setCancelable(true);
		progressDialog.show();

		// 按钮闪烁动画
		anim_alpha = new AlphaAnimation(1, 0.4f);// 不透明渐变为半透明
		// Blink from full to 0.4 alpha over 240 ms, repeated 3 times. The left-key path builds its
		// own copies with a single repeat.
		anim_alpha.setDuration(240);// 设置动画的持续时间
		anim_alpha.setRepeatCount(3);// 动画的重复次数

		/** 监听 home **/
		receiverHome = new HomeKeyEventBroadCastReceiver();
		// One receiver is registered for three actions. The single unregisterReceiver in onDestroy
		// removes all of its filters.
		registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		registerReceiver(receiverHome, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		registerReceiver(receiverHome, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
		
		/**
		 * set rounded image
		 */
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		/** 读取数据显示 **/
		if (isConn(this.getApplicationContext())) {
			// The three loaders run one after another on a single worker thread. Each returns once
			// its cache is read or its request is posted, and results reach views only through
			// mHandler. getlist asks for page 1 of cate_story_now, which is still 0 here.
			new Thread() {
				public void run() {
					/** 读取轮播图 **/
					getBanner();
					/** 读取分类 **/
					getCate();
					/** 读取列表 **/
					getlist(current_page_num);
				};
			}.start();
		} else {
			Toast.makeText(this, "没有网络！", 3000).show();
		}

	}

	/**
	 * 读取轮播图
	 */
	public void getBanner() {
		// Cache first: a live banner_info entry skips the network and posts message 1 at once.
		// banner_info_story is read only when banner_info exists, and if it has expired the
		// previous bannerStory is kept.
		String cache_story_name = "banner_info";
		HashMap<String, Object> banner_cache = (HashMap<String, Object>) mcache.getAsObject(cache_story_name);
		if (banner_cache != null) {
			cache_story_name = "banner_info_story";
			HashMap<String, Object> banner_story_cache = (HashMap<String, Object>) mcache.getAsObject(cache_story_name);
			if (banner_story_cache != null) {
				bannerStory = banner_story_cache;

			}
			bannerInfo = banner_cache;
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			try {
				// Form field u carries the user's uuid and uid as JSON. Field tv_getBanner carries
				// the cate_id, and errorTest parses the reply under that same action name.
				mJson = new JSONStringer().object().key("uuid")
						.value(UserBean.myInfoBean.getUuId()).key("uid")
						.value(UserBean.myInfoBean.getUserId()).endObject()
						.toString();
				JSONStringer mJson2;
				mJson2 = new JSONStringer();
				mJson2.object();
				mJson2.key("cate_id").value(story_cate_id);
				mJson2.endObject();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("u", mJson));
				LogUtil.trace("mJson2.toString()", mJson2.toString());
				params.add(new BasicNameValuePair("tv_getBanner", mJson2
						.toString()));

				ClientPost(params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						LogUtil.trace("response", response.toString());
						resultBean = errorTest(response, "tv_getBanner");
						if (ParseResultBean.getIsErrorExist()) {
							errorCode = new ErrorCode();
							errorCode.ErrorHelp(IntroInfoUI.this);
						} else {
							try {
								// A null result skips the update and posts no message, so the
								// loading dialog stays open until another message arrives.
								if (ParseResultBean.getResultDate() != null) {
									JSONObject obj = new JSONObject(
											ParseResultBean.getResultDate());
									bannerInfo.put("id", obj.getString("id"));
									bannerInfo.put("name",
											obj.getString("name"));
									bannerInfo.put("content",
											obj.getString("content"));
									bannerInfo.put("desc_full",
											obj.getString("desc_full"));
									bannerInfo.put("desc", obj.getString("desc"));
									bannerInfo.put("image",
											obj.getString("image"));

									// story_id is present only for banners that open a story. In
									// that case story_info is copied into bannerStory with
									// progress 0 and cate_sel as it was at load time.
									if (obj.has("story_id")) {
										bannerInfo.put("story_id",
												obj.getInt("story_id"));

										JSONObject story = obj
												.getJSONObject("story_info");
										bannerStory.put("id",
												story.getString("id"));
										bannerStory.put("cate_sel", cate_sel);
										bannerStory.put("cate_id",
												story.getString("cate_id"));
										bannerStory.put("title",
												story.getString("title"));
										bannerStory.put("content",
												story.getString("content"));
										bannerStory.put("content_full",
												story.getString("content_full"));
										bannerStory.put("thumb_image",
												story.getString("thumb_image"));
										bannerStory.put("size",
												story.getString("size"));
										bannerStory.put("view_num",
												story.getString("view_num"));
										bannerStory.put("filename",
												story.getString("filename"));
										bannerStory.put("progress", 0);
										// Lifetime 60*60*4 = 14400 seconds, four hours. The banner
										// itself is kept for 60*60*2 = 7200 seconds, two hours.
										mcache.put("banner_info_story",
												bannerStory, 60 * 60 * 4);
									}

									String cache_story_name = "banner_info";
									mcache.put(cache_story_name, bannerInfo,
											60 * 60 * 2);
									LogUtil.trace("desc", obj.getString("desc"));
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}

							} catch (Exception e) {
							}
						}

					}

				});

			} catch (Exception e1) {
			}
		}

	}

	/**
	 * 读取分类
	 */
	public void getCate() {
		// Cache first: a hit on cate_menu posts message 3 without a request. The list is stored
		// for 60*60*48 = 172800 seconds, two days.
		String cache_story_name = "cate_menu";
		ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
				.getAsObject(cache_story_name);
		if (scate_cache != null) {
			cateList = scate_cache;
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		} else {
			try {
				mJson = new JSONStringer().object().key("uuid")
						.value(UserBean.myInfoBean.getUuId()).key("uid")
						.value(UserBean.myInfoBean.getUserId()).endObject()
						.toString();
				JSONStringer mJson2;
				mJson2 = new JSONStringer();
				mJson2.object();
				mJson2.key("cate_id").value(story_cate_id);
				// Besides cate_id, the category request also sends version 2.
				mJson2.key("version").value(2);
				mJson2.endObject();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("u", mJson));
				params.add(new BasicNameValuePair("tv_getCate", mJson2
						.toString()));
				ClientPost(params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						resultBean = errorTest(response, "tv_getCate");
						if (ParseResultBean.getIsErrorExist()) {
							errorCode = new ErrorCode();
							errorCode.ErrorHelp(IntroInfoUI.this);
						} else {
							try {
								// The list is cleared before parsing, so a reply that fails
								// partway leaves only the categories parsed so far. Each entry
								// keeps id, ident and name as strings.
								if (!ParseResultBean.getResultDate().equals(
										null)) {
									cateList.clear();
									JSONArray jsa = new JSONArray(
											ParseResultBean.getResultDate());
									for (int i = 0; i < jsa.length(); i++) {
										JSONObject obj = jsa.getJSONObject(i);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("id", obj.getString("id"));
										map.put("ident", obj.getString("ident"));
										map.put("name", obj.getString("name"));

										cateList.add(map);
									}
									mcache.put("cate_menu", cateList,
											60 * 60 * 48);

								}
							} catch (Exception e) {
							}
							// Message 3 is posted even when parsing failed, so the menu is rebuilt
							// from whatever cateList now holds.
							Message msg = new Message();
							msg.what = 3;
							mHandler.sendMessage(msg);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

					}

				});

			} catch (Exception e1) {
			}
		}
		Log.v("cateList:", cateList.toString());
	}

	/**
	 * 读取列表
	 */
	public void getlist(final int page_number) {

		String cache_story_name = "story_cate_" + cate_sel;
		ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
				.getAsObject(cache_story_name);
		try {
			// Asks for one page of eight stories of category cate_story_now at offset
			// (page_number-1)*8, so page 3 asks for items 16 to 23. The parsed page is cached
			// under story_cate_<cate_sel>.
			mJson = new JSONStringer().object().key("uuid")
					.value(UserBean.myInfoBean.getUuId()).key("uid")
					.value(UserBean.myInfoBean.getUserId()).endObject()
					.toString();
			JSONStringer mJson2;
			mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("cate_id").value(cate_story_now);
			Log.d("JSONArray_id", "cate_story_now: " + String.valueOf(cate_story_now));
			mJson2.key("limit").value(8);
			mJson2.key("offset").value((page_number - 1) * 8);
			mJson2.endObject();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("u", mJson));
			LogUtil.trace("mJson2.toString()", mJson2.toString());
			params.add(new BasicNameValuePair("tv_getStorylistLimit", mJson2
					.toString()));

			ClientPost(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.v("response", response + "");
					resultBean = errorTest(response, "tv_getStorylistLimit");
					if (ParseResultBean.getIsErrorExist()) {
						errorCode = new ErrorCode();
						errorCode.ErrorHelp(IntroInfoUI.this);
					} else {
						try {
							Log.v("updataList1:", ParseResultBean.getResultDate() + "");
							if (!ParseResultBean.getResultDate().equals(null)) {
								dataList.clear();
								JSONObject dic = new JSONObject(
										ParseResultBean.getResultDate());
								int count = dic.getInt("count");
								// The page count rounds up: count 17 gives (17+7)/8 = 3 pages, 16
								// gives 2, and 0 gives 1 through the max. A negative count leaves
								// max_page_num unchanged.
								if (count >= 0) {
									max_page_num = Math.max(1, (count + 7) / 8);
								}

								JSONArray jsa = dic.getJSONArray("list");
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject obj = jsa.getJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("id", obj.getString("id"));
									map.put("cate_id", obj.getString("cate_id"));
									// Each entry records in cate_sel the menu position it was
									// loaded for, and progress starts at 0.
									map.put("cate_sel", cate_sel);
									map.put("title", obj.getString("title"));
									map.put("content", obj.getString("content"));
									map.put("content_full", obj.getString("content_full"));
									map.put("thumb_image", obj.getString("thumb_image"));
									map.put("size", obj.getString("size"));
									map.put("view_num", obj.getString("view_num"));
									map.put("filename", obj.getString("filename"));
									map.put("progress", 0);

									dataList.add(map);

									Log.d("JSONArray", jsa.toString());
									Log.d("JSONArray_id", "id: " + obj.getString("id"));
									Log.d("JSONArray_id", "cate_id: " + obj.getString("cate_id"));
								}
								String cache_story_name = "story_cate_" + cate_sel;
								// 60*60*24 = 86400 seconds, one day.
								mcache.put(cache_story_name, dataList,
										60 * 60 * 24);

							}
						} catch (Exception e) {
						}
						// Message 2 is posted even after a parse error, so the grid shows whatever
						// dataList holds at that point.
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);

					}

				}

			});

		} catch (Exception e1) {
		}

	}

	/**
	 * 读取收藏列表
	 */
	public void getCollectionlist() {

		// Reads only the local cache entry collection_list, and a missing entry gives an empty
		// list. dataList is replaced rather than cleared, and message 2 copies it into the adapter
		// list.
		String cache_story_name = "collection_list";
		ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
				.getAsObject(cache_story_name);
		if (scate_cache != null) {
			dataList = scate_cache;
		} else {
			dataList = new ArrayList<HashMap<String, Object>>();
		}
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);

	}

	/**
	 * 读取播放记录列表
	 */
	public void getHistorylist() {

		// Same flow as getCollectionlist, using the story_history cache entry.
		String cache_story_name = "story_history";
		ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
				.getAsObject(cache_story_name);
		if (scate_cache != null) {
			dataList = scate_cache;
		} else {
			dataList = new ArrayList<HashMap<String, Object>>();
		}
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);

	}

	/**
	 * @param bitmap
	 *            原图
	 * @return 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Draws an opaque rounded rectangle the size of the bitmap into a transparent ARGB_8888
		// canvas, then draws the source over it. The radius is half the width, using integer
		// division: a 100x100 input gives radius 50, a full circle, and a 101-wide input also
		// gives 50.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = bitmap.getWidth() / 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination is already opaque, here the
		// rounded shape. The paint colour only marks that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 初始化左侧菜单
	 */
	private void initLeftMenu() {
		// Buttons are looked up by the resource names imageButton0 to imageButton6, so the menu
		// shows at most seven categories. All seven are hidden first, so slots beyond
		// cateList.size() stay hidden.
		for (int i = 0; i < 7; i++) {
			int buttonId;
			Resources res = getResources();
			buttonId = res.getIdentifier("imageButton" + i, "id", getPackageName());
			Button imageButton = (Button) findViewById(buttonId);
			imageButton.setVisibility(View.GONE);
		}
		// While focus is on a category, the shown category follows it. With cate_sel at -1, the
		// last shown category keeps its highlight.
		if (cate_sel > -1) {
			cate_story_now = cate_sel;
		}

		Log.d("abcde", "abced");

		// The three fixed entries are reset to blank here, and one of them is marked again below
		// if cate_sel points at it.
		textView11.setBackgroundResource(R.drawable.blank);
		textView12.setBackgroundResource(R.drawable.blank);
		textView13.setBackgroundResource(R.drawable.blank);
		RelativeLayout home_bg = (RelativeLayout) findViewById(R.id.home_bg);
		if (cateList != null) {
			for (int i = 0; i < cateList.size(); i++) {
				if (i < 7) {
					int buttonId;
					Resources res = getResources();
					buttonId = res.getIdentifier("imageButton" + i, "id", getPackageName());
					Button imageButton = (Button) findViewById(buttonId);
					imageButton.setText(cateList.get(i).get("name").toString());
					imageButton.setVisibility(View.VISIBLE);

					// The shown category gets left_menu_bg_<i> and page background
					// bg_repeat_home_<i>. With 5 or 6 categories, the last one uses the _6
					// drawables instead, and with any other count the page background is left as
					// it was.
					if (cate_story_now == i) {
						int menuBgId;
						menuBgId = res.getIdentifier("left_menu_bg_" + i,
								"drawable", getPackageName());
						int homeBgId = res
								.getIdentifier("bg_repeat_home_" + i,
										"drawable", getPackageName());

						if (cateList.size() == 5) {
							if (i == 4) {
								imageButton.setBackgroundResource(R.drawable.left_menu_bg_6);
								home_bg.setBackgroundResource(R.drawable.bg_repeat_home_6);
							} else {
								imageButton.setBackgroundResource(menuBgId);
								home_bg.setBackgroundResource(homeBgId);
							}

						} else if (cateList.size() == 6) {
							if (i == 5) {
								imageButton.setBackgroundResource(R.drawable.left_menu_bg_6);
								home_bg.setBackgroundResource(R.drawable.bg_repeat_home_6);
							} else {
								imageButton.setBackgroundResource(menuBgId);
								home_bg.setBackgroundResource(homeBgId);
							}
						} else {
							imageButton.setBackgroundResource(menuBgId);
						}
						imageButton.setTextColor(Color.parseColor("#e2377c"));
						imageButton.setPadding(44, 0, 0, 0);// 调整内边距

					} else {
						imageButton.setBackgroundResource(R.drawable.left_menu_bg);
						imageButton.setTextColor(Color.parseColor("#FFFFFF"));
						imageButton.setPadding(0, 0, 0, 0);// 调整内边距
					}
				}
			}

			// The fixed entries follow the categories. With 5 categories, cate_sel 5 marks
			// textView11, 6 marks textView12 and 7 marks textView13.
			if (cate_sel == cateList.size()) {
				textView11.setBackgroundResource(R.drawable.rounded_left);
			} else if (cate_sel == cateList.size() + 1) {
				textView12.setBackgroundResource(R.drawable.rounded_left);
			} else if (cate_sel == cateList.size() + 2) {
				textView13.setBackgroundResource(R.drawable.rounded_left);
			}
		}

		// Any menu focus past the first entry hides the top banner area. The page footer is hidden
		// for cate_sel 5, 6 and 7 and shown otherwise.
		if (cate_sel > 0) {
			RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
			index_top.setVisibility(View.GONE);

			if (cate_sel == 5 || cate_sel == 6 || cate_sel == 7) {
				story_footer.setVisibility(View.GONE);
				margin_tv.setVisibility(View.GONE);
			} else {
				story_footer.setVisibility(View.VISIBLE);
				margin_tv.setVisibility(View.VISIBLE);
			}
		}
		// Category 0 shows the banner area and no footer. When focus is in the content, the banner
		// becomes the selection (-1) with its selected background.
		if (cate_story_now == 0) {
			RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
			index_top.setVisibility(View.VISIBLE);
			margin_tv.setVisibility(View.GONE);
			story_footer.setVisibility(View.GONE);

			if (cate_sel == -1) {
				story_list_sel = -1;
				index_top.setBackgroundResource(R.drawable.index_top_bg_sel);
			}
		}
	}

	@Override
	protected void onResume() {
		Log.i("onResume", "");
		super.onResume();
		isActivityOut = false;
	}

	@Override
	protected void onPause() {
		Log.i("onResume", "");
		super.onPause();

		isActivityOut = true;
	}


	@Override
	protected void onDestroy() {
		Log.i("-----if", "onDestroy");
		Log.d("onDestroy", "");
		super.onDestroy();
		// 移除注册
		if (receiverHome != null) {
			// unregisterReceiver throws if the receiver is no longer registered, and the catch
			// absorbs that.
			try {
				unregisterReceiver(receiverHome);
			} catch (Exception e) {
			}

		}
	}

	public IntroInfoUI() {
	};

	boolean flag = true;
	boolean flag2 = false;

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long press on any of the four D-pad directions is consumed (returns true) and sets
		// flag false and flag2 true. Other keys get the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			LogUtil.trace("Test", "Long press!");
			flag = false;
			flag2 = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			LogUtil.trace("Test", "Long press!");
			flag = false;
			flag2 = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			LogUtil.trace("Test", "Long press!");
			flag = false;
			flag2 = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			LogUtil.trace("Test", "Long press!");
			flag = false;
			flag2 = true;
			break;
		default:
			result = super.onKeyLongPress(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	private boolean pressKeyFun(int keyCode) {
		// Applies one key release passed in by dispatchKeyEvent. With cate_sel at -1 the keys move
		// story_list_sel within the content; otherwise they move cate_sel through the menu.
		// Returns false for center, enter, power and home, and true otherwise.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			LogUtil.trace("MyKeyDown", "onkeydown=down");
			if (cate_sel == -1) {
				// Down in the content moves from the banner to the first tile, or otherwise four
				// positions on.
				if (cate_story_now == 0 && story_list_sel == -1) {
					RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
					index_top.setBackgroundResource(R.drawable.index_top_bg);
					index_top.setAlpha(1f);
					story_list_sel = 0;
				} else {
					if (cate_story_now == 0) {
						// Category 0 has no page buttons, so the selection stops at the last tile:
						// with 8 items, 5 + 4 = 9 is clamped to 7.
						story_list_sel += 4;
						if ((story_list_sel) >= dataList.size() - 1) {
							story_list_sel = dataList.size() - 1;
						}
					} else if (cate_story_now == 6 || cate_story_now == 7) {
						story_list_sel += 4;
						if ((story_list_sel) > dataList.size() - 1) {
							story_list_sel = dataList.size() - 1;
						}
					} else {
						// In paged categories, moving past the last tile lands on the
						// previous-page button (100) and lights it: with 8 items, 6 + 4 = 10 > 7
						// gives 100.
						story_list_sel += 4;
						if ((story_list_sel) > dataList.size() - 1) {
							Log.d("previous_pagesetBackgroundResource",
									"previous_pagesetBackgroundResource");
							previous_page_btn
									.setBackgroundResource(R.drawable.previous_page_btn_light);
							Log.d("previous_page_btn_light",
									"previous_page_btn_light");
							story_list_sel = 100;
						}

					}

				}
				 // Leaving the banner closes its detail panel.
				 RelativeLayout bannerContentBg = (RelativeLayout) findViewById(R.id.bannerContentBg);
				
				 bannerContentBg.setVisibility(View.GONE);
				saItem.notifyDataSetChanged();

				gridview.setSelection(story_list_sel);
				// Focusability is set again on the grid and both page buttons after each move in
				// the content.
				gridview.setFocusable(true);
				gridview.setClickable(true);
				gridview.setFocusableInTouchMode(true);
				previous_page_btn.setFocusable(true);
				previous_page_btn.setClickable(true);
				previous_page_btn.setFocusableInTouchMode(true);
				next_page_btn.setFocusable(true);
				next_page_btn.setClickable(true);
				next_page_btn.setFocusableInTouchMode(true);

			} else {
				// Down in the menu goes one entry lower. A category index loads page
				// current_page_num of that category on a worker thread, behind a loading dialog
				// that the handler closes.
				cate_sel++;
				if (cate_sel < cateList.size()) {
					cate_story_now = cate_sel;
					progressDialog = new ProgressDialog(this);
					progressDialog = ProgressDialog.show(this, "", "正在加载...",
							true);
					progressDialog.setCancelable(true);
					progressDialog.show();
					new Thread() {
						public void run() {
							getlist(current_page_num);
						};
					}.start();
				} else {
					// Below the history entry, the index stays at cateList.size()+2.
					if (cate_sel > cateList.size() + 2) {
						cate_sel = cateList.size() + 2;
					} else {
						Log.d("catesel_press", String.valueOf(cate_sel));
						// The now-playing entry only shows its empty-state image. Collection and
						// history show their empty images when the cache holds nothing, and
						// otherwise load the cached list.
						if (cate_sel == cateList.size()) {
							imageview_nullnotice
									.setBackgroundResource(R.drawable.zhengzaibofang_null);
							imageview_nullnotice.setVisibility(View.VISIBLE);
							gridview.setVisibility(View.GONE);
						} else {

							if (cate_sel == cateList.size() + 1) {
								ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
										.getAsObject("collection_list");
								if (scate_cache == null) {
									imageview_nullnotice
											.setBackgroundResource(R.drawable.zuijinshoucang_null);
									imageview_nullnotice
											.setVisibility(View.VISIBLE);
									gridview.setVisibility(View.GONE);
								} else {
									new Thread() {
										public void run() {
											getCollectionlist();
										};
									}.start();
								}
							} else {
								if (cate_sel == cateList.size() + 2) {
									ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
											.getAsObject("story_history");
									if (scate_cache == null) {
										imageview_nullnotice
												.setBackgroundResource(R.drawable.zuijinbofang_null);
										imageview_nullnotice
												.setVisibility(View.VISIBLE);
										gridview.setVisibility(View.GONE);
									} else {
										new Thread() {
											public void run() {
												getHistorylist();
											};
										}.start();
									}
								}

							}
						}
					}
				}
				// The menu is redrawn on every down move in the menu, including the clamped one.
				initLeftMenu();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Center sets result false and then falls through into the enter handling below, which
			// sets it false again.
			result = false;
		case KeyEvent.KEYCODE_ENTER:
			LogUtil.trace("MyKeyDown", "onkeydown=center");
			if (cate_sel == -1) {

				// On the banner, a first press with no linked story opens the detail panel and
				// hides the top area, and the next press closes it. A banner with a story_id opens
				// the story directly.
				if (cate_story_now == 0 && story_list_sel == -1) {
					RelativeLayout bannerContentBg = (RelativeLayout) findViewById(R.id.bannerContentBg);
					if (bannerContentBg.getVisibility() == View.VISIBLE) {
						// 如果plane点击
						bannerContentBg.setVisibility(View.GONE);
						RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
						index_top.setAlpha(1f);
					} else {
						// 打开ID
						LogUtil.trace("MyKeyDown", "001");
						if(bannerInfo.containsKey("story_id") && bannerStory != null){
							LogUtil.trace("MyKeyDown", "002:"+bannerStory.toString());
							// 判断filename后缀
							String storyFile = bannerStory.get("filename")
									.toString();
							Log.d("bannerStory-info",
									bannerStory.toString());

							// A filename ending in .mp4 goes to VideoPlayerActivity with only the
							// filename. Anything else goes to StoryPlayLocal with the whole story
							// map.
							if (storyFile.endsWith(".mp4")) {
								Intent it = new Intent();
								it.putExtra("filename", storyFile);
								it.setClass(getApplicationContext(),
										VideoPlayerActivity.class);
								startActivity(it);
							} else {

								
								Intent intent = new Intent(IntroInfoUI.this,
										StoryPlayLocal.class);
								Bundle bundle = new Bundle();
								bundle.putString("to_type", "cate_story");
								bundle.putSerializable("info",
										bannerStory);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}else{
							// 首次显示
							bannerContentBg.setVisibility(View.VISIBLE);
							RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
							index_top.setAlpha(0f);
						}
						
					}
				} else {
					// 点击页码
					if (story_list_sel == 100) {
						if (current_page_num == 1) {
							progressDialog = new ProgressDialog(this);
							progressDialog = ProgressDialog.show(this, "",
									"正在加载...", true);
							progressDialog.setCancelable(true);
							progressDialog.show();

							getlist(current_page_num);
						} else {
							if (current_page_num > 1) {
								current_page_num = current_page_num - 1;
								progressDialog = new ProgressDialog(this);
								progressDialog = ProgressDialog.show(this, "",
										"正在加载...", true);
								progressDialog.setCancelable(true);
								progressDialog.show();

								getlist(current_page_num);
							} else {
								if (current_page_num < 1) {
									Log.e("current_page_num_error",
											"current_page_num<1");
									current_page_num = 1;
								}
							}
						}
					} else {
						// Next-page button: the page goes up by one while current_page_num <=
						// max_page_num - 1, and at the last page that page is reloaded. With a
						// maximum of 3, repeated presses go 1, 2, 3, 3.
						if (story_list_sel == 101) {
							if (current_page_num <= max_page_num - 1) {
								current_page_num = current_page_num + 1;
								progressDialog = new ProgressDialog(this);
								progressDialog = ProgressDialog.show(this, "",
										"正在加载...", true);
								progressDialog.setCancelable(true);
								progressDialog.show();

								getlist(current_page_num);
							} else {
								Log.e("current_page_num_error",
										"current_page_num > max_page_num");
								current_page_num = max_page_num;
								progressDialog = new ProgressDialog(this);
								progressDialog = ProgressDialog.show(this, "",
										"正在加载...", true);
								progressDialog.setCancelable(true);
								progressDialog.show();

								getlist(current_page_num);
							}
						} else if (story_list_sel < dataList.size()) {
							// A tile was chosen, and to_type is picked by which menu entry the
							// shown content belongs to.
							Bundle bundle = new Bundle();
							if (cate_story_now == cateList.size()) {
								HashMap<String, Object> play_current_story_info = (HashMap<String, Object>) mcache
										.getAsObject("play_current_story_info");
								if (play_current_story_info != null) {
									bundle.putString("to_type", "last_play");
								} else {
									bundle.putString("to_type", "cate_story");
								}
							} else {

								if (cate_story_now == cateList.size() + 1) {
									bundle.putString("to_type", "my_collection");
								} else {
									if (cate_story_now == cateList.size() + 2) {
										bundle.putString("to_type",
												"story_history");
									} else {
										bundle.putString("to_type",
												"cate_story");
									}

								}

							}

							bundle.putSerializable("info",
									dataList.get(story_list_sel));

							// 判断filename后缀
							String storyFile = dataList.get(story_list_sel).get(
									"filename").toString();

							// Both branches put to_type cate_story and the selected story map into
							// the bundle, replacing the values set above, and pick the player by
							// the .mp4 suffix.
							if (storyFile.endsWith(".mp4")) {
								Intent it = new Intent(this,
										VideoPlayerActivity.class);
								bundle.putString("to_type", "cate_story");
								bundle.putSerializable("info",
										dataList
												.get(story_list_sel));
								it.putExtras(bundle);
								startActivity(it);
							} else {
								Intent intent = new Intent(this,
										StoryPlayLocal.class);
								bundle.putString("to_type", "cate_story");
								bundle.putSerializable("info",
										dataList
												.get(story_list_sel));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}
				}
			} else {
				// Enter in the menu acts only on the now-playing entry while it is also the shown
				// content, and only when play_current_story_info is cached. StoryPlayLocal then
				// opens with to_type last_play.
				if (cate_sel == cateList.size()) {
					Intent intent = new Intent(this, StoryPlayLocal.class);
					Bundle bundle = new Bundle();
					if (cate_story_now == cateList.size()) {
						HashMap<String, Object> play_current_story_info = (HashMap<String, Object>) mcache
								.getAsObject("play_current_story_info");
						if (play_current_story_info != null) {
							bundle.putString("to_type", "last_play");
							bundle.putString("last_play", "last_play");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}

			}
			result = false;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			LogUtil.trace("MyKeyDown", "onkeydown=left");
			// Left in the content closes the banner panel and shows the footer for paged
			// categories, meaning any except 0, 5, 6 and 7.
			if (cate_sel == -1) {
				 RelativeLayout bannerContentBg = (RelativeLayout) findViewById(R.id.bannerContentBg);
				
				 bannerContentBg.setVisibility(View.GONE);
				if (cate_story_now != 0 && cate_story_now != 5
						&& cate_story_now != 6 && cate_story_now != 7) {
					story_footer.setVisibility(View.VISIBLE);
					margin_tv.setVisibility(View.VISIBLE);
				}
				// From the first tile or the banner, focus moves to the menu. cate_sel takes the
				// shown category, paging restarts at 1, and the matching entry blinks with a
				// single repeat.
				if (story_list_sel == 0 || story_list_sel == -1) {
					current_page_num = 1;
					cate_sel = cate_story_now;
					saItem.notifyDataSetChanged();
					if (cate_story_now == 0 && story_list_sel == -1) {
						RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
						index_top.setBackgroundResource(R.drawable.index_top_bg);
						index_top.setAlpha(1f);
					}

						// 开启闪烁动画
						Log.d("ani-ani", "000000");
						if (cateList != null) {
							for (int i = 0; i < cateList.size(); i++) {
								if (i < 7) {
									int buttonId;
									Resources res = getResources();
									buttonId = res.getIdentifier("imageButton" + i,
											"id", getPackageName());
									Button imageButton = (Button) findViewById(buttonId);
									imageButton.setText(cateList.get(i)
											.get("name").toString());
									imageButton.setVisibility(View.VISIBLE);
									Log.d("ani-ani", "000001");
									if (cate_story_now == i) {
										// menu is set to 0, and the loop stops at the matching
										// button.
										menu = 0;
										imageButton.setFocusable(true);

										anim_alpha = new AlphaAnimation(1, 0.4f);// 不透明渐变为半透明
										anim_alpha.setDuration(240);// 设置动画的持续时间
										anim_alpha.setRepeatCount(1);// 动画的重复次数

										imageButton.invalidate();
										imageButton.startAnimation(anim_alpha);
										Log.d("ani-ani", "000002");
										break;
									}
								}
							}
							// The fixed entries blink when they are the shown content: textView11
							// when cate_story_now equals cateList.size(), and textView12 and
							// textView13 for the literal values 6 and 7.
							if (cate_story_now == cateList.size()) {
								textView11.setFocusable(true);

								anim_alpha = new AlphaAnimation(1, 0.4f);// 不透明渐变为半透明
								anim_alpha.setDuration(240);// 设置动画的持续时间
								anim_alpha.setRepeatCount(1);// 动画的重复次数

								textView11.invalidate();
								textView11.startAnimation(anim_alpha);
							} else {
								if (cate_story_now == 6) {
									Log.d("cate_story_now",
											"cate_story_now "
													+ String.valueOf(cate_story_now));
									Log.d("cate_story_now",
											"story_list_sel "
													+ String.valueOf(story_list_sel));
									textView12.setFocusable(true);

									anim_alpha = new AlphaAnimation(1,
											0.4f);// 不透明渐变为半透明
									anim_alpha.setDuration(240);// 设置动画的持续时间
									anim_alpha.setRepeatCount(1);// 动画的重复次数

									textView12.invalidate();
									textView12.startAnimation(anim_alpha);
								} else {
									if (cate_story_now == 7) {
										textView13.setFocusable(true);

										anim_alpha = new AlphaAnimation(1,
												0.4f);// 不透明渐变为半透明
										anim_alpha.setDuration(240);// 设置动画的持续时间
										anim_alpha.setRepeatCount(1);// 动画的重复次数

										textView13.invalidate();
										textView13
												.startAnimation(anim_alpha);
									}
								}
							}
						}

					
				} else {

					// Within the grid, left moves back one tile. On the previous-page button
					// nothing changes, and from next-page it moves to previous-page and swaps
					// their highlights. Any other value is reset to 0.
					if (story_list_sel > 0 && story_list_sel < 100) {
						story_list_sel = story_list_sel - 1;
					} else {
						if (story_list_sel == 100) {
						} else {
							if (story_list_sel == 101) {
								Log.d("previouspage", "previous_pageagain");
								story_list_sel = 100;
								previous_page_btn
										.setBackgroundResource(R.drawable.previous_page_btn_light);
								next_page_btn
										.setBackgroundResource(R.drawable.next_page_btn);
							} else {
								story_list_sel = 0;
							}
						}
					}
					saItem.notifyDataSetChanged();
					gridview.setSelection(story_list_sel);
				}

				gridview.setFocusable(true);
				gridview.setClickable(true);
				gridview.setFocusableInTouchMode(true);
				previous_page_btn.setFocusable(true);
				previous_page_btn.setClickable(true);
				previous_page_btn.setFocusableInTouchMode(true);
				next_page_btn.setFocusable(true);
				next_page_btn.setClickable(true);
				next_page_btn.setFocusableInTouchMode(true);

			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			LogUtil.trace("MyKeyDown", "onkeydown=right");
			// Right in the content moves from previous-page to next-page. At or past the last tile
			// the selection stays on the last tile; otherwise it moves one tile on. Page buttons
			// are not advanced any further.
			if (cate_sel == -1) {

				if (story_list_sel == 100) {
					story_list_sel = 101;
					Log.d("nextpage", "youjian");
					previous_page_btn
							.setBackgroundResource(R.drawable.previous_page_btn);
					next_page_btn
							.setBackgroundResource(R.drawable.next_page_btn_light);
				}
				if (story_list_sel >= dataList.size() - 1
						&& story_list_sel < 100) {
					Log.d("story_list_sel < 100", "youjian");
					story_list_sel = dataList.size() - 1;
				} else {
					if (story_list_sel != 100 && story_list_sel != 101) {
						Log.d("story_list_sel != 100", "youjian");
						story_list_sel = story_list_sel + 1;

					}

				}
				gridview.setSelection(story_list_sel);
				saItem.notifyDataSetChanged();
				
			} else {

				// Right in the menu returns focus to the content: the banner for category 0 and
				// the first tile otherwise. cate_sel goes back to -1, but cate_story_now is kept.
				if (cate_story_now == 0) {
					story_list_sel = -1;
					RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
					index_top.setBackgroundResource(R.drawable.index_top_bg_sel);
					index_top.setAlpha(1f);
					gridview.setSelection(-1);
				} else {
					story_list_sel = 0;
				}
				cate_sel = -1;
				saItem.notifyDataSetChanged();
			}
			gridview.setFocusable(true);
			gridview.setClickable(true);
			gridview.setFocusableInTouchMode(true);
			previous_page_btn.setFocusable(true);
			previous_page_btn.setClickable(true);
			previous_page_btn.setFocusableInTouchMode(true);
			next_page_btn.setFocusable(true);
			next_page_btn.setClickable(true);
			next_page_btn.setFocusableInTouchMode(true);

			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			LogUtil.trace("MyKeyDown", "onkeydown=up");
			if (cate_sel == -1) {
				// Up from the first tile of category 0 selects the banner.
				if (cate_story_now == 0 && story_list_sel == 0) {
					RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
					index_top
							.setBackgroundResource(R.drawable.index_top_bg_sel);
					index_top.setAlpha(1f);
					story_list_sel = -1;
					gridview.setSelection(story_list_sel);
					saItem.notifyDataSetChanged();

				} else {
					// Elsewhere, up moves four positions back, clamped at 0 for categories 0, 6
					// and 7. Category 5 keeps its selection.
					if (cate_story_now == 0) {
						story_list_sel = story_list_sel - 4;
						if ((story_list_sel) < 0) {
							story_list_sel = 0;
						}
					} else {
						if (cate_story_now == 5) {
							story_list_sel = story_list_sel;
						} else {

							if (cate_story_now == 6 || cate_story_now == 7) {
								story_list_sel = story_list_sel - 4;
								if ((story_list_sel) < 0) {
									story_list_sel = 0;
								}
							} else {
								if (story_list_sel < 0) {
									story_list_sel = 0;
								} else {
									// From either page button, up returns to the last tile of the
									// page. Other tiles in paged categories move back four.
									if (story_list_sel == 100) {
										previous_page_btn
												.setBackgroundResource(R.drawable.previous_page_btn);
										story_list_sel = dataList.size() - 1;
									} else {
										if (story_list_sel == 101) {
											next_page_btn
													.setBackgroundResource(R.drawable.next_page_btn);
											story_list_sel = dataList.size() - 1;
										} else {
											story_list_sel = story_list_sel - 4;
										}

									}
								}

							}
						}
					}
					saItem.notifyDataSetChanged();
					gridview.setSelection(story_list_sel);
					gridview.setFocusable(true);
					gridview.setClickable(true);
					gridview.setFocusableInTouchMode(true);
					previous_page_btn.setFocusable(true);
					previous_page_btn.setClickable(true);
					previous_page_btn.setFocusableInTouchMode(true);
					next_page_btn.setFocusable(true);
					next_page_btn.setClickable(true);
					next_page_btn.setFocusableInTouchMode(true);

				}
			} else {
				// Up in the menu goes one entry higher, clamped at 0. Collection and history are
				// loaded here on the main thread from the cache, the now-playing entry shows its
				// empty image, and a category loads on a worker thread.
				cate_sel--;
				Log.d("catesel_press", String.valueOf(cate_sel));
				if (cate_sel < 0) {
					cate_sel = 0;
				} else {
					if (cate_sel == cateList.size() + 2) {
						ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
								.getAsObject("story_history");
						if (scate_cache == null) {
							imageview_nullnotice
									.setBackgroundResource(R.drawable.zuijinbofang_null);
							imageview_nullnotice.setVisibility(View.VISIBLE);
							gridview.setVisibility(View.GONE);
						} else {
							getHistorylist();
						}

					} else {
						if (cate_sel == cateList.size() + 1) {
							ArrayList<HashMap<String, Object>> scate_cache = (ArrayList<HashMap<String, Object>>) mcache
									.getAsObject("collection_list");
							if (scate_cache == null) {
								imageview_nullnotice
										.setBackgroundResource(R.drawable.zuijinshoucang_null);
								imageview_nullnotice.setVisibility(View.VISIBLE);
								gridview.setVisibility(View.GONE);
							} else {
								getCollectionlist();
							}

						} else {
							if (cate_sel == cateList.size()) {
								imageview_nullnotice
										.setBackgroundResource(R.drawable.zhengzaibofang_null);
								imageview_nullnotice.setVisibility(View.VISIBLE);
								gridview.setVisibility(View.GONE);

							} else {
								cate_story_now = cate_sel;
								progressDialog = new ProgressDialog(this);
								progressDialog = ProgressDialog.show(this, "",
										"正在加载...", true);
								progressDialog.setCancelable(true);
								progressDialog.show();
								new Thread() {
									public void run() {
										getlist(current_page_num);
									};
								}.start();
							}
						}
					}
				}
				initLeftMenu();

			}

			break;
		// Power stops the shared player if it is playing, and player state errors are absorbed.
		case KeyEvent.KEYCODE_POWER:
			try {
				if (PlayerService.mMediaPlayer != null) {
					if (PlayerService.mMediaPlayer.isPlaying()) {
						PlayerService.mMediaPlayer.stop();
					}

				}
			} catch (IllegalArgumentException | IllegalStateException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = false;
			break;
		case KeyEvent.KEYCODE_HOME:
			// Home sets result false and falls through to default.
			result = false;
			Log.d("home", "KEYCODE_HOME");
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("home-0", "code:" + event.getKeyCode() + " = " + "getAction:"
				+ KeyEvent.ACTION_UP);

		// Only the first release of a key (repeat count 0, ACTION_UP) reaches pressKeyFun, so
		// holding a key moves the selection once. Every event still goes on to the default
		// dispatch afterwards.
		if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
			pressKeyFun(event.getKeyCode());
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 点击返回键，退出程序时候的处理
	 */
	@Override
	public void onBackPressed() {
		// Two-press exit. If the banner panel is open, the first back press only closes it.
		// Otherwise the first press sets the exit flag and schedules ExitTimerTask on tExit after
		// 2000 ms. A second press while the flag is set stops the player, clears the flag, asks
		// the system to kill background processes of the app package and then finishes through the
		// default back handling.
		if (!UserHelper.getIsExit()) {
			// 如果plane点击
			RelativeLayout bannerContentBg = (RelativeLayout) findViewById(R.id.bannerContentBg);
			if (bannerContentBg.getVisibility() == View.VISIBLE) {
				bannerContentBg.setVisibility(View.GONE);
				RelativeLayout index_top = (RelativeLayout) findViewById(R.id.relativeLayout2);
				index_top.setAlpha(1f);
			} else {
				Toast.makeText(this, "再按一次可退出程序", Toast.LENGTH_SHORT).show();
				UserHelper.setIsExit(true);
				if (tExit != null) {
					// Any pending task is cancelled first, so a single timer runs for the latest
					// press.
					if (exitTimerTask != null) {
						exitTimerTask.cancel();
					}
					exitTimerTask = new ExitTimerTask();
					tExit.schedule(exitTimerTask, 2000);
				}
			}
		} else {
			try {
				// mMediaPlayer may be null here; the broad catch covers that as well as player
				// state errors.
				if (PlayerService.mMediaPlayer.isPlaying()) {
					PlayerService.mMediaPlayer.stop();
				}
			} catch (IllegalArgumentException | IllegalStateException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}

			UserHelper.setIsExit(false);
			ActivityManager activityMgr = (ActivityManager) IntroInfoUI.this
					.getSystemService(ACTIVITY_SERVICE);

			activityMgr
					.killBackgroundProcesses("com.sylario.app.huhutv");
			super.onBackPressed();
		}
	}

	/**
	 * Mydia Adapter
	 * 
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The same list object as dataListView. Handler message 2 changes its contents, then
		 * notifyDataSetChanged redraws the grid.
		 */
		public List<HashMap<String, Object>> list;
		private LayoutInflater inflater;

		/**
		 * A single listener serves all tiles, so the set of already shown image URIs is shared
		 * across them.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public GridAdapter(Context context, List<HashMap<String, Object>> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHoder holder;
			// Recycled views carry their ViewHoder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_intro_info_item, null);
				holder = new ViewHoder();
				
				convertView.setTag(holder);
				holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
				holder.abc0 = (RelativeLayout) convertView.findViewById(R.id.abc0);
				holder.abc1 = (RelativeLayout) convertView.findViewById(R.id.abc1);
				holder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
				holder.view_num = (TextView) convertView.findViewById(R.id.textViewNum);
				holder.previous_page_btn = (ImageButton) convertView.findViewById(R.id.previous_page_btn);
				holder.next_page_btn = (ImageButton) convertView.findViewById(R.id.next_page_btn);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}
			try {
				// The size check and the IndexOutOfBoundsException catch both handle a position
				// beyond the end of the list.
				if (list.size() > position) {
					
					if (list.get(position).get("thumb_image") != null) {
						
						String thumb_image = list.get(position).get("thumb_image").toString();
						imageLoader.displayImage(thumb_image, holder.itemImage,
								options, animateFirstListener);

					}
					
					String product = Build.PRODUCT;
					if (!TextUtils.isEmpty(product)
							&& product.toLowerCase(Locale.getDefault())
									.contains("braveheart")) {
					}
					String name = list.get(position).get("title").toString();
					if (list.get(position).get("cate_id").toString().equals("1")) {
						holder.textTitle.setText(""+name);
					} else {
						if (list.get(position).get("cate_id").toString()
								.equals("2")) {
							holder.textTitle.setText(""+name);
						} else {
							holder.textTitle.setText(name);
						}
					}
					holder.view_num.setText(list.get(position).get("view_num")
							.toString());
					// The tile at story_list_sel is highlighted only while focus is in the
					// content. Its drawable follows cate_story_now from 0 to 6, and any other
					// value uses rounded_item_4. All other tiles get the shade background.
					if (story_list_sel == position && cate_sel == -1) {
						holder.abc1.setBackgroundColor(Color.rgb(255, 255, 255));
						if (cate_story_now == 0) {
							holder.abc1
									.setBackgroundResource(R.drawable.rounded_item_0);
						} else if (cate_story_now == 1) {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_1);
						} else if (cate_story_now == 2) {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_2);
						} else if (cate_story_now == 3) {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_3);
						} else if (cate_story_now == 4) {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_4);
						} else if (cate_story_now == 5) {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_5);
						} else if (cate_story_now == 6) {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_6);
						} else {
							holder.abc1.setBackgroundResource(R.drawable.rounded_item_4);
						}
						holder.abc0.setBackgroundResource(R.drawable.blank);
					} else {
						holder.abc1.setBackgroundResource(R.drawable.blank);
						holder.abc0.setBackgroundResource(R.drawable.shade_bg);
					}

				}
			} catch (IndexOutOfBoundsException e) {
				Log.d("IndexOutOfBoundsException", e.getMessage());
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHoder {
			TextView textTitle;
			RelativeLayout abc0, abc1;
			TextView view_num;
			ImageView itemImage;
			ImageButton previous_page_btn;
			ImageButton next_page_btn;
		}

		/**
		 * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of
		 * the same URI, such as in recycled tiles, show it without the fade.
		 */
		private class AnimateFirstDisplayListener extends
				SimpleImageLoadingListener {

			/**
			 * Wrapped with Collections.synchronizedList, so each contains and add call is
			 * synchronized on the list.
			 */
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {

					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}

				}
			}
		}
	}

	/**
	 * HomeKeyEventBroadCastReceiver
	 * 
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		/**
		 * Extra key and values that the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS is compared
		 * against.
		 */
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for each of the three registered actions.
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// 按下Home键盘后 reason:homekey
				String reason = intent.getStringExtra(SYSTEM_REASON);

				if (reason != null) {
					// A short home press posts message 123, so the player pause happens in
					// mHandler. The recent-apps reason is only logged.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// 短按home键，暂停播放
						Log.d("home1", "click Home");
						try {
							Message msg = new Message();
							msg.what = 123;
							mHandler.sendMessage(msg);
						} catch (IllegalArgumentException | IllegalStateException e) {
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// 长按home，呼出当前运行程序
						Log.d("home2", "click Home");
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// 关闭屏幕
				Log.d("power", "click Power");
				// Screen off pauses the shared player when one exists and is playing.
				try {
					if(PlayerService.mMediaPlayer != null){
						if (PlayerService.mMediaPlayer.isPlaying()) {
					
							PlayerService.mMediaPlayer.pause();
						}
					}
					
				} catch (IllegalArgumentException | IllegalStateException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// 打开屏幕
				Log.d("power", "click Power on");
				try {
					if(StoryPlayLocal.mp != null){
						if (StoryPlayLocal.mp.isPlaying()) {
							
						}
					}
					
						
				} catch (IllegalArgumentException | IllegalStateException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
