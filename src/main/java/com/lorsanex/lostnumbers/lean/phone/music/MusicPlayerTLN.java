/*
 * Plays the bonus levels' looping background track and their click and hint sounds through
 * MediaPlayer, and their found sound through a SoundPool, all held in static fields. The
 * constructor first releases whatever players exist and then creates fresh ones. stopMusic
 * releases them and nulls the fields, and each play method checks for null, so calls in between do
 * nothing. playMusic and playHintEnabledMusic read the on/off flag from private SharedPreferences
 * before sounding; the click and found sounds do not read it.
 */
package com.lorsanex.lostnumbers.lean.phone.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lorsanex.lostinjungle.free.activities.R;

/**
 * Music and sounds of the bonus levels, after MusicPlayer: all players are static and shared, the
 * last one constructed wins. The sound setting is stored in SharedPreferences. Every call is a
 * no-op while no player exists; playMusic creates the players again after stopMusic.
 */
public class MusicPlayerTLN {

	private static final String SHARED_PREF_NAME = "music_settings_tln";
	private static final String KEY_PLAY_MUSIC = "play_music";

	private static MediaPlayer music;
	private static MediaPlayer clickMusic;
	private static MediaPlayer hintEnabledMusic;
	private static SoundPool objFoundSoundPool;
	private static int objFoundSoundPoolId;
	private static AudioManager audioManager;

	public MusicPlayerTLN(Context context) {
		// Releases any earlier set first, so constructing twice does not leave old players holding
		// media.
		stopMusic();
		// MediaPlayer.create returns null when it cannot prepare the resource, hence the null
		// checks here and in every method.
		music = MediaPlayer.create(context, R.raw.main_music_tln);
		clickMusic = MediaPlayer.create(context, R.raw.button_select_music_tln);
		hintEnabledMusic = MediaPlayer.create(context, R.raw.hint_enable_tln);
		if (music != null)
			music.setLooping(true);
		// maxStreams is 1, so at most one found sound plays at a time.
		objFoundSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load works asynchronously; a play issued before loading finishes may make no sound.
		objFoundSoundPoolId = objFoundSoundPool.load(context, R.raw.object_found_tln, 1);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Music is on until the player turns it off. */
	public static boolean shouldPlayMusic(Context context) {
		return getPreferences(context).getBoolean(KEY_PLAY_MUSIC, true);
	}

	public static void setMusicPlay(Context context, boolean playMusic) {
		// commit writes synchronously, so a read right after this call sees the new value.
		getPreferences(context).edit().putBoolean(KEY_PLAY_MUSIC, playMusic).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// Going through the application context means every caller reaches the same preferences
		// file.
		return context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isMusicPlaying() {
		return music != null && music.isPlaying();
	}

	public static void playMusic(Context context) {
		if (!shouldPlayMusic(context))
			return;
		if (music == null)
			new MusicPlayerTLN(context.getApplicationContext());
		if (music != null && !music.isPlaying())
			music.start();
	}

	public static void pauseMusic() {
		if (isMusicPlaying())
			music.pause();
	}

	/** A click that comes while the previous one still sounds is dropped. */
	public static void onClickMusic() {
		if (clickMusic != null && !clickMusic.isPlaying())
			clickMusic.start();
	}

	public static void onObjFoundMusic() {
		if (objFoundSoundPool != null) {
			float volume = getStreamVolumeRatio();
			// Both channels take the ratio; priority 1, no loop and normal rate.
			objFoundSoundPool.play(objFoundSoundPoolId, volume, volume, 1, 0, 1f);
		}
	}

	public static void playHintEnabledMusic(Context context) {
		if (shouldPlayMusic(context) && hintEnabledMusic != null && !hintEnabledMusic.isPlaying())
			hintEnabledMusic.start();
	}

	/** Sets every player to the music stream's current share of its maximum volume. */
	public static void updateVolume() {
		float volume = getStreamVolumeRatio();
		for (MediaPlayer player : new MediaPlayer[] { music, clickMusic, hintEnabledMusic }) {
			if (player != null)
				player.setVolume(volume, volume);
		}
	}

	private static float getStreamVolumeRatio() {
		if (audioManager == null)
			return 1f;
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: the stream at 6 of a maximum of 15 gives 0.4. With no AudioManager or a maximum
		// of 0, full volume 1 is used.
		return max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 1f;
	}

	/** Stops and releases every player; playMusic creates them again. */
	public static void stopMusic() {
		// stop is called only on a playing player, and release frees the media either way. The
		// fields are nulled afterwards, so isMusicPlaying and the play methods see no player.
		for (MediaPlayer player : new MediaPlayer[] { music, clickMusic, hintEnabledMusic }) {
			if (player != null) {
				if (player.isPlaying())
					player.stop();
				player.release();
			}
		}
		music = null;
		clickMusic = null;
		hintEnabledMusic = null;
		// The pool is released too, so onObjFoundMusic stays silent until a construction or
		// playMusic builds everything again.
		if (objFoundSoundPool != null) {
			objFoundSoundPool.release();
			objFoundSoundPool = null;
		}
	}
}
