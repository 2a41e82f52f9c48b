/*
 * Persists the unlocked flag and best time of every bonus level to an XML file and reads them back
 * into GameDataTLN's arrays, which are indexed by level id. Saving writes one level element per
 * index of levelUnlocked. Restoring relies on level_id closing before the two values of its level,
 * because the parser remembers the last id and writes each value to that index.
 */
package com.lorsanex.lostnumbers.lean.phone.parser;

import android.content.Context;

import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;

import java.io.File;

import static com.lorsanex.lostnumbers.lean.phone.parser.XmlHandlerTLN.element;

/**
 * Saves and restores which bonus levels are open and their best scores, after
 * GameLevelDataSaveRetrieveManager: one level element per entry of GameDataTLN.levelUnlocked.
 */
public class GameLevelDataSaveRetrieveManagerTLN {

	private static final String TEMP_FILE_NAME = "game_level_saved_data_tln.xml";
	private static final String STRING_LEVEL = "level";
	private static final String STRING_LEVEL_ID = "level_id";
	private static final String STRING_IS_LEVEL_UNLOCKED = "is_level_unlocked";
	private static final String STRING_BEST_TIME = "best_time";

	private static File getSavedFile(Context context) {
		return new File(context.getFilesDir(), TEMP_FILE_NAME);
	}

	public void saveGameLevelDataToFile(Context context) {
		StringBuilder sb = new StringBuilder("<item>\n");
		// The bound comes from levelUnlocked alone, so bestTimeTaken must be at least as long.
		for (int levelId = 0; levelId < GameDataTLN.levelUnlocked.length; levelId++) {
			sb.append("<" + STRING_LEVEL + ">\n");
			sb.append(element(STRING_LEVEL_ID, levelId));
			sb.append(element(STRING_IS_LEVEL_UNLOCKED, GameDataTLN.levelUnlocked[levelId]));
			sb.append(element(STRING_BEST_TIME, GameDataTLN.bestTimeTaken[levelId]));
			sb.append("</" + STRING_LEVEL + ">\n");
		}
		sb.append("</item>\n");
		XmlHandlerTLN.write(getSavedFile(context), sb.toString());
	}

	public void retrieveSavedGameLevelDataFromFile(Context context) {
		// A missing file leaves the arrays as they are. A level id beyond the arrays' length
		// throws from the handler, and parse catches it, which ends the read at that point.
		new RetreiveParser().parse(getSavedFile(context));
	}

	/** Only the presence of the file decides. */
	public static boolean shouldRestoreGameLevelData(Context context) {
		return getSavedFile(context).exists();
	}

	private static class RetreiveParser extends XmlHandlerTLN {

		/**
		 * Starts at 0, so any value that appears before the first level_id goes to level 0.
		 */
		private int levelId;

		@Override
		void endElement(String localName, String value) {
			if (localName.equals(STRING_LEVEL_ID))
				levelId = Integer.parseInt(value);
			else if (localName.equals(STRING_IS_LEVEL_UNLOCKED))
				GameDataTLN.levelUnlocked[levelId] = Boolean.valueOf(value);
			else if (localName.equals(STRING_BEST_TIME))
				GameDataTLN.bestTimeTaken[levelId] = Integer.parseInt(value);
		}
	}
}
