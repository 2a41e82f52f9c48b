package com.lorsanex.lostinjungle.free.parser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one RssFeed. Key/string pairs inside header fill the feed's fields.
 * Inside an array, a key read while no dict is open starts a new Item named by that key. The first
 * key after the array opens does the same, even inside a dict. Keys in the following dict choose
 * which bound the next string sets.
 */
public class ParsePixels extends DefaultHandler {

	/*
	 * NB: An XML DTD does not have to be used with a parser that utilizes
	 * namespaces, so if an element has no namespace, it is not a huge leap to
	 * put it into the default namespace. However, with a parser that supports
	 * namespaces, all of the elements, which share a namespace go into it and
	 * all elements that do not have a namespace exist together in the same
	 * namespace. This is important to know because if your XML has two elements
	 * that have the same name and they both have no namespace, there will be a
	 * collision and the elements cannot be accurately identified.
	 */

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean setHeader = false, setpixels = false, firstDict = false;

	private Item item;
	private RssFeed rssFeed;
	private int stringSwitchCount = 1;

	private StringBuilder text = new StringBuilder();

	/**
	 * Errors are printed, not thrown, and the stream is always closed, so a caller sees a failure
	 * only as a missing or partial feed.
	 */
	public void parse(InputStream urlInputStream) {

		try {
			// Set up the XML Parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			if (spf != null) {
				// Get a SAX Parser from the SAX Parser Factory
				SAXParser sp = spf.newSAXParser();
				// Parse the given input with the this object
				sp.parse(urlInputStream, this);

			}
		} catch (Exception e) {
			System.out.println("Exception: " + e);
			e.printStackTrace();
		} finally {
			try {
				if (urlInputStream != null)
					urlInputStream.close();
			} catch (Exception e) {
				Log.e("Exception", "cannot close URl InputStream..");
			}
		}

	}

	// ===========================================================
	// Methods
	// ===========================================================

	public RssFeed getFeed() {
		// If we want to retrieve our data, we need a method to return the
		// object
		return rssFeed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attr) {

		/*
		 * NB: Normally you have a switch statement here on localName. I used the
		 * endElement as the switch because the characters method is called
		 * between the startElement and endElement, meaning there's not really
		 * much to do in these methods during parsing.
		 * 
		 */
		if (localName.equalsIgnoreCase(ParserConstants.ITEM)) {

			// Each item element replaces the feed, so getFeed() returns only the last item in a
			// document, or null if there was none.
			rssFeed = new RssFeed();
		} else if ((localName.equalsIgnoreCase(ParserConstants.HEADER)) && rssFeed != null) {
			setHeader = true;
		} else if ((localName.equalsIgnoreCase(ParserConstants.ARRAY))) {
			// Opening an array leaves header and pixel modes and marks the next key as an object
			// name.
			setHeader = false;
			setpixels = false;
			firstDict = true;

		}else if ((localName.equalsIgnoreCase(ParserConstants.DICT))) {
			setpixels = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Nothing is recorded until an item element has created the feed. Because the buffer is
		// cleared only inside this block, text before the first item stays in it until the first
		// closing tag there.
		if (rssFeed != null) {
			if (localName.equalsIgnoreCase(ParserConstants.ITEM))
				item = null;

			// An unrecognised key leaves stringSwitchCount unchanged, so the next string is stored
			// under the previous key's field. Before any key, the initial value 1 routes a pixel
			// string to xMin.
			if (localName.equalsIgnoreCase(ParserConstants.KEY)) {
				String keyString =text.toString().trim();
				if (setHeader) {
					if(keyString.equalsIgnoreCase(ParserConstants.FRUIT)){
						stringSwitchCount=ParserConstants.FRUIT_INT;
					}else if(keyString.equalsIgnoreCase(ParserConstants.ANIMAL)){
						stringSwitchCount=ParserConstants.ANIMAL_INT;
					}else if(keyString.equalsIgnoreCase(ParserConstants.NECESSITY)){
						stringSwitchCount=ParserConstants.NECESSITY_INT;
					}else if(keyString.equalsIgnoreCase(ParserConstants.GOLD)){
						stringSwitchCount=ParserConstants.GOLD_INT;
					}else if(keyString.equalsIgnoreCase(ParserConstants.COUNT)){
						stringSwitchCount=ParserConstants.COUNT_INT;
					}
				} else if(setpixels&&!firstDict){
					if(keyString.equalsIgnoreCase(ParserConstants.X_MIN)){
						stringSwitchCount=ParserConstants.X_MIN_INT;
					}else if(keyString.equalsIgnoreCase(ParserConstants.X_MAX)){
						stringSwitchCount=ParserConstants.X_MAX_INT;
					}else  if(keyString.equalsIgnoreCase(ParserConstants.Y_MIN)){
						stringSwitchCount=ParserConstants.Y_MIN_INT;
					}else  if(keyString.equalsIgnoreCase(ParserConstants.Y_MAX)){
						stringSwitchCount=ParserConstants.Y_MAX_INT;
					}					
				
				} else {
					// create an item object to place into the list
					firstDict=false;
					item = new Item();
					// The item joins the feed before its bounds are read; later puts change this
					// same object in the list.
					rssFeed.addItem(item);
					item.lists.put(ParserConstants.OBJECT_NAME, keyString);
				}
			} else if ((localName.equalsIgnoreCase(ParserConstants.HEADER))) {
				setHeader = false;
			} else if ((localName.equalsIgnoreCase(ParserConstants.DICT))) {
				setpixels = false;
			} else if (localName.equalsIgnoreCase(ParserConstants.STRING)) {

				String string = text.toString().trim();
				if (setHeader) {
					//FOR THE FIRST  SCREEN HEADER
					switch (stringSwitchCount) {
					case ParserConstants.FRUIT_INT:
						rssFeed.setFruit(string);
						break;
					case ParserConstants.ANIMAL_INT:
						rssFeed.setAnimal(string);
						break;
					case ParserConstants.NECESSITY_INT:
						rssFeed.setNecessity(string);
						break;
					case ParserConstants.GOLD_INT:
						rssFeed.setGold(string);
						break;
					case ParserConstants.COUNT_INT:
						// A non-numeric Count ends the parse the same way as a bad pixel value.
						rssFeed.setCount(Integer.parseInt(string));
						break;
					default:
						break;
					}

				} else {
					if (item != null) {
						// A non-numeric value throws NumberFormatException out of the SAX parse.
						// parse() catches it and stops, so the feed keeps only what was read so
						// far.
						int intPixel = Integer.parseInt(string);
						/*
						 * ParsePixels: When you set integer in hashtable then
						 * while getting the data, try to convert the retrieved
						 * object to integer type from object type and then the
						 * value inside the integer
						 */

						switch (stringSwitchCount) {
						case ParserConstants.X_MIN_INT:
							item.lists.put(ParserConstants.X_MIN, intPixel);
							break;
						case ParserConstants.X_MAX_INT:
							item.lists.put(ParserConstants.X_MAX, intPixel);
							break;
						case ParserConstants.Y_MIN_INT:
							item.lists.put(ParserConstants.Y_MIN, intPixel);
							break;
						case ParserConstants.Y_MAX_INT:
							item.lists.put(ParserConstants.Y_MAX, intPixel);
							break;

						default:
							break;
						}

					}

				}

			}

			text.setLength(0);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		/*
		 * NB: You will most likely run into a parsing problem where the
		 * character data returnedic in multiple chunks. If the event handler
		 * code that records the element data is not set up to append the data
		 * and instead does something like simply assign a string to the
		 * returned value, the string value can be overwritten several times
		 * during a single element. For this reason, it's a good idea to use a
		 * StringBuilder object to record element data as it is made available.
		 * Before you assume an element value is ready for processing, clear out
		 * the the StringBuilder object. When youre ready for the element data,
		 * convert the StringBuilder to a string.
		 */

		text.append(ch, start, length);
	}

	// Some utility methods that can be handy

	// Set the proxy so the program can access the external network
	public static void _setProxy() throws IOException {
		Properties sysProperties = System.getProperties();
		sysProperties.put("proxyHost", "<Proxy IP Address>");
		sysProperties.put("proxyPort", "<Proxy Port Number>");
		System.setProperties(sysProperties);
	}

	// ===========================================================
	// Inner and Anonymous Classes - Helper Class used for pixel
	// ===========================================================
	public static class RssFeed {

		private String  fruitValue, animalValue, necessityValue, goldValue;
		private int count;

		public void setFruit(String s){
			this.fruitValue = s;			
		}
		public void setAnimal(String s){
			this.animalValue = s;			
		}
		public void setNecessity(String s){
			this.necessityValue = s;			
		}
		public void setGold(String s){
			this.goldValue = s;			
		}
		public void setCount(int i){
			this.count = i;			
		}				

		public String getFruit() {
			return fruitValue;
		}
		public String getAnimal() {
			return animalValue;
		}
		public String getNecessity() {
			return necessityValue;
		}
		public String getGold() {
			return goldValue;
		}
		public int getCount() {
			return count;
		}
		// This section contains the code for the ArrayList of item objects
		private ArrayList<Item> items;

		/**
		 * The list is created on first use; getItems() stays null until an item is added.
		 */
		public void addItem(Item item) {

			// NB: Here we check to see if the ArrayList exists
			// and create it if it doesn't.
			if (this.getItems() == null) {
				this.setItems(new ArrayList<Item>());
			}

			this.getItems().add(item);
		}

		public void setItems(ArrayList<Item> items) {
			this.items = items;
		}

		public ArrayList<Item> getItems() {
			return items;
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes - Helper Class used for pixel
	// ===========================================================
	public static class Item {
		
		// While this looks to be a mile long chain of data structures, it
		// becomes
		// painfully clear what is going on when a list is called or added.
		// -------------------------
		//
		// Each pixel element need little values to replicate values- Item
		// has a hashtable
		public static int optionCount = 0;

		/**
		 * Values are Objects: OBJECT_NAME holds a String and the four bounds hold Integers. Every
		 * key is preloaded, so an unread bound reads as 0.
		 */
		public Hashtable lists = new Hashtable();

		public Item() {

			lists.put(ParserConstants.OBJECT_NAME, new String());

			lists.put(ParserConstants.X_MIN, new Integer(0));

			lists.put(ParserConstants.X_MAX, new Integer(0));

			lists.put(ParserConstants.Y_MIN, new Integer(0));

			lists.put(ParserConstants.Y_MAX, new Integer(0));

		}
	}
}
