/*
 * Sizes and positions the buy image. Base width, height and top margin are chosen by exact device
 * resolution, then scaled by ScreenDimensionChecker's per-axis factors and centered horizontally.
 */
package com.lorsanex.lostinjungle.free.config;

import android.content.res.Configuration;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;

public class PortingConfigForBuyImage {
	/**
	 * Both dimensions are read once when the class loads, so later calls keep using the values
	 * seen on first use.
	 */
	private static int currentScreenWidth  = ScreenDimensionChecker.getDeviceScreenWidth(true);
	private static int currentScreenHeight = ScreenDimensionChecker.getDeviceScreenHeight(true);
	
	public static LayoutParams getLayoutParamsForBuyImage(STANDARD_SCREEN_SIZE screenSize ){
		float width = 0.0f;
		float height = 0.0f;
		float topMargin = 0.0f;
		
		// Matches are exact. 1280x720 gives 200x130 with margin 85, while any resolution not
		// listed, for example 854x480, uses 205x130 with margin 90.
		if(currentScreenWidth == 480 && currentScreenHeight == 320){
			width = 250;
			height = 170;
			topMargin = 90;
			
		}else if(currentScreenWidth == 1280 && currentScreenHeight == 720){
			width = 200;
			height = 130;
			topMargin = 85;
			
		}else if(currentScreenWidth == 1280 && currentScreenHeight == 736){
			width = 180;
			height = 90;
			topMargin = 105;
			
		}else if(currentScreenWidth == 1280 && currentScreenHeight == 800){
			width = 100;
			height = 67;
			topMargin = 115;
			
		}else{
			width = 205;
			height = 130;
			topMargin = 90;
		}
		
		// Width uses the horizontal factor, and height and top margin use the vertical one.
		// screenSize is not consulted.
		width = width * ScreenDimensionChecker.getScaleFactorForCurrentDevice(true,Configuration.ORIENTATION_PORTRAIT,false);
		height = height * ScreenDimensionChecker.getScaleFactorForCurrentDevice(false,Configuration.ORIENTATION_PORTRAIT,false);
		
		LayoutParams lp = new LayoutParams((int)width,(int)height);
		topMargin = topMargin * ScreenDimensionChecker.getScaleFactorForCurrentDevice(false,Configuration.ORIENTATION_PORTRAIT,false);
		lp.setMargins(0,(int)topMargin,0,0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		return lp;
	}

}
