/*
 * Keeps the game's shared static state, tests a tap against the clickable quadrilaterals parsed
 * for the current image, and stores level progress in SharedPreferences. A caller fills pixelList
 * first, then calls varifyObjectFoundOrNot with each tap and the current drawn image size. Every
 * item is rescaled from the 1024x768 reference to that size and hit-tested by Polygon. A hit
 * removes its item from pixelList, so later taps can match only objects not yet found.
 */
package com.lorsanex.lostnumbers.lean.phone.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.lorsanex.lostinjungle.free.activities.PlayingGameScreenTLN;
import com.lorsanex.lostnumbers.lean.phone.parser.PixelParserTLN;

import java.util.ArrayList;
import java.util.Iterator;

public class GameDataTLN
{
	public  Point uniqueObjectPoint;
	public ArrayList<PixelParserTLN.Item> pixelList;
	public ArrayList<PlayingGameScreenTLN.FoundObjectPosition> foundObjectsPostionList;
	public static final String SHARED_PREF_FOR_GAME_DATA = "game_data_tln";
	public static final String GAME_LEVEL_TAG = "game_level_tln";
	public static final String PUZZLE_BONUS = "puzzle_bonus";
	/**
	 * Both arrays are sized by MAX_NO_OF_LEVEL, and each levelUnlocked element stays null until it
	 * is assigned.
	 */
	public static int[] bestTimeTaken = new int[GameConstantsTLN.MAX_NO_OF_LEVEL];
	public static Boolean[] levelUnlocked =new Boolean[GameConstantsTLN.MAX_NO_OF_LEVEL];
	public static Boolean findUniqueObjectFlag;
	public static String uniqueObjectName;
	public static Boolean restartTimer;
	public static boolean gameScreenLocked;
	public static boolean isOtherScreenLocked;
	public static Boolean gameCompleted;
	public static Boolean isHintButtonEnabled;
	public static Boolean hintTimerRunning;
	public static int hintTimeWhenPaused;
	public static Boolean gamePaused;
	public static int gameTimeWhenPaused;
	public static int currentBestTime;
	public static Boolean shouldRestoreInstance;
	/**
	 * Distance in scaled pixels used to probe four points around a tap, so a near miss still
	 * counts.
	 */
	private final int TOUCH_THRESHOLD = 10;

	public class Polygon
	{
		public Point[] vertices;
		/**
		 * Casts a horizontal ray to the right of the point and counts edge crossings; an odd count
		 * means inside.
		 */
		private boolean isInsidePolygon(Point  point)
		{
			boolean isInside = false;
			int counter = 0, i, xinters;
			Point p1, p2;

			int touchedItem = 0;
			for(int j=0; j< vertices.length; j++)
			{
				if(point.x == vertices[j].x && point.y == vertices[j].y)
				{
					touchedItem++;
					break;
				}
			}
			// A point lying exactly on a vertex counts as inside
			if(touchedItem > 0)
				return true;
			else
			{
				p1 = vertices[0];
				// Running i up to vertices.length makes i % length wrap to 0, closing the shape
				// with the last-to-first edge; vertices must hold at least one point.
				for (i = 1; i <= vertices.length; i++)
				{
					p2 = vertices[i % vertices.length];
					// The half-open y range (min excluded, max included) stops a vertex shared by
					// two edges from being counted twice.
					if (point.y > getMinimum(p1.y, p2.y) && point.y <= getMaximum(p1.y, p2.y) && point.x <= getMaximum(p1.x, p2.x))
					{
						// Horizontal edges are skipped, which also avoids dividing by zero below.
						if (p1.y != p2.y) {
							// Integer math gives the edge's x at the point's y, truncated:
							// p1=(0,0), p2=(10,10), point=(3,5) gives 5*10/10+0=5, and 3<=5 counts
							// a crossing.
							xinters = (int) ((point.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x);
							if (p1.x == p2.x || point.x <= xinters)
								counter++;
							}
					}
					p1 = p2;
				}
				if (counter % 2 != 0)
				{
					isInside = true;
				}
				else
				{
					isInside = false;
				}
				return isInside;
			}
		}

		private int getMinimum(int num1, int num2) {
			return (num1 < num2) ? num1 : num2;
		}

		private int getMaximum(int num1, int num2) {
			return (num1 > num2) ? num1 : num2;
		}

	}

	/**
	 * Returns the first matching polygon in scaled coordinates, or null when nothing matches;
	 * Integer.parseInt throws NumberFormatException if a coordinate is not an integer string.
	 */
	public Polygon varifyObjectFoundOrNot(int xOnPlayerClick, int yOnPlayerClick, int iScaledImageWidth, int iScaledImageHeight)
	{
		Iterator<PixelParserTLN.Item> iterator = pixelList.iterator();
		Polygon foundPolygon = null;
		Point touchPoint = new Point(xOnPlayerClick, yOnPlayerClick);
		while(iterator.hasNext())
		{
			Polygon poly = new Polygon();
			poly.vertices = new Point[4];
			PixelParserTLN.Item it = iterator.next();
			int highlightX1 = Integer.parseInt(it.lists.get("x1").toString());
			int highlightX2 = Integer.parseInt(it.lists.get("x2").toString());
			int highlightX3 = Integer.parseInt(it.lists.get("x3").toString());
			int highlightX4 = Integer.parseInt(it.lists.get("x4").toString());
			int highlightY1 = Integer.parseInt(it.lists.get("y1").toString());
			int highlightY2 = Integer.parseInt(it.lists.get("y2").toString());
			int highlightY3 = Integer.parseInt(it.lists.get("y3").toString());
			int highlightY4 = Integer.parseInt(it.lists.get("y4").toString());
			// Scales from the 1024-wide reference: with a drawn width of 2048, x1=512 becomes
			// 512/1024*2048=1024, and the cast drops any fraction.
			highlightX1 = (int)(((float)highlightX1/(float)GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ)*iScaledImageWidth);
			highlightX2 = (int)(((float)highlightX2/(float)GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ)*iScaledImageWidth);
			highlightX3 = (int)(((float)highlightX3/(float)GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ)*iScaledImageWidth);
			highlightX4 = (int)(((float)highlightX4/(float)GameConstantsTLN.IMAGE_WIDTH_WHEN_XML_POINTS_ARE_READ)*iScaledImageWidth);
			highlightY1 = (int)(((float)highlightY1/(float)GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ)*iScaledImageHeight);
			highlightY2 = (int)(((float)highlightY2/(float)GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ)*iScaledImageHeight);
			highlightY3 = (int)(((float)highlightY3/(float)GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ)*iScaledImageHeight);
			highlightY4 = (int)(((float)highlightY4/(float)GameConstantsTLN.IMAGE_HEIGHT_WHEN_XML_POINTS_ARE_READ)*iScaledImageHeight);

			poly.vertices[0] = new Point(highlightX1, highlightY1);
			poly.vertices[1] = new Point(highlightX2, highlightY2);
			poly.vertices[2] = new Point(highlightX3, highlightY3);
			poly.vertices[3] = new Point(highlightX4, highlightY4);
			// objectFound starts false, so the chain tests the tap itself, then right, down, left
			// and up offsets, and stops at the first hit.
			Boolean objectFound = false;

			if((!objectFound) && poly.isInsidePolygon(touchPoint))
				objectFound = true;

			else if((!objectFound) && poly.isInsidePolygon(new Point(touchPoint.x + TOUCH_THRESHOLD, touchPoint.y)))
				objectFound = true;

			else if((!objectFound) && poly.isInsidePolygon(new Point(touchPoint.x, touchPoint.y + TOUCH_THRESHOLD)))
				objectFound = true;

			else if((!objectFound) && poly.isInsidePolygon(new Point(touchPoint.x - TOUCH_THRESHOLD, touchPoint.y)))
				objectFound = true;

			else if((!objectFound) && poly.isInsidePolygon(new Point(touchPoint.x, touchPoint.y - TOUCH_THRESHOLD)))
				objectFound = true;

			if(objectFound)
			{
				foundPolygon = poly;
				it.lists.get("Name").toString();
				// The break right after removal keeps the iterator from advancing over the changed
				// list.
				pixelList.remove(it);
				break;
			}
		}
		return foundPolygon;
	}

	public static void setGameLevel(Context context, int gameLevel) 
	{
		// Mode 0 is MODE_PRIVATE, and the application context keeps the file shared across
		// activities.
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
				SHARED_PREF_FOR_GAME_DATA, 0);
		SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

		sharedPrefEditor.putInt(GAME_LEVEL_TAG, gameLevel);

		// commit writes synchronously, so the value is on disk before this returns; its success
		// flag is ignored.
		sharedPrefEditor.commit();
	}

	public static int getGameLevel(Context context) 
	{
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
				SHARED_PREF_FOR_GAME_DATA, 0);

		// Returns 1 when no level has been saved yet.
		return sharedPref.getInt(GAME_LEVEL_TAG, 1);
	}

	public static void setPuzzleBonusForThisLevel (Context context, int bonus) 
	{
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
				SHARED_PREF_FOR_GAME_DATA, 0);
		SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

		// One key is used for every level, so each call overwrites the previous bonus.
		sharedPrefEditor.putInt(PUZZLE_BONUS, bonus);

		sharedPrefEditor.commit();
	}

	public static int getPuzzleBonusForThisLevel(Context context) 
	{
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
				SHARED_PREF_FOR_GAME_DATA, 0);

		// Returns 0 when no bonus has been saved.
		return sharedPref.getInt(PUZZLE_BONUS, 0);
	}
}
