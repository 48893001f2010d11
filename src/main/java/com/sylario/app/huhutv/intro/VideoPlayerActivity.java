/*
 * Plays one video full screen on a SurfaceView with an overlay controller and remote-key controls,
 * then moves on to a server-chosen next item. onCreate pauses PlayerService's player, reads the
 * story map from the intent and records it in the cached history; surfaceCreated builds the
 * MediaPlayer, and onPrepared starts it and sizes the surface. Each load also fetches the next
 * item on a background thread into now_story_info2 and sets IfgetNextIdSucceed, and on completion
 * that item becomes current and playback restarts. A broadcast receiver finishes on the home key
 * and pauses or restarts the player when the screen turns off or on.
 */
package com.sylario.app.huhutv.intro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylario.app.huhutv.R;
import com.sylario.app.huhutv.bean.ParseResultBean;
import com.sylario.app.huhutv.bean.UserBean;
import com.sylario.app.huhutv.down.PlayerService;
import com.sylario.app.huhutv.log.LogUtil;
import com.sylario.app.huhutv.tools.ACache;
import com.sylario.app.huhutv.tools.ConnectionManager;
import com.sylario.app.huhutv.tools.ErrorCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONStringer;

public class VideoPlayerActivity extends ConnectionManager implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
	SurfaceView videoSurface;
	MediaPlayer player;
	VideoControllerView controller;
	private ProgressBar progressBar1;
	private ImageView loading_image;
	private int showController = 0;
	private String filename;
	PowerManager.WakeLock wakeLock;
	private SurfaceHolder videoHolder;
	public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String, Object>> cateList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static, so these maps are shared by every instance and keep their last value between
	 * launches.
	 */
	public static HashMap<String, Object> story_info = new HashMap<String, Object>();
	public static HashMap<String, Object> story_cate = new HashMap<String, Object>();
	public HashMap<String, Object> now_story_info = new HashMap<String, Object>();
	public HashMap<String, Object> now_story_info2 = new HashMap<String, Object>();
	public String to_type = "";
	public String tid = "";
	private String new_story_name = "story_cate_list_new";
	private String last_story_name = "story_last_name";
	private int play_last_story = 0;
	private int preloading_cnt = 0;
	private String file_id;
	private UserBean userBean;
	private ACache mcache;
	private ErrorCode errorCode;
	private ParseResultBean resultBean;
	private AlertDialog.Builder builder = null;

	private HomeKeyEventBroadCastReceiver receiverHome;

	/**
	 * init_video_time is stamped each time a video starts loading; buffering updates measure
	 * delta_time from it to apply the 15-second limit.
	 */
	private long init_video_time = 0;
	private long current_player_time = 0;
	private long delta_time = 0;
	/**
	 * Set by the response handler once the next item is parsed, cleared when that item is switched
	 * to; completion advances only while it is true.
	 */
	private boolean IfgetNextIdSucceed = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Receives the three system broadcasts registered in onCreate and reacts according to the
	 * action and its "reason" extra.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";// long press home
																// key or
																// activity
																// switch

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// home key
						Log.d("home1", "click Home");
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// long press home key or activity switch
						Log.d("home2", "click Home");
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.d("power_power", "SCREEN_OFF");
				try {
					// Pauses only a player that exists and is playing; a player released by the
					// timeout or back press is null and skipped.
					if (player != null) {
						Log.d("power_power", "SCREEN_OFF" + "player != null:" + player.toString() + "-" + player.isPlaying() + "-" + player.getCurrentPosition() + "");
						if (player.isPlaying()) {
							Log.d("power_power", "SCREEN_OFF" + "player.pause();");
							player.pause();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				Log.d("power_power", "SCREEN_ON");
				try {
					if (player != null) {
						Log.d("power_power", "SCREEN_ON" + "if(player != null)" + player.toString() + "-" + player.isPlaying() + "-" + player.getCurrentPosition() + "");
						Log.d("power_power", "SCREEN_ON" + "player.isPlaying())");
						// start is called whenever a player exists, regardless of whether it was
						// playing before the screen went off.
						player.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		Log.d("onCreate", "onCreate");

		// One receiver is registered under three separate filters; the single unregisterReceiver
		// in onDestroy removes all three registrations.
		receiverHome = new HomeKeyEventBroadCastReceiver();

		// 动态注册
		registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_SCREEN_ON));

		try {
			// Pauses the player held statically by PlayerService before this activity starts its
			// own.
			if (PlayerService.mMediaPlayer != null) {
				if (PlayerService.mMediaPlayer.isPlaying()) {
					PlayerService.mMediaPlayer.pause();
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		mcache = ACache.get(this);
		
		Intent intent = this.getIntent();
		if (intent.equals(null)) {
		} else {
			Bundle b = intent.getExtras();
			if (b != null) {
				if (b.containsKey("info")) {
					// Without an "info" extra the static story_info keeps the map from an earlier
					// launch; its "filename" and "id" entries must be present or toString throws.
					story_info = (HashMap<String, Object>) b.getSerializable("info");
				}
				LogUtil.trace("--bb--", "bbbb:" + b.toString());
			}
		}

		if (story_info != null) {
			now_story_info = story_info;
			filename = now_story_info.get("filename").toString();
			file_id = now_story_info.get("id").toString();
			Log.d("file_id___", file_id);
			addHistory();// 历史记录添加记录
		}

		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
		videoHolder = videoSurface.getHolder();
		// Playback starts only from surfaceCreated, so the callback must be registered here before
		// the surface exists.
		videoHolder.addCallback(this);
		controller = new VideoControllerView(this);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar12);
		loading_image = (ImageView) findViewById(R.id.loading_image);

	}

	private void videoPlayer_start() {
		try {
			// The first load creates the player; later loads (the next item, or surfaceCreated
			// after it) reset it back to the idle state so setDataSource is allowed again.
			if (player == null) {
				player = new MediaPlayer();
				Log.d("player.reset()", "new MediaPlayer()");
			} else {
				player.reset();
				Log.d("player.reset()", "player.reset()");
			}
			progressBar1.setVisibility(View.VISIBLE);
			loading_image.setVisibility(View.VISIBLE);

			init_video_time = System.currentTimeMillis();
			Log.d("current_time", "init_video_time: " + String.valueOf(init_video_time));

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			player.setDataSource(this, Uri.parse(filename));

			player.setOnPreparedListener(this);

			// Each buffering update doubles as a progress check: the playback position decides
			// whether to drop the loading views, show the controller once, or give up after the
			// time limit.
			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				public void onBufferingUpdate(MediaPlayer mp, int percent) {

					Log.d("buffer123", "buffer------------------------:" + percent);
					if (player != null) {
						current_player_time = System.currentTimeMillis();
						Log.d("current_time", "playertime: " + String.valueOf(current_player_time));
						delta_time = current_player_time - init_video_time;
						Log.d("current_time", "delta_time: " + String.valueOf(delta_time));
						// A position of 50 ms or more counts as playback having begun. Only in the
						// 50–59 ms window is the controller shown, so it appears once at the
						// start. The position is read once: hiding the views below takes time.
						int position = player.getCurrentPosition();
						if (position >= 50) {
							Log.d("123123123213", "123123123213");
							if (progressBar1 != null) {
								Log.d("player.getCurrentPosition()", ">=2000mhandler");
								progressBar1.setVisibility(View.GONE);
								loading_image.setVisibility(View.GONE);
							}
							if (position < 60) {
								if (!controller.isShown()) {
									controller.show();
								}
							}
						} else {
							// give up after 15 seconds without playback progress
							if (delta_time > 15000) {
								progressBar1.setVisibility(View.GONE);
								loading_image.setVisibility(View.GONE);
								// The player is released and nulled so later callbacks and the null
								// checks skip it. A non-null builder means the dialog is already up,
								// so repeated callbacks show only one dialog. OK clears it again.
								player.stop();
								player.release();
								player = null;
								if (builder == null) {
									builder = new AlertDialog.Builder(VideoPlayerActivity.this);
									builder.setMessage("由于网络问题，节目加载失败，请稍后再播，按确定退出");
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {

											dialog.dismiss();
											preloading_cnt = 0;
											builder = null;
											finish();

										}
									});

									AlertDialog dialog = builder.create();

									dialog.show();
								}
							}
						}
					}
				}
			});
			// Started on every load, so the next item requested always follows the file_id that is
			// loading now.
			Tv_getNextVideoInfo();
			// The player is stopped either way; playback moves on only if the next item's details
			// arrived, otherwise the activity stays on the finished video with the controller
			// hidden.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtil.trace("mp_ifComplete", "onCompletion");
					if (player != null) {
						player.stop();
					}
					if (IfgetNextIdSucceed) {
						Tv_turnToNextVideo();
					}
					if (controller.isShown()) {
						controller.hide();
					}
				}

			});
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs getNextVideoId on a new thread so building and posting the request happens off the
	 * calling thread.
	 */
	private void Tv_getNextVideoInfo() {
		try {
			Thread th = new Thread() {
				public void run() {

					getNextVideoId();
					Log.d("getNextVideoId", "getNextVideoId");
				}
			};
			th.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends two form fields through the inherited ClientPost: "u" with the user's uuid and uid,
	 * and "Tv_getNextVideo" with the current file_id, e.g. file_id "42" gives {"id":"42"}. Errors
	 * while building the request are caught and ignored, leaving IfgetNextIdSucceed unchanged.
	 */
	private void getNextVideoId() {
		try {
			mJson = new JSONStringer().object().key("uuid").value(UserBean.myInfoBean.getUuId()).key("uid").value(UserBean.myInfoBean.getUserId()).endObject().toString();
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("id").value(file_id);
			mJson2.endObject();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("u", mJson));
			LogUtil.trace("mJson2.toString()", "" + mJson2.toString());

			params.add(new BasicNameValuePair("Tv_getNextVideo", mJson2.toString()));
			ClientPost(params, new AsyncHttpResponseHandler() {
				public void onSuccess(String response) {
					Log.v("response", response+ "");
					// errorTest parses the response for the "Tv_getNextVideo" method; the error
					// flag and result string are then read from ParseResultBean's static
					// accessors.
					resultBean = errorTest(response, "Tv_getNextVideo");
					if (ParseResultBean.getIsErrorExist()) {
						errorCode = new ErrorCode();
						errorCode.ErrorHelp(VideoPlayerActivity.this);
					} else {
						try {
							Log.v("updataList1:", ParseResultBean.getResultDate() + "");
							if (ParseResultBean.getResultDate().equals(null)) {
								Log.d("updataList1:_list", "null_error");
							} else {
								// The result must be a JSON object with all six fields below; a
								// missing field throws, the empty catch ignores it, and
								// IfgetNextIdSucceed stays false.
								JSONObject obj = new JSONObject(ParseResultBean.getResultDate());
								Log.d("JSONArray_id_v", "all: " + obj.toString());
								Log.d("JSONArray_id_v", "id: " + obj.getString("id"));
								Log.d("JSONArray_id_v", "filename: " + obj.getString("filename"));
								HashMap<String, Object> map = new HashMap<String, Object>();
								Log.d("JSONArray_id_v", "map: " + map.toString());
								map.put("id", obj.getString("id"));
								map.put("cate_id", obj.getString("cate_id"));
								map.put("title", obj.getString("title"));
								map.put("thumb_image", obj.getString("thumb_image"));
								map.put("view_num", obj.getString("view_num"));
								map.put("filename", obj.getString("filename"));

								Log.d("JSONArray_id_v", "map: " + map.toString());
								// The map is stored before the flag is set, so a completion that
								// sees the flag also finds the new map.
								now_story_info2 = map;
								IfgetNextIdSucceed = true;
							}

						} catch (Exception e) {
						}
					}
				}
			});
		} catch (Exception e1) {

		}
	}

	/**
	 * Promotes the fetched item to current and clears the flag so another fetch must succeed
	 * before the next advance; the history entry and a fresh load, with its own next-item request,
	 * follow.
	 */
	private void Tv_turnToNextVideo() {
		Log.d("file_id___result", "now_story_info2: " + now_story_info2.toString());
		now_story_info = now_story_info2;
		IfgetNextIdSucceed = false;
		filename = now_story_info.get("filename").toString();
		file_id = now_story_info.get("id").toString();
		Log.d("file_id___result", "file_id: " + file_id);
		Log.d("file_id___result", "filename: " + filename);
		addHistory();// 历史记录
		videoPlayer_start();
	}

	/**
	 * Any touch shows the controller; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		controller.show();

		return false;
	}

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * videoPlayer_start configures the player before the surface is attached to it here; any
	 * exception from these two calls is ignored.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		videoPlayer_start();
		try {
			player.setDisplay(holder);
			player.prepareAsync();

		} catch (Exception e) {
		}
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	public void onPrepared(MediaPlayer mediaPlayer) {

		// The timeout in the buffering listener can null the player, so preparation finishing
		// after that does nothing.
		if (player != null) {
			// The controller drives playback through this activity's MediaPlayerControl methods
			// and anchors to the surface container.
			controller.setMediaPlayer(this);
			controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
			Log.d("onPrepared_player!=null", "player.start==========================================");

			player.start();

			// scale the surface to keep the video's aspect ratio
			int width = videoSurface.getWidth();
			int height = videoSurface.getHeight();
			float boxWidth = width;
			float boxHeight = height;
			float videoWidth = player.getVideoWidth();
			float videoHeight = player.getVideoHeight();
			float wr = boxWidth / videoWidth;
			float hr = boxHeight / videoHeight;
			float ar = videoWidth / videoHeight;
			// The smaller scale factor wins: a 1920x1080 box with 640x480 video gives wr 3 and hr
			// 2.25, so height stays 1080 and width becomes 1080 × 1.333 = 1440.
			if (wr > hr) {
				width = (int) (boxHeight * ar);
			} else {
				height = (int) (boxWidth / ar);
			}
			videoHolder.setFixedSize(width, height);
		}
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	protected void onResume() {
		Log.d("Play_onResume", "onResume");
		super.onResume();
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A new lock is created and acquired on every resume; onPause releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VideoPlayActivity");
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases only a lock that is still held, since pause() may already have released it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void pause() {
		// Pausing through the controller also lets the screen turn off by releasing the wake lock;
		// resuming with start() does not reacquire it.
		player.pause();
		if (wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void seekTo(int pos) {
		player.seekTo(pos);
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The key is handled here first, then the default handling still runs, so back also
		// reaches onBackPressed.
		pressKeyFun(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	private boolean pressKeyFun(int key) {
		Log.d("home-0", "pressKeyFun:" + key);
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			LogUtil.trace("MyKeyDown", "onkeydown=down");
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		// The first press only reveals the controller; while it is shown each press toggles
		// between play and pause.
		case KeyEvent.KEYCODE_ENTER:
			LogUtil.trace("MyKeyDown", "onkeydown=enter");
			if (!controller.isShown()) {
				Log.d("controller.isShowing()", "controller.isShowing()==false");
				controller.show();
			} else {
				Log.d("controller.isShowing()", "controller.isShowing()==true");
				if (!player.isPlaying()) {
					Log.d("controller.isShowing()", "player.start()");
					player.start();
				} else {
					Log.d("controller.isShowing()", "player.pause()");
					player.pause();
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			LogUtil.trace("MyKeyDown", "onkeydown=right");

			// With the controller shown, right jumps 15 s ahead, e.g. 30000 → 45000 ms;
			// controller.mPlayer is this activity, set in onPrepared, so the seek reaches
			// player.seekTo.
			if (!controller.isShown()) {
				Log.d("controller.isShowing()", "controller.isShowing()==false");
				controller.show();
			} else {
				int pos = player.getCurrentPosition();
				pos += 15000; // milliseconds
				controller.mPlayer.seekTo(pos);
				controller.setProgress();
				controller.show(10000);
			}
			controller.mPauseButton.requestFocus();
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			LogUtil.trace("MyKeyDown", "onkeydown=left");

			// With the controller shown, left jumps 5 s back, e.g. 12000 → 7000 ms; below 5000 the
			// negative value goes to seekTo unchanged.
			if (!controller.isShown()) {
				Log.d("controller.isShowing()", "controller.isShowing()==false");
				controller.show();
			} else {

				int pos = player.getCurrentPosition();
				pos -= 5000; // milliseconds
				controller.mPlayer.seekTo(pos);
				controller.setProgress();
				controller.show(10000);
			}
			controller.mPauseButton.requestFocus();
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			LogUtil.trace("MyKeyDown", "onkeydown=up");
			break;
		case KeyEvent.KEYCODE_POWER:  //电源键
			Log.d("KEYCODE_POWER", "KEYCODE_POWERout");
			try {
				// The power key stops, rather than pauses, a playing PlayerService player.
				if (PlayerService.mMediaPlayer != null) {
					Log.d("KEYCODE_POWER", "KEYCODE_POWERin");
					if (PlayerService.mMediaPlayer.isPlaying()) {
						Log.d("KEYCODE_POWER", "KEYCODE_POWERinin");
						PlayerService.mMediaPlayer.stop();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public boolean downPressed(KeyEvent event) {
		LogUtil.trace("ddddddddddddd", "downPressed-event.getKeyCode():" + event.getKeyCode() + "");

		// Only KEYCODE_DPAD_DOWN presses are matched and nothing is done for them; the method
		// always returns true.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				break;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("home-0", "code:" + event.getKeyCode() + " = getAction:1");

		return super.dispatchKeyEvent(event);
	}

	// keeps the current story first, followed by at most 11 earlier distinct entries
	private void addHistory() {
		ArrayList<HashMap<String, Object>> historyList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("story_history");
		// With a cached list, the current story goes first and every other entry with a different
		// "id" follows in order, e.g. [A, B, C] with B current becomes [B, A, C]; the cached list
		// is refilled and written back under "story_history".
		if (historyList != null) {

			ArrayList<HashMap<String, Object>> newHistory = new ArrayList<HashMap<String, Object>>();

			newHistory.add(now_story_info);

			int iMin = 0;

			for (int i = 0; i < historyList.size(); i++) {
				HashMap<String, Object> tmp = historyList.get(i);
				if (!tmp.get("id").equals(now_story_info.get("id"))) {
					newHistory.add(tmp);
					iMin++;
					// iMin counts only entries kept, so the list holds at most 12 items counting
					// the current one.
					if (iMin >= 11) {
						break;
					}

				}
			}

			historyList.clear();
			historyList.addAll(newHistory);

		} else {
			historyList = new ArrayList<HashMap<String, Object>>();
			historyList.add(now_story_info);
		}
		mcache.put("story_history", historyList);
	}

	@Override
	public void onBackPressed() {
		try {
			// The player is stopped and released, then nulled, so the null checks in the listeners
			// and onDestroy skip it afterwards.
			if (player != null) {
				player.stop();
				player.release();
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		player = null;
		finish();
		Log.d("onPrepared_player!=null", "finish");
		super.onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Stops without releasing; a null player's NullPointerException falls to the last
			// catch and is printed.
			player.stop();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 生命周期结束时释放
	@Override
	protected void onDestroy() {

		Log.i("-----pl", "onDestroy");
		super.onDestroy();

	    // The receiver is unregistered after super.onDestroy; any exception, for instance when it
	    // is no longer registered, is ignored.
	    if (receiverHome != null) {
			try {
				unregisterReceiver(receiverHome);
			} catch (Exception e) {
			}
		}
		// Releases a player still held at destruction; after a back press or timeout it is already
		// null.
		if (player != null) {
			player.release();
			player = null;
		}
		System.gc();

	}

}
