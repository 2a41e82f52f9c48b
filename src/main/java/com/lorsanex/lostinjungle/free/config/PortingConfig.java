/*
 * Builds RelativeLayout params for the bonus button and the menu background, scaling base sizes by
 * the per-axis factors from ScreenDimensionChecker. The first argument is true for widths and
 * false for heights.
 */
package com.lorsanex.lostinjungle.free.config;

import android.content.res.Configuration;
import android.widget.RelativeLayout.LayoutParams;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;

/**
 * This class contains all the preferences that need changes on a device to
 * device basis. e.g In case of high resolution devices , image resolutions may
 * be subjected to changes or layout required for low resolution devices might
 * be tweaked on the basis of current device on foot
 */
public class PortingConfig {
	

	/**
	 * A 70 by 70 base button with 20-unit left and top margins, each scaled on its own axis. The
	 * result depends only on the scale factors, not on screenSize.
	 */
	public static LayoutParams getLayoutParamsForBonusButton( STANDARD_SCREEN_SIZE screenSize ) {
		float width = 70 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( true,
				Configuration.ORIENTATION_PORTRAIT, false );
		float height = 70 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( false,
				Configuration.ORIENTATION_PORTRAIT, false );
		// The casts truncate, so with a factor of 1.5 the width is 105 and with 1.33 it is 93.
		LayoutParams lp = new LayoutParams( (int) width, (int) height );

		float sideMargin = 20 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( true,
				Configuration.ORIENTATION_PORTRAIT, false );
		float topMargin = 20 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( false,
				Configuration.ORIENTATION_PORTRAIT, false );
		lp.setMargins( (int) sideMargin, (int) topMargin, 0, 0 );

		return lp;

	}

	

	/**
	 * Full parent width, with a height of 120 base units scaled vertically.
	 */
	public static LayoutParams getLayoutParamsForMenuBackground( STANDARD_SCREEN_SIZE screenSize ) {
		float height = 120 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( false,
				Configuration.ORIENTATION_PORTRAIT, false );
		return new LayoutParams( LayoutParams.FILL_PARENT, (int) height );
	}

}
