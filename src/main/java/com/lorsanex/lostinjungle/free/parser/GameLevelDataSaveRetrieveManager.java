/*
 * Stores per-level unlock flags and per-scene best times from GameData's static arrays in a small
 * XML text file in the app's private files directory. It reads them back with a SAX handler that
 * writes straight into those same arrays. Saving walks every level and, inside it, every scene
 * index, writing nested level and scene elements. Restoring reallocates the arrays when the root
 * item element opens, then fills them as each leaf element closes. Whether the file exists is the
 * only thing checked to decide if saved data is available.
 */
package com.lorsanex.lostinjungle.free.parser;

import android.content.Context;
import android.util.Log;

import com.lorsanex.lostinjungle.free.data.GameConstants;
import com.lorsanex.lostinjungle.free.data.GameData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * To save/retrieve game's previous scene and level completed data to/from file.
 */
public class GameLevelDataSaveRetrieveManager {
	private static final String STRING_LEVEL = "level";

	private static final String STRING_LEVEL_ID = "level_id";

	private static final String STRING_IS_LEVEL_UNLOCKED = "is_level_unlocked";

	private static final String STRING_SCENE = "scene";

	private static final String STRING_SCENE_ID = "scene_id";

	private static final String STRING_BEST_TIME = "best_time";

	/**
	 * Every method joins this name to getFilesDir(), so save, retrieve, the existence check and
	 * delete all act on one file.
	 */
	private static final String TEMP_FILE_NAME = "game_level_saved_data.xml";

	private static Context mContext;

	private String getStartTag(String tag_val) {
		return "<" + tag_val + ">";
	}

	private String getEndTag(String tag_val) {
		// End tags carry a trailing newline and start tags don't, so each leaf element ends its
		// own line; the parser trims element text to drop that whitespace.
		return "</" + tag_val + ">\n";
	}

	public void saveGameLevelDataToFile(Context context) {

		mContext = context;
		File file;
		String filePathToSave = context.getFilesDir().getPath() + File.separator + TEMP_FILE_NAME;
		file = new File(filePathToSave);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream outputStream = new FileOutputStream(filePathToSave);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

			bufferedOutputStream.write(getStartTag("item").getBytes());
			// Levels are numbered by array index, so three entries in levelUnlocked give level_id
			// 0, 1 and 2, which the parser uses directly as array indices.
			for (int level_id = 0; level_id < GameData.levelUnlocked.length; level_id++) {
				bufferedOutputStream.write(getStartTag(STRING_LEVEL).getBytes());
				bufferedOutputStream.write((getStartTag(STRING_LEVEL_ID) + level_id + getEndTag(STRING_LEVEL_ID))
						.getBytes());
				// A null entry makes toString throw here, and the outer catch then ends the save.
				bufferedOutputStream.write((getStartTag(STRING_IS_LEVEL_UNLOCKED)

				+ GameData.levelUnlocked[level_id].toString() + getEndTag(STRING_IS_LEVEL_UNLOCKED)).getBytes());

				// The scene count is taken from row 0 and used for every level.
				for (int scene_id = 0; scene_id < GameData.bestTimeTaken[0].length; scene_id++) {
					bufferedOutputStream.write(getStartTag(STRING_SCENE).getBytes());
					bufferedOutputStream.write((getStartTag(STRING_SCENE_ID) + scene_id + getEndTag(STRING_SCENE_ID))
							.getBytes());

					bufferedOutputStream.write((getStartTag(STRING_BEST_TIME) + GameData.bestTimeTaken[level_id][scene_id]
							+ getEndTag(STRING_BEST_TIME)).getBytes());

					bufferedOutputStream.write(getEndTag(STRING_SCENE).getBytes());

				}
				bufferedOutputStream.write(getEndTag(STRING_LEVEL).getBytes());

			}

			bufferedOutputStream.write(getEndTag("item").getBytes());

			try {
				// Closing the buffered stream flushes its bytes and closes outputStream as well,
				// so the second close has nothing left to do.
				bufferedOutputStream.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void retrieveSavedGameLevelDataFromFile(Context context) {
		InputStream inputStream;
		File file;
		String filePathToSave = context.getFilesDir().getPath() + File.separator + TEMP_FILE_NAME;
		file = new File(filePathToSave);
		if (file.exists()) {
			try {
				inputStream = new FileInputStream(filePathToSave);
				// Parse errors are caught inside parseStream, which also closes the stream in its
				// finally block before the close below runs.
				new RetreiveParser().parseStream(inputStream);

				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				Log.d("DEBUG", "Failed to parse the inputstream of game level data..");
			}
		}
	}

	public static boolean shouldRestoreGameLevelData(Context context) {
		File file;
		String filePathToSave = context.getFilesDir().getPath() + File.separator + TEMP_FILE_NAME;
		file = new File(filePathToSave);
		// Only existence is checked, so an empty or partly written file still returns true.
		if (file.exists()) {
			Log.d("DEBUG", "Should resume previous game level data..Returning \"true\"..");
			return true;
		} else {
			Log.d("DEBUG", "Nothing to  resume from previous game level data..Returning \"false\"..");
			return false;
		}
	}

	public static void deleteSavedGameLevelDataFile(Context context) {
		File file;
		String filePathToSave = context.getFilesDir().getPath() + File.separator + TEMP_FILE_NAME;
		file = new File(filePathToSave);
		if (file.exists()) {
			file.delete();
		}
	}

	/******* PARSER CLASS *********/

	// Inner class - SAX Handler
	static private class RetreiveParser extends DefaultHandler {

		/**
		 * Holds the character data since the last end tag, including the newline after that tag,
		 * so every read of it is trimmed.
		 */
		private StringBuilder text = new StringBuilder();

		/**
		 * These indices are carried from the latest level_id and scene_id into the leaf elements
		 * that follow, so ids must come before the values they index.
		 */
		private int levelId, sceneId;

		public RetreiveParser() {
		}

		public void parseStream(InputStream inputStream) {
			try {
				// Set up the XML Parser
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Namespace awareness makes the parser fill localName, which is the name
				// startElement and endElement compare.
				spf.setNamespaceAware(true);
				if (spf != null) {
					// Get a SAX Parser from the SAX Parser Factory
					SAXParser sp = spf.newSAXParser();
					// Parse the given input with the this object
					sp.parse(inputStream, this);
				}
			} catch (Exception e) {
				System.out.println("Exception while parsing saved data: \n" + e);
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (Exception e) {
					Log.e("Exception", "cannot close saved data inputStream..");
				}
			}
		}

		public void startElement(String uri, String localName, String qName, Attributes attr) {

			if (localName.equalsIgnoreCase("item")) {
				Log.d("DEBUG", "Retrieving saved data>found <item>");

				// New arrays sized by the game's maximums replace what GameData held, so levels or
				// scenes missing from the file come back as null flags and zero times.
				GameData.bestTimeTaken = new int[GameConstants.MAX_NO_OF_LEVEL][GameConstants.MAX_NO_OF_IMAGES_PER_LEVEL];
				GameData.levelUnlocked = new Boolean[GameConstants.MAX_NO_OF_LEVEL];

			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {

			// Example: after </level_id> the buffer holds "\n", then "true" is added, and trim
			// gives "true". A non-numeric id or time makes parseInt throw, which stops parsing and
			// keeps whatever was filled so far.
			if (localName.equalsIgnoreCase("item"))
				Log.d("DEBUG", "Retrieving saved data>found </item>");
			else if (localName.equalsIgnoreCase(STRING_LEVEL_ID))
				levelId = Integer.parseInt(text.toString().trim());

			else if (localName.equalsIgnoreCase(STRING_IS_LEVEL_UNLOCKED))
				GameData.levelUnlocked[levelId] = Boolean.valueOf(text.toString().trim());

			else if (localName.equalsIgnoreCase(STRING_SCENE_ID))
				sceneId = Integer.parseInt(text.toString().trim());

			else if (localName.equalsIgnoreCase(STRING_BEST_TIME))
				GameData.bestTimeTaken[levelId][sceneId] = Integer.parseInt(text.toString().trim());

			// Clearing on every end element, including scene and level, keeps one element's text
			// out of the next.
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		// Set the proxy so the program can access the external network
		public static void _setProxy() throws IOException {
			// Changes the process-wide system properties, so the effect is not limited to this
			// parser.
			Properties sysProperties = System.getProperties();
			sysProperties.put("proxyHost", "<Proxy IP Address>");
				sysProperties.put("proxyPort", "<Proxy Port Number>");
			System.setProperties(sysProperties);
		}
	}

}
