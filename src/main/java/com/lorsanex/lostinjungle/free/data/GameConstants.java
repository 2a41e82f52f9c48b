/*
 * Central tables for the game's content: remote download locations, limits on levels and images,
 * and resource-id grids of 10 rows by 4 columns for thumbnails, scene pictures and raw pixel data.
 * This grid shape equals MAX_NO_OF_LEVEL by MAX_NO_OF_IMAGES_PER_LEVEL, and the download-flag
 * arrays take their sizes from the grids, so adding a row or column means changing all of them
 * together. With the current 12 backgrounds and 10 rows per grid, TOTAL_NO_OF_FILES_TO_DOWNLOAD
 * works out to 12 + 10*4 + 10*4 = 92. MAX_GAME_TIMER at 86400 seconds is 24 hours.
 */
package com.lorsanex.lostinjungle.free.data;

import com.lorsanex.lostinjungle.free.activities.R;

public class GameConstants {
	/******************************************************************************************************************************
	 * 
	 * 		Remote locations from which the game images are downloaded to the local storage of the device.
	 * 
	 ****************************************************************************************************************************/

	public static final String URL_PREFIX_FOR_SCENES = "http://downloads.example/ftp/game/LIJ/SCENES";

	public static final String URL_PREFIX_FOR_THUMBNAILS = "http://downloads.example/ftp/game/LIJ/THUMBNAILS";

	public static final String URL_PREFIX_FOR_BACKGROUND = "http://downloads.example/ftp/game/LIJ/BACKGROUND_ENGLISH";
	
	/*******************************************************************************************************************************
	 * MAX_GAME_TIMER is in sec..
	 * 
	 * Each level has rounds, rounds can be <= MAX_NO_OF_IMAGES_PER_LEVEL.
	 */

	public static final int MAX_GAME_TIMER = 86400; /*In Sec*/
	
	/**
	 * Must equal the row count of THUMBNAIL_NAME, SCENE_NAME and PIXEL_DATA, because GameData
	 * sizes its per-level tables from this value while the flag arrays here use the grids' own
	 * lengths.
	 */
	public static final int MAX_NO_OF_LEVEL = 10;
	
	/**
	 * Must equal the length of every grid row, because isThumbnailDownloaded and isSceneDownloaded
	 * take their width from row 0 alone.
	 */
	public static final int MAX_NO_OF_IMAGES_PER_LEVEL = 4;
	
	
	
	/*****************************************************************************************************************************/
	
	public static final int BACKGROUNDS_NAME[]  = new int[] {
					R.drawable.instruction1,
					R.drawable.instruction2,
					R.drawable.instruction3,
					R.drawable.story1,
					R.drawable.story2,
					R.drawable.plain_theme,
					R.drawable.level_background,
					R.drawable.selection_screen_bg,
					R.drawable.found_banana,
					R.drawable.before_game_over_scene_bg,
					R.drawable.before_next_level_bg,
					R.drawable.game_over_bg
	};
	
	/**
	 * Numbered 1 to 40 row by row, so entry [r][c] sits at the same index as the matching-numbered
	 * entries in SCENE_NAME and PIXEL_DATA.
	 */
	public static final int THUMBNAIL_NAME[][]  = new int[][] {
					
					{R.drawable.thumb1,R.drawable.thumb2,R.drawable.thumb3,R.drawable.thumb4},
					{R.drawable.thumb5,R.drawable.thumb6,R.drawable.thumb7,R.drawable.thumb8},
					{R.drawable.thumb9,R.drawable.thumb10,R.drawable.thumb11,R.drawable.thumb12},
					{R.drawable.thumb13,R.drawable.thumb14,R.drawable.thumb15,R.drawable.thumb16},
					{R.drawable.thumb17,R.drawable.thumb18,R.drawable.thumb19,R.drawable.thumb20},
					{R.drawable.thumb21,R.drawable.thumb22,R.drawable.thumb23,R.drawable.thumb24},
					{R.drawable.thumb25,R.drawable.thumb26,R.drawable.thumb27,R.drawable.thumb28},
					{R.drawable.thumb29,R.drawable.thumb30,R.drawable.thumb31,R.drawable.thumb32},
					{R.drawable.thumb33,R.drawable.thumb34,R.drawable.thumb35,R.drawable.thumb36},
					{R.drawable.thumb37,R.drawable.thumb38,R.drawable.thumb39,R.drawable.thumb40}
					
	};
	
	/**
	 * Uses the same 10x4 layout and numbering as the thumbnails.
	 */
	public static final int SCENE_NAME[][] =new int[][] {
					
					{R.drawable.image1,R.drawable.image2,R.drawable.image3,R.drawable.image4},
					{R.drawable.image5,R.drawable.image6,R.drawable.image7,R.drawable.image8},
					{R.drawable.image9,R.drawable.image10,R.drawable.image11,R.drawable.image12},
					{R.drawable.image13,R.drawable.image14,R.drawable.image15,R.drawable.image16},
					{R.drawable.image17,R.drawable.image18,R.drawable.image19,R.drawable.image20},
					{R.drawable.image21,R.drawable.image22,R.drawable.image23,R.drawable.image24},
					{R.drawable.image25,R.drawable.image26,R.drawable.image27,R.drawable.image28},
					{R.drawable.image29,R.drawable.image30,R.drawable.image31,R.drawable.image32},
					{R.drawable.image33,R.drawable.image34,R.drawable.image35,R.drawable.image36},
					{R.drawable.image37,R.drawable.image38,R.drawable.image39,R.drawable.image40}

	};
	
	/**
	 * Raw resources indexed exactly like SCENE_NAME.
	 */
	public static final int PIXEL_DATA[][] =new int[][] {
					
					{R.raw.data1,R.raw.data2,R.raw.data3,R.raw.data4},
					{R.raw.data5,R.raw.data6,R.raw.data7,R.raw.data8},
					{R.raw.data9,R.raw.data10,R.raw.data11,R.raw.data12},
					{R.raw.data13,R.raw.data14,R.raw.data15,R.raw.data16},
					{R.raw.data17,R.raw.data18,R.raw.data19,R.raw.data20},
					{R.raw.data21,R.raw.data22,R.raw.data23,R.raw.data24},
					{R.raw.data25,R.raw.data26,R.raw.data27,R.raw.data28},
					{R.raw.data29,R.raw.data30,R.raw.data31,R.raw.data32},
					{R.raw.data33,R.raw.data34,R.raw.data35,R.raw.data36},
					{R.raw.data37,R.raw.data38,R.raw.data39,R.raw.data40}

	};
	
	/*
	 * Download state flags for each background, thumbnail and scene image.
	 */

	public static Boolean isBackgroundDownloaded[] = new Boolean[BACKGROUNDS_NAME.length];

	/**
	 * Elements start as null rather than false, because this is an array of Boolean objects, so
	 * any code that reads a flag before it is assigned must allow for null.
	 */
	public static Boolean isThumbnailDownloaded[][] = new Boolean[THUMBNAIL_NAME.length][THUMBNAIL_NAME[0].length];

	/**
	 * Starts with the same nulls as the thumbnail flags, with one flag for each entry in
	 * SCENE_NAME.
	 */
	public static Boolean isSceneDownloaded[][] = new Boolean[SCENE_NAME.length][SCENE_NAME[0].length];

	/*
	 * Size of the image that the object points in the XML data refer to.
	 */
	public static final int IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ = 600;

	/**
	 * GameData divides object coordinates by these 600 sizes and multiplies by the displayed image
	 * size, so changing them rescales every hit box.
	 */
	public static final int IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ = 600;

	/*
	 * Used to calculate the % of files downloaded successfully.
	 */
	public static final int TOTAL_NO_OF_FILES_TO_DOWNLOAD = 
			
					/*********************************************************************
					 * Assuming Hi-res image takes 4 times the time than low-res image.
					 * *******************************************************************/
				
					(BACKGROUNDS_NAME.length)+
					(THUMBNAIL_NAME.length*4)+
					(SCENE_NAME.length*4);
	
}
