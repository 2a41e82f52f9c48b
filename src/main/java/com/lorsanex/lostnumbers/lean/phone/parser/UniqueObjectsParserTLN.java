package com.lorsanex.lostnumbers.lean.phone.parser;

import android.graphics.Point;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a unique object: its name and the places it may stand, in the plist style of the level
 * data: {@code <item><key>Name</key><string>7</string><array><dict><key>x</key><string>120</string>
 * <key>y</key><string>300</string></dict>...</array></item>}. Points are on the 1024x768 reference
 * scene.
 */
public class UniqueObjectsParserTLN extends DefaultHandler {

	private final RssFeed rssFeed = new RssFeed();
	private String currentKey;
	private Point point;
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
			point = new Point();
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (localName.equalsIgnoreCase("key")) {
			currentKey = value;
		} else if (localName.equalsIgnoreCase("dict")) {
			rssFeed.points.add(point);
			point = null;
		} else if (localName.equalsIgnoreCase("string") && currentKey != null) {
			if (point == null && currentKey.equalsIgnoreCase("Name"))
				rssFeed.uniqueObjectName = value;
			else if (point != null && currentKey.equalsIgnoreCase("x"))
				point.x = Integer.parseInt(value);
			else if (point != null && currentKey.equalsIgnoreCase("y"))
				point.y = Integer.parseInt(value);
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	public static class RssFeed {
		private final List<Point> points = new ArrayList<>();
		private String uniqueObjectName;

		public List<Point> getPoints() {
			return points;
		}

		public String getUniqueObjectName() {
			return uniqueObjectName;
		}
	}
}
