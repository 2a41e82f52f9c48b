/*
 * Keeps a paused bonus game across restarts by writing a small XML document and reading it back
 * with a SAX handler. saveDataToFile builds the text by hand from the public static fields here
 * and from the pause fields of GameDataTLN. retriveSavedDataFromFile clears the two lists and lets
 * RetreiveParser fill the same fields again as each element closes. shouldResumePreviousGame looks
 * only at whether the file exists, so the saved state keeps coming back until deleteSavedFile
 * removes it.
 */
package com.lorsanex.lostnumbers.lean.phone.parser;

import android.content.Context;

import com.lorsanex.lostinjungle.free.activities.PlayingGameScreenTLN;
import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import static com.lorsanex.lostnumbers.lean.phone.parser.XmlHandlerTLN.element;

/**
 * Saves the paused bonus game to one XML file in the app's files directory and restores it, after
 * DataSaveRetriveManager: the status bar state, the numbers still to find, the places of the found
 * ones, and the clock and hint state of GameDataTLN. A null object list (unique-object mode) is
 * saved as absent and restored as null.
 */
public class DataSaveRetriveManagerTLN {

	private static final String TEMP_FILE_NAME = "saved_data_tln.xml";
	private static final String STRING_STATUS_DISPLAYED = "is_status_displayed";
	private static final String STRING_GAME_TIME_WHEN_PAUSED = "game_time_when_paused";
	private static final String STRING_HINT_TIME_WHEN_PAUSED = "hint_time_when_paused";
	private static final String STRING_HINT_BUTTON_ENABLED = "is_hint_button_enabled";
	private static final String STRING_HINT_TIMER_RUNNING = "hint_timer_running";
	private static final String STRING_OBJECT_LIST = "object_list";
	private static final String STRING_OBJECT = "object";
	private static final String STRING_POSITION_LIST = "position_list";
	private static final String STRING_POSITION = "position";

	/**
	 * Written through its toString; Boolean.valueOf reads anything other than true, ignoring case,
	 * back as false.
	 */
	public static Boolean isStatusDisplayed = false;
	/**
	 * Null is left out of the file. An empty list writes an empty object_list element, which
	 * restores as an empty list rather than null.
	 */
	public static ArrayList<PixelParserTLN.Item> objectList;
	public static ArrayList<PlayingGameScreenTLN.FoundObjectPosition> positionList;

	private static File getSavedFile(Context context) {
		return new File(context.getFilesDir(), TEMP_FILE_NAME);
	}

	public void saveDataToFile(Context context) {
		// Values go in as their toString without escaping, so the format relies on numbers,
		// booleans and plain names.
		StringBuilder sb = new StringBuilder("<item>\n");
		sb.append(element(STRING_STATUS_DISPLAYED, isStatusDisplayed));
		sb.append(element(STRING_GAME_TIME_WHEN_PAUSED, GameDataTLN.gameTimeWhenPaused));
		sb.append(element(STRING_HINT_TIME_WHEN_PAUSED, GameDataTLN.hintTimeWhenPaused));
		sb.append(element(STRING_HINT_BUTTON_ENABLED, GameDataTLN.isHintButtonEnabled));
		sb.append(element(STRING_HINT_TIMER_RUNNING, GameDataTLN.hintTimerRunning));
		if (objectList != null) {
			sb.append("<" + STRING_OBJECT_LIST + ">\n");
			for (PixelParserTLN.Item item : objectList) {
				sb.append("<" + STRING_OBJECT + ">\n");
				// Each entry of the Item's table becomes an element named after its key, so keys
				// must be valid XML names such as Name or x1. Hashtable order is not fixed, which
				// does no harm because entries are read back by name.
				for (Map.Entry<String, Object> entry : item.lists.entrySet())
					sb.append(element(entry.getKey(), entry.getValue()));
				sb.append("</" + STRING_OBJECT + ">\n");
			}
			sb.append("</" + STRING_OBJECT_LIST + ">\n");
		}
		if (positionList != null) {
			sb.append("<" + STRING_POSITION_LIST + ">\n");
			for (PlayingGameScreenTLN.FoundObjectPosition position : positionList)
				sb.append("<" + STRING_POSITION + ">" + element("X", position.points.get("X"))
						+ element("Y", position.points.get("Y")) + "</" + STRING_POSITION + ">\n");
			sb.append("</" + STRING_POSITION_LIST + ">\n");
		}
		sb.append("</item>\n");
		// Overwrites any earlier save in full.
		XmlHandlerTLN.write(getSavedFile(context), sb.toString());
	}

	/** Lists that the file does not hold are restored as null. The file itself is kept. */
	public void retriveSavedDataFromFile(Context context) {
		File file = getSavedFile(context);
		if (!file.exists())
			return;
		// Cleared before parsing so that a list absent from the file stays null instead of keeping
		// the previous game's. The scalar fields are not cleared and keep their values if missing.
		objectList = null;
		positionList = null;
		new RetreiveParser().parse(file);
	}

	/**
	 * Existence alone decides, so a partial or unreadable file still counts as a game to resume.
	 */
	public static boolean shouldResumePreviousGame(Context context) {
		return getSavedFile(context).exists();
	}

	public static void deleteSavedFile(Context context) {
		File file = getSavedFile(context);
		if (file.exists())
			file.delete();
	}

	private static class RetreiveParser extends XmlHandlerTLN {

		/**
		 * Non-null only between an object's start and end tags; this is how endElement tells an
		 * object's own fields from everything else.
		 */
		private PixelParserTLN.Item item;
		/**
		 * Hold the latest X and Y until the enclosing position closes; a position without them
		 * reuses the previous point's values.
		 */
		private float x, y;

		@Override
		void startElement(String localName) {
			// Lists are created at their opening tag, so empty lists restore as empty and not as
			// null.
			if (localName.equals(STRING_OBJECT_LIST))
				objectList = new ArrayList<>();
			else if (localName.equals(STRING_POSITION_LIST))
				positionList = new ArrayList<>();
			else if (localName.equals(STRING_OBJECT))
				item = new PixelParserTLN.Item();
		}

		@Override
		void endElement(String localName, String value) {
			if (localName.equals(STRING_OBJECT)) {
				objectList.add(item);
				item = null;
			} else if (item != null) {
				// Inside an object, every closing element is stored as a String whatever its name,
				// so restored values are text even if other types were saved.
				item.lists.put(localName, value);
			} else if (localName.equals("X")) {
				// Malformed text throws here; XmlHandlerTLN.parse prints it and stops, keeping
				// what was read before.
				x = Float.parseFloat(value);
			} else if (localName.equals("Y")) {
				y = Float.parseFloat(value);
			} else if (localName.equals(STRING_POSITION)) {
				positionList.add(new PlayingGameScreenTLN.FoundObjectPosition(x, y));
			} else if (localName.equals(STRING_STATUS_DISPLAYED)) {
				isStatusDisplayed = Boolean.valueOf(value);
			} else if (localName.equals(STRING_GAME_TIME_WHEN_PAUSED)) {
				GameDataTLN.gameTimeWhenPaused = Integer.parseInt(value);
			} else if (localName.equals(STRING_HINT_TIME_WHEN_PAUSED)) {
				GameDataTLN.hintTimeWhenPaused = Integer.parseInt(value);
			} else if (localName.equals(STRING_HINT_BUTTON_ENABLED)) {
				GameDataTLN.isHintButtonEnabled = Boolean.valueOf(value);
			} else if (localName.equals(STRING_HINT_TIMER_RUNNING)) {
				GameDataTLN.hintTimerRunning = Boolean.valueOf(value);
			}
		}
	}
}
