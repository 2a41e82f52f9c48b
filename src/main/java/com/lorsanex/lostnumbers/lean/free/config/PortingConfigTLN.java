/*
 * Scales fixed pixel sizes for the current device by multiplying them by ScreenDimensionChecker's
 * scale factor and truncating the result to int. Text sizes and widths pass true as the first
 * argument, while margins pass false. Text size and bottom margin use the landscape orientation,
 * and the text-view layouts use portrait.
 */
package com.lorsanex.lostnumbers.lean.free.config;

import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;

public class PortingConfigTLN
{
    public static int getTextSize(ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize, int existingTextSize)
    {
        float returnValue = existingTextSize;
        // The cast drops the fractional part, so 20 * 1.5 = 30.0 gives 30, and 15 * 1.1 = 16.5
        // gives 16.
        returnValue = existingTextSize * ScreenDimensionChecker.getScaleFactorForCurrentDevice(true, Configuration.ORIENTATION_LANDSCAPE, false);
        return (int) returnValue;
    }
    
	public static int getBottomMargin(ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize, int existingBottomMargin)
	{
		float returnValue = existingBottomMargin;
	
		// Negative margins truncate toward zero, so -15 * 1.1 = -16.5 becomes -16.
		returnValue = existingBottomMargin * ScreenDimensionChecker.getScaleFactorForCurrentDevice(false, Configuration.ORIENTATION_LANDSCAPE, false);
	
		return (int) returnValue;
	}

	public static LinearLayout.LayoutParams getLayoutParamsForTextView(ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize)
	{
		int width = 250;
		// The base width of 250 is scaled, so a factor of 1.5 gives 375, and the height is left to
		// wrap the content.
		width = (int) (width * ScreenDimensionChecker.getScaleFactorForCurrentDevice(true, Configuration.ORIENTATION_PORTRAIT, false));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int topMargin = 20;
		// Only the top margin is set, scaled with the false-flag factor; left, right and bottom
		// stay 0.
		topMargin = (int) (topMargin * ScreenDimensionChecker.getScaleFactorForCurrentDevice(false, Configuration.ORIENTATION_PORTRAIT, false));
		lp.setMargins(0, topMargin, 0, 0);
		return lp;
	}
	
	public static LinearLayout.LayoutParams getLayoutParamsForGameOverTextView(ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize)
	{
		int width = 250;
		// Same scaled width as getLayoutParamsForTextView, but with no margins.
		width = (int) (width * ScreenDimensionChecker.getScaleFactorForCurrentDevice(true, Configuration.ORIENTATION_PORTRAIT, false));
		return new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

}
