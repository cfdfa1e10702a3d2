package com.norribex.iDMM.activities.meter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.mp42.iDMM.R;

/**
 * Audio function
 * 
 */
public class AudioPlayer {

	/**
	 * Sound helper singleton; the context is replaced on every getInstance call, so the most
	 * recent caller's context is the one used.
	 */
	private SoundPool flySoundPool;
	public static int flysoundID;
	private SoundPool mSoundPool;
	public static int btnsoundID;
	private MediaPlayer player;
	private static Context context;
	private static AudioPlayer instance = null;
	public static int xplaymoveID;
	boolean soundPoolLoadOK = false;

	private AudioPlayer() {

	}

	public static AudioPlayer getInstance(Context con) {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		context = con;
		return instance;
	}

	public void initSoundPool() {
		// Up to two streams play at once; the alarm sound loads asynchronously, so playing it
		// right after init may be silent.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		btnsoundID = mSoundPool.load(context, R.raw.alarm, 1);
	}

	/**
	 * 设置音量
	 * 
	 * @param value
	 */
	public void setVolume(int value) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}

	/**
	 * 取得当前音量
	 * 
	 * @return
	 */
	public int getVolume() {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 直接播放声音
	 * 
	 * @param soundId
	 *            资源文件ID
	 */
	public void playSoundEffect(int soundId) {
		try {
			// A new player is made per call; it releases itself when the sound ends.
			MediaPlayer player = MediaPlayer.create(context, soundId);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates the pool on first use; the id passed in should come from the pool's load call, such
	 * as btnsoundID.
	 */
	public void playSoundPool(int soundID) {
		if (mSoundPool == null) {
			initSoundPool();
		}
		mSoundPool.play(soundID, 1, 1, 0, 0, 1);

	}

	/**
	 * 后台模式播放(循环停止)
	 */
	public void playBackgroundEffect(int soundId) {
		try {
			// Stops and releases the earlier player so only one background sound plays at a time.
			if (player != null) {
				player.stop();
				player.release();
			}
			player = MediaPlayer.create(context, soundId);
			// 开始播放
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 停止播放
	 */
	public void stopBackgroundEffect() {
		// Setting player to null lets the next play call skip stop on a player that is already
		// stopped and released.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public void playSoundLoop(int soundId) {
		try {
			if (player != null) {
				player.stop();
				player.release();
			}
			player = MediaPlayer.create(context, soundId);
			player.setLooping(true);
			// 开始播放
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

}
