package com.lorsanex.lostnumbers.lean.phone.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the numbers of a bonus level, after ParsePixels:
 * {@code <item><array><key>7</key><dict><key>x1</key><string>120</string>...</dict>...</array></item>}.
 * A key outside a dict names a new Item; a key inside a dict names the corner value (x1..x4,
 * y1..y4, on the 1024x768 reference scene) that the next string sets.
 */
public class PixelParserTLN extends DefaultHandler {

	public static final String NAME = "Name";

	private final RssFeed rssFeed = new RssFeed();
	private Item item;
	private boolean inDict;
	private String currentKey;
	private final StringBuilder text = new StringBuilder();

	/** Errors are printed, not thrown; the feed keeps what was read before them. */
	public void parse(InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(inputStream, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RssFeed getFeed() {
		return rssFeed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("dict"))
			inDict = true;
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (localName.equalsIgnoreCase("dict")) {
			inDict = false;
		} else if (localName.equalsIgnoreCase("key")) {
			if (inDict) {
				currentKey = value;
			} else {
				item = new Item();
				item.lists.put(NAME, value);
				rssFeed.getItems().add(item);
			}
		} else if (localName.equalsIgnoreCase("string") && inDict && item != null && currentKey != null) {
			item.lists.put(currentKey, value);
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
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
