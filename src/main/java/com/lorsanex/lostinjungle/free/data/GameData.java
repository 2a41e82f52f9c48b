/*
 * Holds the state of a hidden-object scene together with the player's saved progress. Static
 * fields keep game-wide flags, counters and per-level tables, while instance fields keep one
 * scene's object boxes, category prefixes and found counts. varifyObjectFoundOrNot hit-tests a tap
 * against the remaining boxes, moves a hit box from pixelList to foundObjectPixelList, and
 * increments the matching category counter. The static preference helpers store the current level
 * and scene position in a private preferences file named GameData.
 */
package com.lorsanex.lostinjungle.free.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorsanex.lostinjungle.free.parser.ParsePixels;

import java.util.ArrayList;

public class GameData {
	private static final String SHARED_PREF_FOR_LEVEL_NAME = "GameData";

	public static int goldCountWhenLocked;
	public static int zoomCountWhenLocked;
	public static int animalCountWhenLocked;
	public static int necessityCountWhenLocked;
	public static int fruitCountWhenLocked;
	public static boolean isOtherScreenLocked;
	public static int timeWhenPaused;

	/**
	 * Only gamePaused starts as false. The other Boolean fields here stay null until assigned, and
	 * unboxing a null one in a condition throws NullPointerException.
	 */
	public static Boolean gamePaused = false;
	public static Boolean shouldRestoreInstance;
	public static Boolean activateHintTimer;
	public static Boolean gameCompleted;
	public static Boolean restartTimer;
	public static int counterForHintTime;
	public static Boolean showFoundObjSubmsissionScreen;

	public static boolean gameScreenLocked;
	public static int level;

	private static final String KEY_LEVEL = "Level";
	private static final String KEY_POSITION = "Position";
	private static final String KEY_IS_UNLOCKED_LEVEL = "is_unlocked_level_";

	public static int currentBestTime;
	/**
	 * Sized 10 by 4 from GameConstants, the same shape as the scene grids, with every entry
	 * starting at 0.
	 */
	public static int bestTimeTaken[][] = new int[GameConstants.MAX_NO_OF_LEVEL][GameConstants.MAX_NO_OF_IMAGES_PER_LEVEL];
	/**
	 * Elements start as null because the array holds Boolean objects.
	 */
	public static Boolean levelUnlocked[] = new Boolean[GameConstants.MAX_NO_OF_LEVEL];

	public int fruitCount = 0;
	public int animalCount = 0;
	public int necessityCount = 0;
	public int goldCount = 0;

	/**
	 * Prefixes compared case-insensitively with the start of each object's name. All four must be
	 * non-null before a tap lands on an object, because their length() is read.
	 */
	public String fruitValue;
	public String animalValue;
	public String necessityValue;
	public String goldValue;

	public int totalObjectsToFind;

	/**
	 * Holds the boxes not yet found; each hit is removed from here. Both lists must be set before
	 * the first tap.
	 */
	public ArrayList<ParsePixels.Item> pixelList;
	public ArrayList<ParsePixels.Item> foundObjectPixelList;

	/**
	 * Scans pixelList in order and stops at the first box that contains the tap, so when boxes
	 * overlap the earlier one wins. Each bound is parsed as an integer (non-numeric text throws
	 * NumberFormatException) and rescaled from 600x600; for example, xMin 150 on an image shown
	 * 1200 wide becomes 150/600*1200 = 300. The bounds are inclusive.
	 */
	public Boolean varifyObjectFoundOrNot(int xMouse, int yMouse,
			int iScaledImageWidth, int iScaledImageHeight) {

		Boolean found = false;
		int xMin = 0;
		int yMin = 0;
		int xMax = 0;
		int yMax = 0;
		int counter = 1;

		Log.i("POS", "CLICKED AT POSITION (X,Y):  (" + xMouse + "," + yMouse
				+ ")");
		Log.i("POS", "current image dimen(iScaledImageWidth,iScaledImageHeight):  ("
				+ iScaledImageWidth + "," + iScaledImageHeight + ")");

		for (ParsePixels.Item obj : pixelList) {
			xMin = Integer.parseInt(obj.lists.get("xMin").toString());
			yMin = Integer.parseInt(obj.lists.get("yMin").toString());
			xMax = Integer.parseInt(obj.lists.get("xMax").toString());
			yMax = Integer.parseInt(obj.lists.get("yMax").toString());
			
			/*****************************************
			 * The points in the xml are scaled to the size 600 X 600
			 **********************************************************************************************
			 * The current image is shown in the background is scaled to size (iScaledImageWidth X
			 * 																   iScaledImageHeight)
			 **********************************************************************************************
			 * 1.So we need to check whether xMouse, yMouse is within the range XMin,XMax, YMin, YMax
			 * 		-First, convert XMin,XMax, YMin, YMax of 600x600 size image to (iScaledImageWidth x iScaledImageHeight) size
			 * 		-Then compare with xMouse, yMouse
			 * 2.if the selected object found, then remove the object from the pixelList
			 * 
			 *****************************************************************************/
			
			
			xMax = (int) ((xMax / (float)GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ)  * iScaledImageWidth);
			// The int cast rounds each scaled edge down.
			xMin = (int) ((xMin / (float)GameConstants.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ)  * iScaledImageWidth);
			yMax = (int) ((yMax / (float)GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * iScaledImageHeight);
			yMin = (int) ((yMin / (float)GameConstants.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ) * iScaledImageHeight);

			Log.i("POS", "OBJECT: " + counter);

			Log.i("POS", "@ postion....");
			Log.i("POS", "(X_MIN,Y_MIN):  (" + xMin + "," + yMin + ")");
			Log.i("POS", "(X_MAX,Y_MAX):  (" + xMax + "," + yMax + ")");
			Log.i("POS", ".");
			Log.i("------------", "-------------------------------------");

			counter++;
			if ((xMouse >= xMin && xMouse <= xMax && yMouse >= yMin && yMouse <= yMax)) {
				found = true;
				String objString = obj.lists.get("object").toString();
				// Categories are tried in the order fruit, animal, necessity, gold. A name that
				// matches none of them still counts as found but raises no counter.
				if (objString.regionMatches(true, 0, fruitValue, 0,fruitValue.length())) {
					fruitCount++;
				} else if (objString.regionMatches(true, 0, animalValue, 0,animalValue.length())) {
					animalCount++;
				} else if (objString.regionMatches(true, 0, necessityValue, 0,necessityValue.length())) {
					necessityCount++;
				} else if (objString.regionMatches(true, 0, goldValue, 0,goldValue.length())) {
					goldCount++;
				}
				// The newest find goes to the front of the list.
				foundObjectPixelList.add(0, obj);
				pixelList.remove(obj);
				Log.w("POS", "Found OBJECT:  " + objString);
				Log.i("POS", "-------------------------------------");
				// Leaving the loop right after removing obj from the list being iterated avoids a
				// ConcurrentModificationException on the next step.
				break;
			}
		}
		return found;

	}

	/**
	 * Defaults to level 1 when nothing has been stored, just as getScenePosition defaults to 0.
	 */
	public static int getGameLevel(Context context) {
		int gameLevel = 1;
		SharedPreferences sharedPref = context.getApplicationContext()
				.getSharedPreferences(SHARED_PREF_FOR_LEVEL_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null) {
			gameLevel = sharedPref.getInt(KEY_LEVEL, 1);
		}

		return gameLevel;
	}

	public static void setGameLevel(Context context, int gameLevel) {
		SharedPreferences sharedPref = context.getApplicationContext()
				.getSharedPreferences(SHARED_PREF_FOR_LEVEL_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null) {

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(KEY_LEVEL, gameLevel);
			// commit() writes synchronously and replaces any earlier value under the same key.
			editor.commit();
		}

		return;
	}

	public static int getScenePosition(Context context) {
		int position = 0;
		SharedPreferences sharedPref = context.getApplicationContext()
				.getSharedPreferences(SHARED_PREF_FOR_LEVEL_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null) {
			position = sharedPref.getInt(KEY_POSITION, 0);
		}

		return position;
	}

	public static void setScenePosition(Context context, int position) {
		SharedPreferences sharedPref = context.getApplicationContext()
				.getSharedPreferences(SHARED_PREF_FOR_LEVEL_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null) {

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(KEY_POSITION, position);
			editor.commit();
		}

		return;
	}
}
