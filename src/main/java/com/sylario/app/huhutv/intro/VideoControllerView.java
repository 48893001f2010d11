/*
 * setAnchorView adds the bar to the bottom of a parent and setMediaPlayer supplies the player it
 * drives. show refreshes the progress, times and button once, then posts mFadeOut; each show
 * cancels the pending fade first, so the delay restarts from the last call. The progress bar uses
 * a fixed 0 to 1000 scale instead of milliseconds.
 */
package com.sylario.app.huhutv.intro;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylario.app.huhutv.R;

import java.util.Locale;

/**
 * Play/pause button, progress bar and times laid over the bottom of an anchor view. It is showing
 * while visible inside the anchor, and show() hides it again after a timeout.
 */
public class VideoControllerView extends FrameLayout {
	/**
	 * Milliseconds, used by show() with no argument: the bar hides 3 seconds after the last show.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;

	public MediaPlayerControl mPlayer;
	public ImageButton mPauseButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	/**
	 * A Handler made with no arguments is bound to the looper of the thread that builds the view,
	 * so mFadeOut runs there.
	 */
	private Handler mHandler = new Handler();

	private final Runnable mFadeOut = new Runnable() {
		public void run() {
			hide();
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mEndTime = (TextView) findViewById(R.id.time);
		// A fixed 0 to 1000 scale lets setProgress map any duration onto the bar with integer
		// math.
		mProgress.setMax(1000);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 播放/暂停
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePausePlay();
			}
		});
		// hidden until show()
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	// Called on every prepare, so it first leaves any earlier parent.
	public void setAnchorView(ViewGroup view) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		view.addView(this, lp);
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	// timeout in ms, 0 keeps it shown
	public void show(int timeout) {
		setVisibility(View.VISIBLE);
		// show() may come before setMediaPlayer, e.g. from a touch
		if (mPlayer != null) {
			// The progress is refreshed once per show; nothing here updates it while the bar stays
			// visible.
			setProgress();
			updatePausePlay();
		}
		mHandler.removeCallbacks(mFadeOut);
		if (timeout != 0) {
			mHandler.postDelayed(mFadeOut, timeout);
		}
	}

	public void hide() {
		mHandler.removeCallbacks(mFadeOut);
		setVisibility(View.GONE);
	}

	public int setProgress() {
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			// Long arithmetic keeps 1000 times a long position from overflowing an int: at 30000
			// ms of 120000 the bar gets 1000*30000/120000 = 250. A duration of 0 or less leaves
			// the bar as it was.
			mProgress.setProgress((int) (1000L * position / duration));
		}
		// The buffer percentage is scaled by 10 onto the same 0 to 1000 range: 45% gives 450.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		// Returns the position in ms; show ignores it.
		return position;
	}

	private void updatePausePlay() {
		if (mPlayer.isPlaying()) {
			mPauseButton.setImageResource(R.drawable.playimg_pause);
		} else {
			mPauseButton.setImageResource(R.drawable.playimg_play_sel);
		}
	}

	// mm:ss
	private String stringForTime(int timeMs) {
		// Integer division drops the milliseconds and there is no hour field: 125000 ms gives
		// 02:05 and 3725000 ms gives 62:05.
		int totalSeconds = timeMs / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	/**
	 * The player contract the view relies on; only start, pause, isPlaying, getCurrentPosition,
	 * getDuration and getBufferPercentage are called here.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}
}
