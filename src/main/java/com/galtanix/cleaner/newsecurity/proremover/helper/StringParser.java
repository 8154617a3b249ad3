/*
 * Collects the trimmed text of every item element in an XML stream, in document order and at any
 * depth. Other elements are passed over.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StringParser {

	public List<String> parse(InputStream in) throws XmlPullParserException, IOException {
		List<String> result = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
				// nextText requires the item to hold only text; a nested child element makes it
				// throw XmlPullParserException.
				result.add(parser.nextText().trim());
			}
			event = parser.next();
		}
		return result;
	}

}
