/*
 * Pull-parses a vulnerability list from XML and keeps only the entries whose minSdk to maxSdk
 * range contains the given sdk. Each vulnerability start tag sets the key and range and resets the
 * title and description. These values carry through its child elements until the matching end tag,
 * where the entry is built.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.util.Xml;

import com.galtanix.cleaner.newsecurity.proremover.blacklist.VulnerabilityEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EntryParser {

	public List<VulnerabilityEntry> parse(InputStream in, int sdk) throws XmlPullParserException, IOException {
		List<VulnerabilityEntry> result = new ArrayList<VulnerabilityEntry>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		String key = null;
		String title = "";
		String description = "";
		// These start at 0, so an end tag without a preceding start tag keeps an entry only when
		// sdk is 0.
		int minSdk = 0;
		int maxSdk = 0;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("vulnerability".equals(name)) {
					key = parser.getAttributeValue(null, "key");
					// Both attributes are required: a missing one comes back null, so trim throws,
					// and a non-number throws NumberFormatException.
					minSdk = Integer.parseInt(parser.getAttributeValue(null, "minSdk").trim());
					maxSdk = Integer.parseInt(parser.getAttributeValue(null, "maxSdk").trim());
					title = "";
					description = "";
				} else if ("title".equals(name)) {
					// nextText consumes through the end tag, so the loop's next event follows the
					// title element.
					title = parser.nextText().trim();
				} else if ("description".equals(name)) {
					description = parser.nextText().trim();
				}
			} else if (event == XmlPullParser.END_TAG && "vulnerability".equals(parser.getName())) {
				// The range is inclusive at both ends. With minSdk 21 and maxSdk 23, sdk values
				// 21, 22 and 23 keep the entry, while 24 drops it.
				if (minSdk <= sdk && sdk <= maxSdk) {
					result.add(new VulnerabilityEntry(key, title, description));
				}
			}
			event = parser.next();
		}
		return result;
	}

}
