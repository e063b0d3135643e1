/*
 * Keeps a SoundPool of at most four simultaneous streams, plus a map from raw resource id to the
 * pool's sound id that fills on first add or play. When a play is refused, the sound id goes into
 * a pending set. The load-complete listener then plays it once, if its load succeeded and sound is
 * still enabled. disableSound clears that set, so nothing queued before disabling plays
 * afterwards.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 音效播放器（单例）<br>
 * Short sounds keyed by raw resource id. SoundPool loads asynchronously, so a sound asked for
 * while still loading plays once its load completes. Synchronized because sounds are played
 * from both the UI and the GL thread.
 */
public class SoundPlayer {
	private static final int MAX_STREAMS = 4;
	private static SoundPlayer mInstance;

	private final Context mContext;
	private final SoundPool mSoundPool;
	private final HashMap<Integer, Integer> mSoundIds = new HashMap<Integer, Integer>(); // raw id -> sound id
	private final HashSet<Integer> mPending = new HashSet<Integer>();
	private boolean mEnable = true;

	@SuppressWarnings("deprecation")
	private SoundPlayer(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// A status of 0 means the load succeeded; a failed load is still taken out of the
				// pending set but not played.
				playPending(sampleId, status == 0);
			}
		});
	}

	/**
	 * Creates the player once per application Context; later calls with the same Context keep the
	 * sounds already added.
	 */
	public static void createSingleton(Context context) {
		if (mInstance == null || mInstance.mContext != context) {
			if (mInstance != null) {
				// The old pool is released before the new instance, with its own empty map,
				// replaces it.
				mInstance.mSoundPool.release();
			}
			mInstance = new SoundPlayer(context);
		}
	}

	public static SoundPlayer getSingleton() {
		return mInstance;
	}

	public synchronized boolean hasSound(int resId) {
		return mSoundIds.containsKey(resId);
	}

	/**
	 * Loads the sound ahead of its first play.
	 */
	public synchronized void addSound(int resId) {
		if (!mSoundIds.containsKey(resId)) {
			mSoundIds.put(resId, mSoundPool.load(mContext, resId, 1));
		}
	}

	/**
	 * Plays the sound once, loading it first if it was never added. SoundPool refuses (returns 0)
	 * a sound that is still loading; such a sound is played when its load completes.
	 */
	public synchronized void playSound(int resId) {
		if (!mEnable) {
			return;
		}
		addSound(resId);
		// addSound above guarantees the key exists, so the unboxing here can't meet null.
		int soundId = mSoundIds.get(resId);
		if (mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f) == 0) {
			// A set, so three plays of the same sound while it loads still give one play when it
			// finishes.
			mPending.add(soundId);
		}
	}

	private synchronized void playPending(int soundId, boolean loaded) {
		if (mPending.remove(soundId) && loaded && mEnable) {
			mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public synchronized void enableSound() {
		mEnable = true;
	}

	public synchronized void disableSound() {
		mEnable = false;
		mPending.clear();
	}
}
