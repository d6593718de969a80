import java.io.InputStream;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The strings of one language, read from its XML file:
 * &lt;strings id="en"&gt;&lt;table name="..."&gt;&lt;s k="key"&gt;text&lt;/s&gt;...
 */
public final class StringTable {
	private final Hashtable tables = new Hashtable();
	private String id;

	public final void load(final InputStream in, final String encoding) throws Exception {
		final KXmlParser p = new KXmlParser();
		p.setInput(in, encoding);
		p.nextTag();
		// Throws unless the root element is strings.
		p.require(XmlPullParser.START_TAG, null, "strings");
		id = p.getAttributeValue(null, "id");
		// Each child is one table. The loop ends at the end tag of strings.
		while(p.nextTag() == XmlPullParser.START_TAG) {
			final Hashtable table = new Hashtable();
			// A later table with the same name replaces an earlier one.
			tables.put(p.getAttributeValue(null, "name"), table);
			while(p.nextTag() == XmlPullParser.START_TAG) {
				final String key = p.getAttributeValue(null, "k");
				// nextText moves to the entry's end tag, so the next nextTag finds the next entry.
				table.put(key, p.nextText());
			}
		}
	}

	/** @return The string, or null. */
	public final Object get(final String table, final String key) {
		final Hashtable t = (Hashtable)tables.get(table);
		return (t != null) ? t.get(key) : null;
	}

	/** @return The language of the table: this table, which knows its id. */
	public final StringTable getLanguage() { return this; }

	public final String getId() { return id; }
}
