/*
 * Plays a list of story audio items on a key-driven screen. onCreate reads the launch extras and
 * cached lists from ACache to fill dataList and now_story_info, then sends message 0 to mHandler,
 * which runs init_main on the UI thread. init_main wires the controls and, about 100 ms later,
 * signals mainHandler, which calls start_mp. start_mp finds the current story in dataList, shows
 * its text, and plays either a finished local download or the network filename, queueing a
 * download in the second case. goPlayNext steps through dataList, D-pad keys move control_sel
 * among the on-screen controls, and collection and history lists are kept in the cache under fixed
 * keys.
 */
package com.sylario.app.huhutv.intro;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sylario.app.huhutv.R;
import com.sylario.app.huhutv.bean.ParseResultBean;
import com.sylario.app.huhutv.bean.UserBean;
import com.sylario.app.huhutv.down.Async;
import com.sylario.app.huhutv.down.DataHelper;
import com.sylario.app.huhutv.down.DownVideo;
import com.sylario.app.huhutv.down.DownVideoService;
import com.sylario.app.huhutv.down.PlayerService;
import com.sylario.app.huhutv.log.LogUtil;
import com.sylario.app.huhutv.tools.ACache;
import com.sylario.app.huhutv.tools.ConnectionManager;
import com.sylario.app.huhutv.tools.ErrorCode;
import com.sylario.app.huhutv.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StoryPlayLocal extends ConnectionManager {

    /**
     * Wrapper whose own mMediaPlayer field holds the MediaPlayer that every playback method here
     * creates, resets, pauses, releases or sets to null.
     */
    public PlayerService mMediaPlayer;
    public static MediaPlayer mp;
    /**
     * Static so the progress Runnable can reach it. init_main binds it, onPrepared sets its max to
     * the track duration in milliseconds, and runn moves its progress once a second.
     */
    public static SeekBar seekBar;
    public static SurfaceView surfaceView;

    // 用户BEan
    private UserBean userBean;

    private String html_content = "";

    private ParseResultBean resultBean;
    private String share_img_path;

    private ErrorCode errorCode;

    /**
     * Story passed in the "info" extra, or restored from the cache key "play_current_story_info"
     * when a "last_play" extra is present. Its "cate_sel" value picks which cached category list
     * is loaded.
     */
    public static HashMap<String, Object> story_info = new HashMap<String, Object>();

    // ID
    private String UseID = "";
    // 下载图像阻塞
    @SuppressWarnings("unused")
    boolean blockLoadingNetworkImage = false;
    private ImageView imageLeft;
    private ImageView imageRight;
    private ImageView imageCollection;
    private ImageView imageShare;
    private ImageView imageLoop;
    // get from cacheUtil
    private ACache mcache;

    /**
     * Chooses which cached list becomes dataList: "last_play", "cate_story", "my_collection" or
     * "story_history". Any value shorter than two characters, including the default "", matches no
     * branch, so nothing posts message 0 and nothing plays.
     */
    public String to_type = "";
    public String tid = "";

    private Button header_left;
    private Button header_btn;

    private WebView mWebView;
    public boolean isPaused = false;
    private boolean isChanging = false;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private ProgressDialog progressDialog;

    private ImageView playimg;

    private ImageView imageList;
    private DataHelper dataHelper = null;
    private ListView mListView1 = null;
    public static int currentListItme = 0;
    /**
     * Ordered stories that start_mp and goPlayNext move through. Each map is read for "id",
     * "title", "content_full", "filename", "size" and "image", and toString on a missing key
     * throws.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> cateList = new ArrayList<HashMap<String, Object>>();
    /**
     * Story currently shown and played. It starts as the last story saved by start_mp, may be
     * replaced by a to_type branch in onCreate, and is then changed only by goPlayNext.
     */
    public HashMap<String, Object> now_story_info = new HashMap<String, Object>();

    private AudioManager audioManager = null;

    public static Context playContext;

    // 控制选中的框
    private int story_list_sel = 0;
    /**
     * Highlighted control. Values 1 to 4 show frames imagePlayimgSel1 to imagePlayimgSel4, and 5
     * means the content panel is expanded. Enter on 1 calls goPlayNext(1), on 2 toggles pause, on
     * 3 calls goPlayNext(2) and on 4 toggles the collection entry. The default 2 starts the
     * highlight on play/pause.
     */
    private int control_sel = 2;
    /**
     * On completion, 0 advances with goPlayNext(2); any other value releases the player and
     * replays the same story.
     */
    private int loop_type = 0;
    // 上次播放标记
    private int play_last_story = 0;
    // 名字
    private String new_story_name = "story_cate_list_new";
    /**
     * Cache key under which start_mp stores the current story; onCreate reads it back as the
     * starting now_story_info.
     */
    private String last_story_name = "story_last_name";
    private int mcache_time = 172800;

    // 对外静态大故事组
    public static List<String> mMusicList = new ArrayList<String>();
    // 任务列表
    public static List<Map<String, Async>> listTask = new ArrayList<Map<String, Async>>();

    public static TextView story_info_title = null;
    public static TextView story_info_title2 = null;
    public static TextView story_info_content = null;
    public static HashMap<String, Object> story_cate = new HashMap<String, Object>();
    public static int more_sleep_int = 0;

    /**
     * One receiver instance registered with three filters in onCreate; the single
     * unregisterReceiver call in onDestroy removes all three registrations.
     */
    private HomeKeyEventBroadCastReceiver receiverHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_story_play_ui);

        // Home-key reasons, screen off and screen on each arrive through their own registration of
        // the same receiver.
        receiverHome = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(receiverHome, new IntentFilter(Intent.ACTION_SCREEN_ON));

        // Static handle to the running activity, overwritten by each new instance.
        playContext = StoryPlayLocal.this;

        LogUtil.trace("----", "===============================");
        mcache = ACache.get(StoryPlayLocal.this);
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // Caching the passed story lets a later launch with "last_play" restore the same
                // story from "play_current_story_info".
                if (b.containsKey("info")) {
                    story_info = (HashMap<String, Object>) b.getSerializable("info");
                    mcache.put("play_current_story_info", story_info);
                }
                // 最后的播放信息
                if (b.containsKey("last_play")) {
                    story_info = (HashMap<String, Object>) mcache.getAsObject("play_current_story_info");
                    play_last_story = 1;
                }
                if (b.containsKey("story_cate")) {
                    story_cate = (HashMap<String, Object>) b.getSerializable("story_cate");
                    mcache.put("play_current_story_cate", story_cate);
                }

                if (b.containsKey("to_type")) {
                    to_type = b.getString("to_type");
                }
                if (b.containsKey("tid")) {
                    tid = b.getString("tid");
                }
                LogUtil.trace("--bb--", "bbbb:" + b.toString());
            }
        }

        // Default story for this launch. The to_type branches below overwrite it only when they
        // find their list; "last_play" keeps it if the cache misses.
        HashMap<String, Object> lastStory = (HashMap<String, Object>) mcache.getAsObject(last_story_name);
        if (lastStory != null) {
            now_story_info = lastStory;
        }

        if (to_type.length() > 1) {
            if (to_type.equals("last_play")) {

                // The key is built from cate_sel; for example cate_sel 3 gives "story_cate_3". A
                // missing cate_sel concatenates as "story_cate_null".
                ArrayList<HashMap<String, Object>> storyList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("story_cate_" + story_info.get("cate_sel"));
                if (storyList != null) {
                    dataList = storyList;
                    now_story_info = story_info;
                    // Message 0 makes mHandler run init_main on the UI thread, which in turn
                    // schedules start_mp.
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else {
                    // On a cache miss the screen is not initialised. The only feedback is a toast,
                    // and only when no connection is present.
                    if (!isConn(getApplicationContext())) {
                        Toast.makeText(getParent(), "没有网络！", 3000).show();
                    }
                }
            } else if (to_type.equals("cate_story")) {

                progressDialog = new ProgressDialog(this);
                // show builds and displays a new dialog, replacing the one from the previous line.
                // It stays up until mHandler gets message 3 after the player is prepared, and that
                // dismissal also schedules the slow-load timer.
                progressDialog = ProgressDialog.show(StoryPlayLocal.this, "", "正在加载...", true);
                progressDialog.setCancelable(true);
                LogUtil.trace("aaaa", "-----1");
                // With no story to match, dataList is not filled and playback does not begin.
                if (story_info != null) {
                    now_story_info = story_info;

                    ArrayList<HashMap<String, Object>> storyList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("story_cate_" + story_info.get("cate_sel"));
                    if (storyList != null) {
                        dataList = storyList;

                        LogUtil.trace("aaaa", "-----2");
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);

                    } else {
                        if (!isConn(getApplicationContext())) {
                            Toast.makeText(getParent(), "没有网络！", 3000).show();
                        }
                    }
                } else {
                    if (!isConn(getApplicationContext())) {
                        Toast.makeText(getParent(), "没有网络！", 3000).show();
                    }
                }
            } else if (to_type.equals("my_collection")) {
                progressDialog = new ProgressDialog(this);
                progressDialog = ProgressDialog.show(StoryPlayLocal.this, "", "正在加载...", true);
                progressDialog.setCancelable(true);

                now_story_info = story_info;

                // Uses the list that addCollection maintains, so the player steps through the
                // user's collected stories.
                ArrayList<HashMap<String, Object>> storyList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("collection_list");
                if (storyList != null) {
                    dataList = storyList;
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else {
                    if (!isConn(getApplicationContext())) {
                        Toast.makeText(getParent(), "没有网络！", 3000).show();
                    }
                }
            } else if (to_type.equals("story_history")) {
                progressDialog = new ProgressDialog(this);
                progressDialog = ProgressDialog.show(StoryPlayLocal.this, "", "正在加载...", true);
                progressDialog.setCancelable(true);
                now_story_info = story_info;
                // Uses the list that addHistory maintains, with the most recent story first.
                ArrayList<HashMap<String, Object>> storyList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("story_history");
                if (storyList != null) {
                    dataList = storyList;
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else {
                    if (!isConn(getApplicationContext())) {
                        Toast.makeText(getParent(), "没有网络！", 3000).show();
                    }
                }

            }
        }
    }

    /***
     * 加载缓慢提示Toast
     */
    private void initToast() {
        // Custom-layout toast with a slow-buffering hint. It is shown by the message 8000 handler
        // when playback has barely advanced.
        View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout,null);
        TextView toast_tv = (TextView) toastRoot.findViewById(R.id.toast_tv);
        toast_tv.setText("正在为您加载节目，如果缓冲时间较长，请检查您的网络，稍后再播");
        Toast toastStart = new Toast(StoryPlayLocal.this);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }

    /***
     * 初始化界面
     */
    private void init_main(int init_continue) {
        // Runs on the UI thread from mHandler message 0. It binds the controls and then, through a
        // short delay and mainHandler, triggers start_mp.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        imageCollection = (ImageView) findViewById(R.id.imageCollection);

        imageLeft = (ImageView) findViewById(R.id.imageLeft);
        imageRight = (ImageView) findViewById(R.id.imageRight);

        // 进度条
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        // The listener only tracks isChanging and writes the reported value back to the bar; it
        // issues no seek on the player.
        seekBar.setOnSeekBarChangeListener(seekbarChangeListener);

        // 收藏
        if (checkCollection()) {
            imageCollection.setImageResource(R.drawable.playimg_collection_sel);
        }
        //播放状态ImageView
        playimg = (ImageView) findViewById(R.id.imagePlay);
        // Starts with the play icon. hignSelectImg, called from start_mp, switches to the pause
        // icon once isPaused is cleared.
        playimg.setImageResource(R.drawable.playimg_play_sel);
        playimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.trace("--1", "-------1111");
                try {
                    // 暂停
                    if (!isPaused) {
                        mMediaPlayer.mMediaPlayer.pause();
                        isPaused = true;
                        playimg.setImageResource(R.drawable.playimg_play_sel);
                        Log.d("now_picture", "1 + " + String.valueOf(isPaused));
                    } else {
                        if (isPaused) {
                            mMediaPlayer.mMediaPlayer.start();
                            isPaused = false;
                            playimg.setImageResource(R.drawable.playimg_pause);
                            Log.d("now_picture", "2 + " + String.valueOf(isPaused));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        Log.d("now_picture", "3 + " + String.valueOf(isPaused));
        ImageView leftImg = (ImageView) findViewById(R.id.imageLeft);
        ImageView rightImg = (ImageView) findViewById(R.id.imageRight);

        // 向前
        leftImg.setClickable(true);
        // goPlayNext(1) moves to the entry after the current one in dataList (index + 1), and
        // goPlayNext(2) on the right image moves to index - 1.
        leftImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vb) {
                goPlayNext(1);

            }

        });
        rightImg.setClickable(true);
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vb) {
                goPlayNext(2);

            }

        });

        // 稍后通过mainHandler开始播放
        Thread background2 = new Thread(new Runnable() {

            public void run() {
                try {
                    Thread.sleep(100);

                } catch (InterruptedException e) {

                }
                sendMessage(1);
            }

            private void sendMessage(int what) {
                Message msg = Message.obtain();
                msg.what = what;

                mainHandler.sendMessage(msg);
            }
        });
        background2.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /********************************
     * 播放当前故事
     ********************************/
    public void start_mp() {
        // Searches from the end of dataList for the entry whose id matches now_story_info. For ids
        // [5, 7, 9], current id 7 gives index 1; an unmatched id leaves the last index, 2.
        LogUtil.trace("start_mp", "-----");
        int story_id = dataList.size() - 1;
        for (int i = dataList.size() - 1; i >= 0; i--) {
            HashMap<String, Object> map = dataList.get(i);

            if (now_story_info.get("id").toString().equals(map.get("id").toString())) {
                story_id = i;
                break;
            }
        }
        story_list_sel = story_id;
        // 内容
        TextView storyTitle = (TextView) findViewById(R.id.storyTitle);
        // title and content_full must be present in the map, because toString on a missing value
        // throws before playback starts.
        storyTitle.setText(now_story_info.get("title").toString());
        TextView storyContent = (TextView) findViewById(R.id.storyContent);
        storyContent.setText(now_story_info.get("content_full").toString());

        // Clearing isPaused before hignSelectImg makes the refreshed icon show pause, matching the
        // playback about to begin.
        isPaused = false;
        hignSelectImg();

        // Saved so that the next onCreate starts with this story as now_story_info.
        mcache.put(last_story_name, now_story_info);
        LogUtil.trace("sssssss", now_story_info.toString());
        
        // 1 means stream from "filename" and queue a download; 0 means a download record with
        // finish == 1 exists.
        int have_down = 1;
        // goPlayNext, completion and error all set the player to null, so a new MediaPlayer is
        // built here. Otherwise a reused player is either restarted (play_last_story) or reset to
        // the idle state, which setDataSource requires.
        if (mMediaPlayer.mMediaPlayer == null) {
            mMediaPlayer.mMediaPlayer = new MediaPlayer();
        } else {
            // 重新playList情况
            if (play_last_story == 1) {
                seekBar.setMax(mMediaPlayer.mMediaPlayer.getDuration());
                myHandler.post(runn);
                mMediaPlayer.mMediaPlayer.start();
            } else {
                try {
                    mMediaPlayer.mMediaPlayer.reset();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        try {
            String idval = now_story_info.get("id").toString();
            // The DAO comes from the lazily created helper. The record is looked up by the numeric
            // story id; a non-numeric id throws NumberFormatException, which the
            // IllegalArgumentException catch below takes.
            DownVideoService pvService = new DownVideoService(this.getHelper().getDownVideoDao());
            DownVideo dv = pvService.load(Integer.valueOf(idval));
            if (dv != null && dv.getFinish() == 1) {
                have_down = 0;
            }
            // 未下载完成时播放网络地址
            if (have_down == 1) {
                // prepareAsync returns at once. onPrepared then starts playback, sends message 3
                // to dismiss the dialog and schedule the timer, and sizes the seek bar to the
                // duration in milliseconds.
                mMediaPlayer.mMediaPlayer.setDataSource(now_story_info.get("filename").toString());
                mMediaPlayer.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.mMediaPlayer.start();
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                        // With an increment of 0, key presses do not move the bar's progress.
                        seekBar.setKeyProgressIncrement(0);
                        seekBar.setMax(mMediaPlayer.mMediaPlayer.getDuration());
                    }
                });
                mMediaPlayer.mMediaPlayer.prepareAsync();

            } else {
                Log.d("dv.getPath()", dv.getPath());
                String audioFilePath = dv.getPath();
                try {
                    // The downloaded file is passed by descriptor. The stream can be closed after
                    // setDataSource returns, because the player keeps its own reference to the
                    // descriptor.
                    File file = new File(audioFilePath);
                    if (file.canRead()) {
                        FileInputStream fis = new FileInputStream(file);
                        mMediaPlayer.mMediaPlayer.setDataSource(fis.getFD());
                        fis.close();

                    } else {
                        // An unreadable file falls back to the network address. Setting have_down
                        // to 1 also queues a new download further down.
                        mMediaPlayer.mMediaPlayer.setDataSource(now_story_info.get("filename").toString());
                        have_down = 1;
                    }
                    mMediaPlayer.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            LogUtil.trace("mp", "start start start");
                            mMediaPlayer.mMediaPlayer.start();
                            Message msg = new Message();
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                            seekBar.setKeyProgressIncrement(0);
                            seekBar.setMax(mMediaPlayer.mMediaPlayer.getDuration());
                        }
                    });

                    mMediaPlayer.mMediaPlayer.prepareAsync();
                } catch (FileNotFoundException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                }
            }

            LogUtil.trace("mp", "start");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts the one-second progress refresh whether or not preparation succeeded; runn keeps
        // reposting itself while the player is non-null.
        myHandler.post(runn);

        //没有下载则下载
        if (have_down == 1) {
            // Streamed stories are also downloaded so that a later play can use the local file.
            addDownTask();
        }
        // 当前结束
        mMediaPlayer.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                LogUtil.trace("mp", "onCompletion");
                if (loop_type == 0) {
                    goPlayNext(2);
                } else {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mMediaPlayer.mMediaPlayer != null) {
                        if (mMediaPlayer.mMediaPlayer.isPlaying()) {
                            mMediaPlayer.mMediaPlayer.stop();
                        }
                        mMediaPlayer.mMediaPlayer.release();
                        mMediaPlayer.mMediaPlayer = null;
                    }
                    // 从START开始
                    start_mp();
                }

            }
        });
        // Releases and clears the player so the next start_mp builds a fresh one. Returning false
        // reports the error as not handled.
        mMediaPlayer.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                try {
                    mMediaPlayer.mMediaPlayer.stop();
                    mMediaPlayer.mMediaPlayer.release();
                    mMediaPlayer.mMediaPlayer = null;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return false;
            }
        });

    }

    private void goPlayNext(int type) {
        // Type 2 picks index - 1 and wraps from the first entry to the last. Any other type picks
        // index + 1 and wraps from the last entry to the first. For ids [5, 7, 9] with current 7,
        // type 2 gives 5 and type 1 gives 9; with current 5, type 2 gives 9. An unmatched id gives
        // the last entry for type 2 and the first otherwise.
        if (dataList != null) {
            int story_id_c = dataList.size() - 1;
            int story_id_n = 0;
            for (int i = dataList.size() - 1; i >= 0; i--) {
                HashMap<String, Object> map = dataList.get(i);
                if (now_story_info.get("id").toString().equals(map.get("id").toString())) {
                    if (type == 2) {
                        if (i > 0) {
                            story_id_c = i - 1;
                        }
                    } else {
                        if (i < dataList.size() - 1) {
                            story_id_n = i + 1;
                        }
                    }
                    break;
                }
            }

            if (type == 2) {
                now_story_info = dataList.get(story_id_c);
            } else {
                now_story_info = dataList.get(story_id_n);
            }

            // The old player is stopped and released so start_mp creates a new one. If stop throws
            // because the player was never prepared, release is skipped and start_mp resets that
            // same player instead.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            try {
                if (mMediaPlayer.mMediaPlayer != null) {
                    mMediaPlayer.mMediaPlayer.stop();
                    mMediaPlayer.mMediaPlayer.release();
                    mMediaPlayer.mMediaPlayer = null;
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
            }
            // 从START开始
            start_mp();
        }
    }

    /********************************
     * 添加故事下载任务
     ********************************/
    @SuppressWarnings("deprecation")
    private void addDownTask() {
        // The DownVideo row (id, filename, title, size) is inserted on every call, before the task
        // check. Only the Async start below is de-duplicated.
        DownVideoService pvService = new DownVideoService(this.getHelper().getDownVideoDao());

        DownVideo theVideo = new DownVideo(Integer.valueOf(now_story_info.get("id").toString()).intValue(), now_story_info.get("filename").toString(), now_story_info.get("title")
                .toString(), now_story_info.get("size").toString());

        pvService.insert(theVideo);

        String xid = now_story_info.get("id").toString();
        boolean isHas = false;
        // Each listTask entry holds one id. For example, with [{"12": task}] and current id "12",
        // isHas becomes true and no second task is created.
        for (int i = 0; i < listTask.size(); i++) {
            Map<String, Async> taskMap = listTask.get(i);
            Async startTask = taskMap.get(xid);

            if (startTask != null) {
                isHas = true;
                break;
            }
        }
        if (isHas == false) {

            LogUtil.trace("getDataList start", "002");
            // The new task is registered in listTask before execute, so a call arriving right
            // afterwards already sees it.
            Async asyncTask = new Async(StoryPlayLocal.this);
            Map<String, Async> newTask = new Hashtable<String, Async>();
            newTask.put(xid, asyncTask);
            listTask.add(newTask);
            asyncTask.execute(xid);
        }
    }

    private void hignSelectImg() {
        // First hides all four selection frames, then re-applies every icon, and finally shows
        // only the frame for control_sel. When control_sel is 5, no frame is visible.
        ImageView imgSel1 = (ImageView) findViewById(R.id.imagePlayimgSel1);
        ImageView imgSel2 = (ImageView) findViewById(R.id.imagePlayimgSel2);
        ImageView imgSel3 = (ImageView) findViewById(R.id.imagePlayimgSel3);
        ImageView imgSel4 = (ImageView) findViewById(R.id.imagePlayimgSel4);
        imgSel1.setVisibility(View.GONE);
        imgSel2.setVisibility(View.GONE);
        imgSel3.setVisibility(View.GONE);
        imgSel4.setVisibility(View.GONE);

        //故事播放图片
        if (!isPaused) {
            playimg.setImageResource(R.drawable.playimg_pause);
        } else if (isPaused) {
            playimg.setImageResource(R.drawable.playimg_play_sel);
        }
        Log.d("hignSelectImg_playimg", String.valueOf(isPaused));

        // collection
        if (checkCollection()) {
            imageCollection.setImageResource(R.drawable.playimg_collection_sel);
        } else {
            imageCollection.setImageResource(R.drawable.playimg_collection);
        }
        //方向键
        imageLeft.setImageResource(R.drawable.playimg_left);
        imageRight.setImageResource(R.drawable.playimg_right);

        //故事播放图片
        if (!isPaused) {
            playimg.setImageResource(R.drawable.playimg_pause);
        } else if (isPaused) {
            playimg.setImageResource(R.drawable.playimg_play_sel);
        }
        Log.d("hignSelectImg_playimg", String.valueOf(isPaused));

        // 选中框
        if (control_sel == 1) {
            imgSel1.setVisibility(View.VISIBLE);
        }
        if (control_sel == 2) {
            imgSel2.setVisibility(View.VISIBLE);
        }
        if (control_sel == 3) {
            imgSel3.setVisibility(View.VISIBLE);
        }
        if (control_sel == 4) {
            imgSel4.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    public void animView(final View view, float fromX, float toX, float fromY, float toY) {
        // Hides the view, then runs a 500 ms translate with overshoot. setFillAfter keeps the end
        // position once the animation finishes.
        Log.i("view-top1", ":" + view.getTop());

        view.setVisibility(View.GONE);

        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setInterpolator(new OvershootInterpolator());
        // 时间
        animation.setDuration(500);
        animation.setStartOffset(0);
        animation.setFillAfter(true);

        animation.setRepeatCount(0);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(animation);

    }

    /***
     * 按键
     */
    boolean flag = true;
    boolean flag2 = false;

    /**
     * 键盘处理长短键
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Reached only after onKeyDown has called startTracking and the key is held. Switching to
        // long mode makes each repeated onKeyDown act immediately.
        switch (keyCode) {

        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            LogUtil.trace("Test", "Long press!");
            flag = false;
            flag2 = true;
            return true;
        default:
            break;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * 键盘按压
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short press: only logs here and leaves the action to onKeyUp. Long press (flag2 set):
        // every auto-repeat key-down calls pressKeyFun, so holding Down steps control_sel
        // repeatedly.
        switch (keyCode) {

        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            event.startTracking();
            if (flag2) {
                flag = false;
            } else {
                flag = true;
                flag2 = false;
            }
            if (flag) {
                LogUtil.trace("Test", "short onKeyDown!");
            } else {
                // 长按时按下即处理
                LogUtil.trace("Test", "Long onKeyDown!");
                pressKeyFun(keyCode);
            }
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 键盘按下短
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            event.startTracking();
            if (flag) {
                LogUtil.trace("Test", "Short");
            }
            break;
        default:
            break;
        }
        // 短按时抬起才处理
        if (flag) {
            pressKeyFun(keyCode);
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Resetting both flags makes the next D-pad press start out as a short press.
            flag = true;
            flag2 = false;
            return true;
        default:
            break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /***
     * 按键处理
     */
    private boolean pressKeyFun(int keyCode) {
        // Returns true for every key code. Centre/Enter act on the control selected by
        // control_sel, Up and Down move that selection, and Left and Right only log.
        Log.d("home-0", "pressKeyFun:" + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            LogUtil.trace("MyKeyDown", "onkeydown=enter" + ":" + control_sel);

            if (control_sel == 1) {
                // Control 1 steps to index + 1 and then marks the right arrow as selected.
                goPlayNext(1);
                hignSelectImg();

                imageRight.setImageResource(R.drawable.playimg_right_sel);
            } else if (control_sel == 2) {
                try {

                    // 暂停
                    if (!isPaused) {
                        try {
                            mMediaPlayer.mMediaPlayer.pause();
                        } catch (IllegalArgumentException | IllegalStateException e) {
                        }
                        isPaused = true;
                        playimg.setImageResource(R.drawable.playimg_play_sel);
                    } else {
                        if (isPaused) {
                            try {
                                mMediaPlayer.mMediaPlayer.start();
                            } catch (IllegalArgumentException | IllegalStateException e) {
                            }
                            isPaused = false;
                            playimg.setImageResource(R.drawable.playimg_pause_sel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hignSelectImg();

            } else if (control_sel == 3) {
                // Control 3 steps to index - 1 and then marks the left arrow as selected.
                goPlayNext(2);
                hignSelectImg();
                imageLeft.setImageResource(R.drawable.playimg_left_sel);

            } else if (control_sel == 4) {
                // 收藏
                addCollection();

                hignSelectImg();

            } else if (control_sel == 5) {

            }

            return true;
        case KeyEvent.KEYCODE_DPAD_UP:
            LogUtil.trace("MyKeyDown", "onkeydown=up");

            // Leaving control 5 collapses the content panel to 99 px with the first background.
            // The value then drops by one, with 1 as the minimum; for example 5 becomes 4.
            if (control_sel == 5) {
                RelativeLayout rel = (RelativeLayout) findViewById(R.id.playContentBg);
                rel.setBackgroundResource(R.drawable.play_content_bg1);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rel.getLayoutParams();
                lp2.height = 99;
                rel.setLayoutParams(lp2);
            }
            if (control_sel > 1) {
                control_sel = control_sel - 1;
            }

            hignSelectImg();

            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            LogUtil.trace("MyKeyDown", "onkeydown=down");

            // Steps from 1 up to 4. Down from 4, or from 5 again, sets 5 and expands the content
            // panel to 512 px with the second background, so 3 → 4 → 5 → 5.
            if (control_sel < 4) {
                control_sel = control_sel + 1;
            } else {
                control_sel = 5;
                // 展开故事内容
                RelativeLayout rel = (RelativeLayout) findViewById(R.id.playContentBg);
                rel.setBackgroundResource(R.drawable.play_content_bg2);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rel.getLayoutParams();
                lp2.height = 512;
                rel.setLayoutParams(lp2);

            }
            hignSelectImg();

            return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            LogUtil.trace("MyKeyDown", "onkeydown=left");

            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            LogUtil.trace("MyKeyDown", "onkeydown=right");

            return true;
        case KeyEvent.KEYCODE_POWER:
            // The power key stops a playing player. Any exception, for example on a null player,
            // is only printed.
            try {
                if (mMediaPlayer.mMediaPlayer != null) {
                    if (mMediaPlayer.mMediaPlayer.isPlaying()) {
                        mMediaPlayer.mMediaPlayer.stop();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            break;

        default:

            break;
        }
        return true;
    }

    /**
     * @param event
     * @return boolean
     */
    public boolean downPressed(KeyEvent event) {
        // Returns true for every event; the DPAD_DOWN test has an empty body.
        LogUtil.trace("ddddddddddddd", "downPressed" + "-" + "event.getKeyCode():" + event.getKeyCode());

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs each key event, then dispatches normally into onKeyDown, onKeyLongPress and
        // onKeyUp.
        Log.d("home-0", "code:" + event.getKeyCode() + " = getAction:1");
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        Log.i("-----pl", "onDestroy");
        super.onDestroy();
        // Cancels the slow-load timer and unregisters the receiver. An exception from
        // unregistering, such as an already removed receiver, is ignored.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (receiverHome != null) {
            try {
                unregisterReceiver(receiverHome);
            } catch (Exception e) {
            }
        }

        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // isActivityOut is inherited and is true between onPause and the next onResume.
        isActivityOut = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResumeStoryPlayLocal", "onResumeStoryPlayLocal");
        isActivityOut = false;
    }

    /**
     * 判断收藏
     */
    private boolean checkCollection() {
        // Has a side effect: history is updated before the check. Ids are compared with
        // Object.equals, so a String "5" and an Integer 5 do not match.
        addHistory();
        ArrayList<HashMap<String, Object>> collectionList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("collection_list");
        if (collectionList != null) {
            for (int i = 0; i < collectionList.size(); i++) {
                if (collectionList.get(i).get("id").equals(now_story_info.get("id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加入或移出收藏
     */
    private void addCollection() {
        // Toggles the current story in the cached collection list, sets the matching icon and
        // writes the list back.
        ArrayList<HashMap<String, Object>> collectionList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("collection_list");
        // checkCollection reads the same cache list, so when it returns true collectionList is not null
        // here. Only the first matching entry is removed.
        if (checkCollection()) {
            for (int i = 0; i < collectionList.size(); i++) {
                if (collectionList.get(i).get("id").equals(now_story_info.get("id"))) {
                    collectionList.remove(i);
                    break;
                }
            }
            imageCollection.setImageResource(R.drawable.playimg_collection);
        } else {
            if (collectionList == null) {
                collectionList = new ArrayList<HashMap<String, Object>>();
            }
            collectionList.add(now_story_info);
            imageCollection.setImageResource(R.drawable.playimg_collection_sel);
        }
        // The list is written back in both branches, so the collection stays cached even when the
        // toggle leaves it empty.
        mcache.put("collection_list", collectionList);
    }

    /**
     * 历史故事添加
     */
    private void addHistory() {

        // Puts now_story_info first, then keeps up to 11 earlier entries with other ids, giving at
        // most 12. For example, [A, B, C] with current B becomes [B, A, C]. A missing cache entry
        // gives [current].
        ArrayList<HashMap<String, Object>> historyList = (ArrayList<HashMap<String, Object>>) mcache.getAsObject("story_history");

        if (historyList != null) {

            ArrayList<HashMap<String, Object>> newHistory = new ArrayList<HashMap<String, Object>>();

            newHistory.add(now_story_info);

            int iMin = 0;
            for (int i = 0; i < historyList.size(); i++) {
                HashMap<String, Object> tmp = historyList.get(i);
                if (!tmp.get("id").equals(now_story_info.get("id"))) {
                    newHistory.add(tmp);
                    iMin++;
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

    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        /**
         * Extra key and values that carry the reason for ACTION_CLOSE_SYSTEM_DIALOGS.
         */
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    // The home key cancels the slow-load timer; recent apps only logs.
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        Log.d("home1", "click Home12");

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        Log.d("home2", "click Home");
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off pauses the player if it is playing; exceptions are printed.
                Log.d("power", "click Power");
                try {
                    if (mMediaPlayer.mMediaPlayer != null) {
                        if (mMediaPlayer.mMediaPlayer.isPlaying()) {
                            mMediaPlayer.mMediaPlayer.pause();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.d("power", "click Power on");
                try {
                    if (mMediaPlayer.mMediaPlayer != null) {
                        if (mMediaPlayer.mMediaPlayer.isPlaying()) {
                            mMediaPlayer.mMediaPlayer.start();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the slow-load timer, then closes the activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        StoryPlayLocal.this.finish();
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

        }
    };

    // 在主线程开始播放
    public Handler mainHandler = new Handler() {
        // Messages 1 and 2 start a thread whose only work is to post start_mp back to the UI
        // thread, so playback setup always runs on the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            case 2:
                Thread t = new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                start_mp();
                            }
                        });
                    }
                };
                t.start();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {

            // 0 builds the screen on the UI thread, 3 follows a successful prepare, 123 pauses,
            // and 8000 is the slow-load check sent by the timer task.
            if (msg.what == 0) {
                Thread t = new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                init_main(0);
                            }
                        });
                    }
                };
                t.start();
            } else

            if (msg.what == 3) {
                //show dismiss
                if (progressDialog != null) {
                    LogUtil.trace("propro", "kkkkkk:" + progressDialog.toString());
                    progressDialog.dismiss();
                    progressDialog = null;
                    
                    if (timer != null) {
                        timer.schedule(task, 2000, 5000);
                    }
                } else {
                    LogUtil.trace("propro", "ccccc:");
                }
            } else if (msg.what == 123) {
            	
            	try{
	                // Pauses only if not already paused. isPaused is set before the pause attempt,
	                // so the flag and icon change even if pause throws.
	                if (!isPaused) {
	                    isPaused = true;
	
	                    try {
	                        mMediaPlayer.mMediaPlayer.pause();
	                    } catch (IllegalArgumentException | IllegalStateException e) {
	                    }
	                    playimg.setImageResource(R.drawable.playimg_play_sel);
	                }
            	} catch (Exception e) {
	             e.printStackTrace();
		        } 
            }
            else if (msg.what == 8000) {
            	try{
	            	// Runs once, about 2 s after the dialog is dismissed. A position under 200 ms,
	            	// for example 0 while still buffering, shows the slow-load toast. The timer is
	            	// then cancelled, so the check does not repeat.
	            	current_progress_time = mMediaPlayer.mMediaPlayer.getCurrentPosition();
	             	Log.d("current_progress_time", String.valueOf(current_progress_time));
	             	if (current_progress_time < 200) {
	             		initToast();
	             	}
	                if (timer != null) {
	                	timer.cancel();
	        			timer = null;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
            }
        }
    };
    /**
     * Playback position in milliseconds, read by the message 8000 check.
     */
    private int current_progress_time = 0;
    private Handler mHandlerImg = new Handler() {
        public void handleMessage(Message msg) {

            // Message 1 shows the cached bitmap stored under the MD5 of the story's "image" value;
            // message 0 does nothing.
            if (msg.what == 1) {
                LogUtil.trace("ssssstory", "======111===111===111===111===111===111");

                ImageView storyImg = (ImageView) findViewById(R.id.storyImage);

                Bitmap storyBitmap = mcache.getAsBitmap(Tools.md5(now_story_info.get("image").toString()));

                storyImg.setImageBitmap(storyBitmap);

            } else if (msg.what == 0) {

            }
        }
    };
    /**
     * Created with the activity and scheduled by message 3. It is cancelled and set to null by the
     * message 8000 handler, the home key, onBackPressed and onDestroy.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
        	Log.d("player.getCurrentPosition()", "player.getCurrentPosition()==8000");
        	try{
        		Log.d("player.getCurrentPosition()", "player.getCurrentPosition()==8000in");
	            Message msg=new Message();
	            // The timer thread cannot touch the UI, so it hands the check to mHandler on the
	            // main thread.
	            msg.what=8000;
	            mHandler.sendMessage(msg);
        	} catch (IllegalArgumentException e) {
             
			} catch (IllegalStateException e) {
             
			} catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Handler myHandler = new Handler();
    // 每秒刷新进度条
    final Runnable runn = new Runnable() {
        public void run() {

            // Checks the static player field. While that field is non-null, the bar is updated and
            // the Runnable reposts itself every 1000 ms. Once it is null the loop ends until
            // start_mp posts it again. Errors from getCurrentPosition are ignored.
            if (PlayerService.mMediaPlayer != null) {

                try {
                    int iCurrent = mMediaPlayer.mMediaPlayer.getCurrentPosition();

                    seekBar.setProgress(iCurrent);

                } catch (Exception ex) {
                }
                // 一秒后再次执行
                myHandler.postDelayed(runn, 1000L);
            }
        }
    };
    /**
     *
     * SEEKBAR控制显示更改条
     *
     */
    private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
            isChanging = false;
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        // Writes the reported progress back to the bar. No seek is sent to the player here.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            seekBar.setKeyProgressIncrement(0);

            if (mMediaPlayer.mMediaPlayer != null) {
                try {
                    seekBar.setProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    protected DataHelper getHelper() {
        // Creates the ORMLite helper on first use and reuses it for the DownVideo DAO in start_mp
        // and addDownTask.
        if (dataHelper == null) {
            dataHelper = OpenHelperManager.getHelper(this, DataHelper.class);
        }
        return dataHelper;
    }

}
