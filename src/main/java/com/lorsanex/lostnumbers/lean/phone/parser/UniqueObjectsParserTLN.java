/*
 * SAX handler that collects one object's name and its possible positions into RssFeed. A dict
 * start opens a new Point, each key names the string that follows it, and the dict end appends the
 * Point. A string keyed Name therefore counts only outside a dict, and x or y only inside one.
 */
package com.lorsanex.lostnumbers.lean.phone.parser;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a unique object: its name and the places it may stand, in the plist style of the level
 * data: {@code <item><key>Name</key><string>7</string><array><dict><key>x</key><string>120</string>
 * <key>y</key><string>300</string></dict>...</array></item>}. Points are on the 1024x768 reference
 * scene.
 */
public class UniqueObjectsParserTLN extends XmlHandlerTLN {

	private final RssFeed rssFeed = new RssFeed();
	private String currentKey;
	private Point point;

	public RssFeed getFeed() {
		return rssFeed;
	}

	@Override
	void startElement(String name) {
		if (name.equalsIgnoreCase("dict"))
			point = new Point();
	}

	@Override
	void endElement(String name, String value) {
		if (name.equalsIgnoreCase("key")) {
			currentKey = value;
		} else if (name.equalsIgnoreCase("dict")) {
			// Points are kept in document order; a dict without x or y leaves that coordinate at
			// Point's default of 0.
			rssFeed.points.add(point);
			point = null;
		} else if (name.equalsIgnoreCase("string") && currentKey != null) {
			if (point == null && currentKey.equalsIgnoreCase("Name"))
				rssFeed.uniqueObjectName = value;
			else if (point != null && currentKey.equalsIgnoreCase("x"))
				point.x = Integer.parseInt(value);
			else if (point != null && currentKey.equalsIgnoreCase("y"))
				point.y = Integer.parseInt(value);
		}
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
