/*
 * Base SAX handler: it clears a text buffer at each start tag, appends every characters callback,
 * and at each end tag passes the trimmed text to the subclass's two-argument endElement.
 * Subclasses see only local names. The static element and write helpers build and store the files
 * that the subclasses later read back.
 */
package com.lorsanex.lostnumbers.lean.phone.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * What the bonus levels' parsers and save managers share: a SAX handler that hands each element's
 * trimmed text to endElement, and the writing and reading of their files in the files directory.
 */
abstract class XmlHandlerTLN extends DefaultHandler {

	/**
	 * Cleared at both start and end tags, so a parent element gets only the text after its last
	 * child closed; in these files that is whitespace, which trims to nothing.
	 */
	private final StringBuilder text = new StringBuilder();

	/** Errors are printed, not thrown; the handler keeps what was read before them. */
	public void parse(InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill localName, which is the name every subclass
			// compares.
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(inputStream, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A missing file is not read. */
	void parse(File file) {
		if (!file.exists())
			return;
		try (InputStream inputStream = new FileInputStream(file)) {
			parse(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String element(String tag, Object value) {
		return "<" + tag + ">" + value + "</" + tag + ">\n";
	}

	static void write(File file, String xml) {
		try (FileOutputStream outputStream = new FileOutputStream(file)) {
			// Written as UTF-8 bytes, which is what an XML parser assumes for a document with no
			// encoding declaration.
			outputStream.write(xml.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		startElement(localName);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		endElement(localName, value);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	void startElement(String name) {
	}

	abstract void endElement(String name, String value);
}
