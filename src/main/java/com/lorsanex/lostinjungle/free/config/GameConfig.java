/*
 * Per-screen-size lookup tables for zoom levels and a bottom margin. Each STANDARD_SCREEN_SIZE
 * maps to a minimum, maximum and default zoom count and to a three-entry zoom factor array.
 * Callers keep a zoom count between getMinZoomCount and getMaxZoomCount and pass it to
 * getZoomFactor to turn it into a factor. DIMEN_600x1024 and DIMEN_736x1280 share the tablet
 * values, and sizes not named in a switch keep the 320x480 values.
 */
package com.lorsanex.lostinjungle.free.config;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;

/**
 * This class contains the zoom settings and bottom margins for each supported
 * screen size.
 */
public final class GameConfig
{
	static public boolean						ENABLE_LOG					= false;
	
	private static final int					MIN_ZOOM_COUNT_FOR_320x480	= 0;
	private static final int					MAX_ZOOM_COUNT_FOR_320x480	= 2;
	private static final int					DEFAULT_ZOOM_COUNT_FOR_320x480	= 0;
	
	
	/**
	 * Indexed by zoom count 0 to 2, so on 320x480 a count of 1 gives -200.
	 */
	private static final int					ZOOM_FACTOR_FOR_320x480[]	= { -400, -200, 0 };
	
	private static final int					MIN_ZOOM_COUNT_FOR_480x800	= 0;
	private static final int					MAX_ZOOM_COUNT_FOR_480x800	= 2;
	private static final int					DEFAULT_ZOOM_COUNT_FOR_480x800	= 0;
	
	private static final int					ZOOM_FACTOR_FOR_480x800[]	= { 0, 200, 400 };
	
	private static final int					MIN_ZOOM_COUNT_FOR_TABLET	= 0;
	private static final int					MAX_ZOOM_COUNT_FOR_TABLET	= 2;
	private static final int					DEFAULT_ZOOM_COUNT_FOR_TABLET	= 0;
	
	/**
	 * Shared by both tablet sizes. For example, DIMEN_736x1280 at count 2 gives 500.
	 */
	private static final int					ZOOM_FACTOR_FOR_TABLET[]	= { 300, 400, 500 };
	
	/** Bottom margin values per screen size **/
	
	private static final int					BOTTOM_MARGIN_HTC			= -120;
	private static final int					BOTTOM_MARGIN_LG			= -120;
	
	private static final int					BOTTOM_MARGIN_GALXY         = -135;
	
	/***
	 * Get the bottom margin on the basis of current device
	 * 
	 * @param currentScreenSize
	 * @return
	 */
	
public static int getBottomMargin( STANDARD_SCREEN_SIZE currentScreenSize ) {
	   
	   // Sizes the switch does not name keep a margin of 0.
	   int marginValue = 0;
	   
	    switch ( currentScreenSize )
	    {
	            case DIMEN_320x480:         	
	           	
	            	marginValue = BOTTOM_MARGIN_HTC;
	            	
	               break;
	               
	            case DIMEN_480x800:
	            	
	               marginValue = BOTTOM_MARGIN_LG;
	              	
	            break;
	            
	            case DIMEN_600x1024:
	            	
	               marginValue = BOTTOM_MARGIN_LG;
	            break;
	            
	            case DIMEN_736x1280:
	            	
	               marginValue = BOTTOM_MARGIN_GALXY;
	             break;
	            
	  

	     }	  
		   return marginValue;
}
	
	public final static int getDefaultZoomCount( STANDARD_SCREEN_SIZE screenSize )
	{
		// Unlisted sizes get the 320x480 default.
		int defaultZoomCount = DEFAULT_ZOOM_COUNT_FOR_320x480;
		switch ( screenSize )
		{
			case DIMEN_320x480:
				defaultZoomCount = DEFAULT_ZOOM_COUNT_FOR_320x480;
				break;
				
			case DIMEN_480x800:
				defaultZoomCount = DEFAULT_ZOOM_COUNT_FOR_480x800;
				break;
				
			case DIMEN_600x1024:
			case DIMEN_736x1280:
				defaultZoomCount = DEFAULT_ZOOM_COUNT_FOR_TABLET;
				break;
		}
		return defaultZoomCount;
	}
	
	/***
	 * Get the zoom factor for the given screen size and zoom count
	 * 
	 * @param screenSize
	 * @return
	 */
	public final static int getZoomFactor( STANDARD_SCREEN_SIZE screenSize, int zoomCount )
	{
		// The 320x480 array is indexed before the switch. A zoomCount outside 0 to 2 therefore
		// throws ArrayIndexOutOfBoundsException for every screen size, so callers must clamp it
		// using getMinZoomCount and getMaxZoomCount.
		int zoomFactor = ZOOM_FACTOR_FOR_320x480[zoomCount];
		switch ( screenSize )
		{
			case DIMEN_320x480:
				zoomFactor = ZOOM_FACTOR_FOR_320x480[zoomCount];
				break;
				
			case DIMEN_480x800:
				zoomFactor = ZOOM_FACTOR_FOR_480x800[zoomCount];
				break;
				
			case DIMEN_600x1024:
			case DIMEN_736x1280:
				zoomFactor = ZOOM_FACTOR_FOR_TABLET[zoomCount];
				break;
		}
		return zoomFactor;
	}
	
	public final static int getMaxZoomCount( STANDARD_SCREEN_SIZE screenSize )
	{
		// All tables hold three entries, so every maximum is 2, the last valid index.
		int maxZoomCount = MAX_ZOOM_COUNT_FOR_320x480;
		switch ( screenSize )
		{
			case DIMEN_320x480:
				maxZoomCount = MAX_ZOOM_COUNT_FOR_320x480;
				break;
				
			case DIMEN_480x800:
				maxZoomCount = MAX_ZOOM_COUNT_FOR_480x800;
				break;
				
			case DIMEN_600x1024:
			case DIMEN_736x1280:
				maxZoomCount = MAX_ZOOM_COUNT_FOR_TABLET;
				break;
		}
		return maxZoomCount;
	}
	
	public final static int getMinZoomCount( STANDARD_SCREEN_SIZE screenSize )
	{
		int minZoomCount = MIN_ZOOM_COUNT_FOR_320x480;
		switch ( screenSize )
		{
			case DIMEN_320x480:
				minZoomCount = MIN_ZOOM_COUNT_FOR_320x480;
				break;
				
			case DIMEN_480x800:
				minZoomCount = MIN_ZOOM_COUNT_FOR_480x800;
				break;
				
			case DIMEN_600x1024:
			case DIMEN_736x1280:
				minZoomCount = MIN_ZOOM_COUNT_FOR_TABLET;
				break;
		}
		return minZoomCount;
	}
	
}
