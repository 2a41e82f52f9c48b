package com.lorsanex.lostnumbers.lean.phone.parser;

import android.content.Context;

import com.lorsanex.lostnumbers.lean.phone.data.GameDataTLN;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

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

	private static String element(String tag, Object value) {
		return "<" + tag + ">" + value + "</" + tag + ">\n";
	}

	public void saveGameLevelDataToFile(Context context) {
		StringBuilder sb = new StringBuilder("<item>\n");
		for (int levelId = 0; levelId < GameDataTLN.levelUnlocked.length; levelId++) {
			sb.append("<" + STRING_LEVEL + ">\n");
			sb.append(element(STRING_LEVEL_ID, levelId));
			sb.append(element(STRING_IS_LEVEL_UNLOCKED, GameDataTLN.levelUnlocked[levelId]));
			sb.append(element(STRING_BEST_TIME, GameDataTLN.bestTimeTaken[levelId]));
			sb.append("</" + STRING_LEVEL + ">\n");
		}
		sb.append("</item>\n");
		try (FileOutputStream outputStream = new FileOutputStream(getSavedFile(context))) {
			outputStream.write(sb.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void retrieveSavedGameLevelDataFromFile(Context context) {
		File file = getSavedFile(context);
		if (!file.exists())
			return;
		try (InputStream inputStream = new FileInputStream(file)) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(inputStream, new RetreiveParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Only the presence of the file decides. */
	public static boolean shouldRestoreGameLevelData(Context context) {
		return getSavedFile(context).exists();
	}

	private static class RetreiveParser extends DefaultHandler {

		private final StringBuilder text = new StringBuilder();
		private int levelId;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			if (localName.equals(STRING_LEVEL_ID))
				levelId = Integer.parseInt(value);
			else if (localName.equals(STRING_IS_LEVEL_UNLOCKED))
				GameDataTLN.levelUnlocked[levelId] = Boolean.valueOf(value);
			else if (localName.equals(STRING_BEST_TIME))
				GameDataTLN.bestTimeTaken[levelId] = Integer.parseInt(value);
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}
	}
}
