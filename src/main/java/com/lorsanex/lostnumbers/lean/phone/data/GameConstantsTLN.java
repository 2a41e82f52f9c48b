/*
 * Compile-time tuning values for levels, object counts, credit scrolling, hint and puzzle timers,
 * and the reference image size that polygon coordinates are authored against, plus int tables
 * indexed per level or per image.
 */
package com.lorsanex.lostnumbers.lean.phone.data;

public class GameConstantsTLN {

	public static final int MAX_NO_OF_IMAGES_PER_LEVEL  = 1;
	public static final int MAX_NO_OF_LEVEL = 2;
	public static final int MAX_OBJECTS_TO_FIND_PER_LEVEL = 15;
	public static final int CREDIT_TEXT_SCROLL_AMOUNT = 1;
	public static final int MAX_CREDIT_TEXT_SCROLL_THRESHOLD = 450;
	public static final int MIN_CREDIT_TEXT_SCROLL_THRESHOLD = -20;
	public static final int HINT_ACTIVATION_TIME = 60;
	/**
	 * GameDataTLN divides parsed polygon coordinates by this height and the width below, then
	 * multiplies by the on-screen image size.
	 */
	public static final int IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ = 768;
	public static final int IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ = 1024;
	public static final int CREDIT_SCROLL_TIMER = 30;
	public static final int MAX_GAME_TIMER = 0;
	public static final int MAX_PUZZLE_TIMER = 120;

	/**
	 * Holds two entries, as many as MAX_NO_OF_LEVEL, as does the next array.
	 */
	public static final int[] SCENE_NAME1 = 
		{2130837565, 2130837577}; 

	public static final int[] GENERAL_OBJECT_XML_NAME1 = 
		{2131034125, 2131034137};

	public static final int[] OTHER_IMAGES_NAME1 = 
		{2130837685, 2130837694,
		2130837535, 2130837636 ,2130837526,
		2130837598,2130837600,2130837684};
}
