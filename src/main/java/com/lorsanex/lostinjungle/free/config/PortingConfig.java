package com.lorsanex.lostinjungle.free.config;

import android.widget.RelativeLayout.LayoutParams;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;

/**
 * This class contains all the preferences that need changes on a device to
 * device basis. e.g In case of high resolution devices , image resolutions may
 * be subjected to changes or layout required for low resolution devices might
 * be tweaked on the basis of current device on foot
 */
public class PortingConfig {
	

	public static LayoutParams getLayoutParamsForBonusButton( STANDARD_SCREEN_SIZE screenSize ) {
		float width = 70 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( true,
				1, false );
		float height = 70 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( false,
				1, false );
		LayoutParams lp = new LayoutParams( (int) width, (int) height );

		float sideMargin = 20 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( true,
				1, false );
		float topMargin = 20 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( false,
				1, false );
		lp.setMargins( (int) sideMargin, (int) topMargin, 0, 0 );

		return lp;

	}

	

	public static LayoutParams getLayoutParamsForMenuBackground( STANDARD_SCREEN_SIZE screenSize ) {
		float height = 120 * ScreenDimensionChecker.getScaleFactorForCurrentDevice( false,
				1, false );
		LayoutParams lp = new LayoutParams( LayoutParams.FILL_PARENT, (int) height );
		return lp;
	}

}
