package com.lorsanex.lostnumbers.lean.free.config;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;

public final class GameConfigTLN
{
	/**
	 * Not final, so logging can be switched at runtime.
	 */
	public static boolean                                                   ENABLE_LOG = false;

	/*
	 * Description : Default zooming in and out for different screen sizes.
	 */

	private static final int DEFAULT_ZOOM_COUNT_FOR_320x480 = 0;
	private static final int DEFAULT_ZOOM_COUNT_FOR_480x800 = 0;
	private static final int DEFAULT_ZOOM_COUNT_FOR_TABLET = 0;
	private static final int MAX_ZOOM_COUNT_FOR_320x480 = 2;
	private static final int MAX_ZOOM_COUNT_FOR_480x800 = 2;
	private static final int MAX_ZOOM_COUNT_FOR_TABLET = 2;

	private static final int MIN_ZOOM_COUNT_FOR_320x480 = 0;
	private static final int MIN_ZOOM_COUNT_FOR_480x800 = 0;
	private static final int MIN_ZOOM_COUNT_FOR_TABLET = 0;
	/**
	 * Each zoom table has three entries, so a valid count is 0 to 2. The max zoom counts of 2 are
	 * the last valid index.
	 */
	private static final int[] ZOOM_FACTOR_FOR_320x480 = new int[] 
			{ 0, 0, 0 };

	private static final int[] ZOOM_FACTOR_FOR_480x800 = new int[] 
			{ 300, 300, 300 };

	private static final int[] ZOOM_FACTOR_FOR_TABLET = new int[] 
			{ 400, 400, 400 };
	
	/* begin code for handling board layout related */
    private static final int BOTTOM_MARGIN_HTC = -120;
	private static final int BOTTOM_MARGIN_LG = -120;
	private static final int BOTTOM_MARGIN_GALXY = -135;
	
	/**
	 * A screen size not listed here returns 0. A null size throws NullPointerException at the
	 * switch.
	 */
	public static int getBottomMargin(ScreenDimensionChecker.STANDARD_SCREEN_SIZE currentScreenSize)
	{
		int bottomMargin = 0;
		switch (currentScreenSize)
		{
			case DIMEN_320x480:
				bottomMargin = BOTTOM_MARGIN_HTC; 
				break;
			case DIMEN_480x800:
				bottomMargin = BOTTOM_MARGIN_LG; 
				break;
			case DIMEN_600x1024:
				bottomMargin = BOTTOM_MARGIN_LG; 
				break;
			case DIMEN_736x1280:
				bottomMargin = BOTTOM_MARGIN_GALXY; 
				break;
		}
		return bottomMargin;
	}
	/* end code for handling board layout related */
	
	/**
	 * Returns default zoom count ( number of time zoomed out ) while opening
	 * game.
	 * 
	 * @param screenSize
	 * @return
	 */
	public static final int getDefaultZoomCount (ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize)
	{
		// Unlisted screen sizes keep the 320x480 value.
		int returnValue = DEFAULT_ZOOM_COUNT_FOR_320x480;
		switch (screenSize)
		{
			case DIMEN_320x480:
				returnValue = DEFAULT_ZOOM_COUNT_FOR_320x480;
				break;
			case DIMEN_480x800:
				returnValue = DEFAULT_ZOOM_COUNT_FOR_480x800;
				break;
			case DIMEN_600x1024:
				// break intentionally not put here , so that it will
				// fall to next case automatically.
			case DIMEN_736x1280:
				returnValue = DEFAULT_ZOOM_COUNT_FOR_TABLET;
				break;
		}
		return returnValue;
	}
	
	/**
	 * Returns factor to zoom in and zoom out in terms of percentage based of
	 * supplied count
	 * 
	 * @param screenSize
	 * @param count
	 *            Number of times zoomed in or zoomed out, used as index into
	 *            the zoom factor table.
	 * @return
	 */
	public static final int getZoomFactor(ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize, int count)
	{
		// The index is read before the switch. A count outside 0..2 throws
		// ArrayIndexOutOfBoundsException for every screen size.
		int returnValue = ZOOM_FACTOR_FOR_320x480[count];
		switch (screenSize)
		{
			case DIMEN_320x480:
				returnValue = ZOOM_FACTOR_FOR_320x480[count];
				break;
			case DIMEN_480x800:
				returnValue = ZOOM_FACTOR_FOR_480x800[count];
				break;
			case DIMEN_600x1024:
				// break intentionally not put here , so that it will
				// fall to next case automatically.
			case DIMEN_736x1280:
				returnValue = ZOOM_FACTOR_FOR_TABLET[count];
				break;
		}
		return returnValue;
	}
	
	/**
	 * Returns max zoom count ( number of times screen will be zoomed in or
	 * zoomed out at max ).
	 * 
	 * @param screenSize
	 * @return
	 */
	public static final int getMaxZoomCount (ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize)
	{
		// Unlisted screen sizes keep the 320x480 maximum of 2.
		int returnValue = MAX_ZOOM_COUNT_FOR_320x480;
		switch (screenSize)
		{
			case DIMEN_320x480:
				returnValue = MAX_ZOOM_COUNT_FOR_320x480;
				break;
			case DIMEN_480x800:
				returnValue = MAX_ZOOM_COUNT_FOR_480x800;
				break;
			case DIMEN_600x1024:
				// break intentionally not put here , so that it will
				// fall to next case automatically.
			case DIMEN_736x1280:
				returnValue = MAX_ZOOM_COUNT_FOR_TABLET;
				break;
		}
		return returnValue;
	}

	/**
	 * Returns min zoom count ( number of times screen will be zoomed in or
	 * zoomed out at min ).
	 * 
	 * @param screenSize
	 * @return
	 */
	public static final int getMinZoomCount (ScreenDimensionChecker.STANDARD_SCREEN_SIZE screenSize)
	{
		// Unlisted screen sizes keep the 320x480 minimum of 0.
		int returnValue = MIN_ZOOM_COUNT_FOR_320x480;
		switch (screenSize)
		{
			case DIMEN_320x480:
				returnValue = MIN_ZOOM_COUNT_FOR_320x480;
				break;
			case DIMEN_480x800:
				returnValue = MIN_ZOOM_COUNT_FOR_480x800;
				break;
			case DIMEN_600x1024:
				// break intentionally not put here , so that it will
				// fall to next case automatically.
			case DIMEN_736x1280:
				returnValue = MIN_ZOOM_COUNT_FOR_TABLET;
				break;
		}
		return returnValue;
	}
	
}
