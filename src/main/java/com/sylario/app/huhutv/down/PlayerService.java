/*
 * A single static slot, null until some screen assigns a player.
 */
package com.sylario.app.huhutv.down;

import android.media.MediaPlayer;

/**
 * Holds the one media player that all screens share. It is a plain class, not an Android Service.
 */
public class PlayerService
{
	public static MediaPlayer mMediaPlayer;
}
