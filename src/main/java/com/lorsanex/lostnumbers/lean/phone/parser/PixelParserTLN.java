/*
 * SAX handler that turns a level's plist-style XML into Items, one per number to find, kept in
 * document order. It tracks only whether it is inside a dict and the last key seen there. Each key
 * outside a dict creates an Item and appends it at once, and the strings that follow inside the
 * dict are stored under the key before them.
 */
package com.lorsanex.lostnumbers.lean.phone.parser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the numbers of a bonus level, after ParsePixels:
 * {@code <item><array><key>7</key><dict><key>x1</key><string>120</string>...</dict>...</array></item>}.
 * A key outside a dict names a new Item; a key inside a dict names the corner value (x1..x4,
 * y1..y4, on the 1024x768 reference scene) that the next string sets.
 */
public class PixelParserTLN extends XmlHandlerTLN {

	public static final String NAME = "Name";

	private final RssFeed rssFeed = new RssFeed();
	private Item item;
	private boolean inDict;
	private String currentKey;

	public RssFeed getFeed() {
		return rssFeed;
	}

	@Override
	void startElement(String name) {
		if (name.equalsIgnoreCase("dict"))
			inDict = true;
	}

	@Override
	void endElement(String name, String value) {
		if (name.equalsIgnoreCase("dict")) {
			// Leaving the dict keeps currentKey, but strings between dicts are ignored because
			// inDict is now false.
			inDict = false;
		} else if (name.equalsIgnoreCase("key")) {
			if (inDict) {
				currentKey = value;
			} else {
				item = new Item();
				item.lists.put(NAME, value);
				rssFeed.getItems().add(item);
			}
		} else if (name.equalsIgnoreCase("string") && inDict && item != null && currentKey != null) {
			item.lists.put(currentKey, value);
		}
	}

	public static class RssFeed {
		private final ArrayList<Item> items = new ArrayList<>();

		public ArrayList<Item> getItems() {
			return items;
		}
	}

	/** lists holds Name and the eight corner values, all as Strings. */
	public static class Item {
		public Hashtable<String, Object> lists = new Hashtable<>();
	}
}
