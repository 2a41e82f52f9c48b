/*
 * Constants for the TLN screens, including screen ids 1 to 5, plus two helpers: one turns a
 * density-independent size into pixels, the other loads a drawable and sets a fixed alpha on it
 * for touch feedback.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActivityConstantsTLN {

	public static final int			ALPHA_VALUE_FOR_CLICK_EFFECT	= 4000;

	public static final int			IMAGE_VIEW_ID					= 999;

	public final static int			SPLASH_IMAGE_COUNT				= 21;
	public final static int			SPLASH_COUNTER					= 30;
	public final static int			TIMER_ALERT						= 200;

	public static int				SCREEN_HEIGHT					= 0;
	public static int				SCREEN_WIDTH					= 0;

	public final static int			SCREEN_ID_PLAY_GAME				= 1;
	public final static int			SCREEN_ID_EXIT_GAME_ALERT		= 2;
	public final static int			SCREEN_ID_LEVEL_COMPLETION_ALERT= 3;
	public final static int			SCREEN_ID_TIME_OVER_ALERT		= 4;
	public final static int			SCREEN_ID_FIND_UNIQUE_OBJ_ALERT	= 5;
	
	public static int getRelativePixelValue(Context context, float pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 11 at density 1.5 gives 16.5 + 0.5 =
		// 17.0, which becomes 17.
		return (int) (pixel * scale + 0.5f);
	}
	
	public static Drawable getDrawableForTouchGuesture(Context context, int drawableResourceId) {
		Drawable drawable = context.getResources().getDrawable(drawableResourceId);
		// mutate() gives this drawable its own state, so the alpha change does not reach other
		// drawables loaded from the same resource.
		drawable.mutate().setAlpha(ALPHA_VALUE_FOR_CLICK_EFFECT);
		return drawable;
	}
}
