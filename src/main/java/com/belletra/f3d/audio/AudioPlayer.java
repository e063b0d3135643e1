/*
 * Wraps one MediaPlayer behind a per-Context singleton for background music. play releases any
 * current player before creating the next, so at most one MediaPlayer exists at a time. stop
 * releases it too, and start rebuilds it from the remembered resource and loop flag. The enable
 * flag only gates play and start, so music already playing keeps on after disable().
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 背景音乐播放器（单例）<br>
 * Plays one raw resource at a time. While disabled, play and start do nothing. The last resource
 * asked for is kept, so start() after stop() plays it again from the beginning.
 */
public class AudioPlayer {
	private static AudioPlayer mInstance;

	private final Context mContext;
	private MediaPlayer mPlayer;
	private boolean mEnable = true;
	private int mResId;
	private boolean mLoop;

	private AudioPlayer(Context context) {
		mContext = context;
	}

	/**
	 * Creates the player once per application Context; later calls with the same Context keep the
	 * one that may be playing.
	 */
	public static void createSingleton(Context context) {
		// Contexts are compared by identity; a different one releases the old player before the
		// new instance replaces it.
		if (mInstance == null || mInstance.mContext != context) {
			if (mInstance != null) {
				mInstance.release();
			}
			mInstance = new AudioPlayer(context);
		}
	}

	public static AudioPlayer getSingleton() {
		return mInstance;
	}

	/**
	 * Starts the raw resource from the beginning, replacing what was playing. Nothing plays when
	 * the media can't be created.
	 */
	public void play(int resId, boolean loop) {
		// Remembered before the enable check, so a resource asked for while disabled plays on the
		// first start() after enable().
		mResId = resId;
		mLoop = loop;
		if (!mEnable) {
			return;
		}
		release();
		mPlayer = MediaPlayer.create(mContext, resId);
		if (mPlayer != null) {
			mPlayer.setLooping(loop);
			mPlayer.start();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Resumes the paused music, or plays the last resource again after stop().
	 */
	public void start() {
		if (!mEnable) {
			return;
		}
		if (mPlayer != null) {
			mPlayer.start();
		} else if (mResId != 0) {
			play(mResId, mLoop);
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			release();
		}
	}

	public void enable() {
		mEnable = true;
	}

	public void disable() {
		mEnable = false;
	}

	/**
	 * 释放播放器
	 */
	public void destroy() {
		release();
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
