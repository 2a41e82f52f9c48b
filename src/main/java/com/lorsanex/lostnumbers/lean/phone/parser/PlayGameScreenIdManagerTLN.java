/*
 * Persists a single int in private SharedPreferences through the application context, so every
 * activity reads and writes the same value. setScreenId commits synchronously, so a getScreenId
 * call right after returns the new id.
 */
package com.lorsanex.lostnumbers.lean.phone.parser;

import android.content.Context;

import com.lorsanex.lostinjungle.free.activities.ActivityConstantsTLN;

/**
 * Stores which view of the bonus play screen is showing (1 while the numbers are being found), so
 * that it survives the activity.
 */
public class PlayGameScreenIdManagerTLN {

	private static final String SHARED_PREF_NAME = "play_game_screen_id_tln";
	private static final String KEY_SCREEN_ID = "screen_id";

	public static void setScreenId(Context context, int screenId) {
		// Overwrites any earlier id; no range is checked.
		context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
				.edit().putInt(KEY_SCREEN_ID, screenId).commit();
	}

	/** Defaults to 1, the play view. */
	public static int getScreenId(Context context) {
		return context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_SCREEN_ID, ActivityConstantsTLN.SCREEN_ID_PLAY_GAME);
	}
}
