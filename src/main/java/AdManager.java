/*
 * Fetches ads for a publisher and channel with an HTTP POST, and keeps a user ID and the last
 * shown ad's ID across runs in a record store. The constructor restores that pair through restore
 * and readRecord. requestAd builds a form body from the pair, parses the XML reply with
 * parseAdResponse into the ads vector and the link field, then records the first ad's ID and hands
 * that ad to the listener. The pair is written back only when a caller invokes save, which uses
 * writeRecord; nothing in this class calls save.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class AdManager {
	
	/**
	 * ID of the last ad handed to a listener, or -1 when there is none; it is sent with the next
	 * request and persisted by save.
	 */
	private long impressions;
	private int publisherId;
	private int channelId;
	/**
	 * -1 means no ID is known yet: the request then sends an empty userID, and the parser expects
	 * a userID element in the reply.
	 */
	private long userId;
	/**
	 * Link text from the last parsed reply, passed to the listener together with the ad.
	 */
	private String link;
	private Vector ads;
	
	/** Constructs a new AdManager around the given publisher/channel IDs. */
	public AdManager(final int publisherId, final int channelId) {
		this.publisherId = publisherId;
		this.channelId   = channelId;
		this.userId = -1;
		this.link = "";
		this.impressions = -1;
		this.ads = new Vector();
		// When the store does not exist yet, openRecordStore with false throws, so a first run
		// keeps the -1 defaults set above.
		try {
			restore();
		} catch(final Exception e) {
			// Nothing stored yet; keep the defaults.
		}
	}

	/** Saves the user's ID and the last impression to the persistent storage. */
	public final void save() throws Exception {
		RecordStore store = null;
		try {
			// Passing true creates the store on the first save.
			store = RecordStore.openRecordStore("getjar_madi", true);
			writeRecord(store);
		} finally {
			if(store !=  null) { store.closeRecordStore(); }
		}
	}

	/**
	 * Throws when the reply holds no ad. With a null listener the ads are still parsed, but
	 * impressions is not updated.
	 */
	public void requestAd(final AdListener listener) throws Exception {
		// Example: publisher 5, channel 7, userId 42 and impressions 9 give
		// publisherID=5&channelID=7&userID=42&version=1.1_xml&userAgent=...&impressions=9-1.
		// Unknown IDs leave the value after the equals sign empty.
		final String requestData =
			"publisherID=" + Integer.toString(publisherId) +
			"&channelID="  + Integer.toString(channelId)   +
			"&userID="     + ((userId != -1L) ? Long.toString(userId) : "") +
			"&version="    + "1.1_xml" +
			"&userAgent="  + getUserAgent() +
			"&impressions=" + ((impressions == -1L) ? "" :
				Long.toString(impressions) + "-1"
			);
			
		HttpConnection connection = null;
		OutputStream out = null;
		InputStream in  = null;
		try {
			connection = (HttpConnection)Connector.open("http://ad.getjar.com/export/");
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty(
				"Content-Type",
				"application/x-www-form-urlencoded"
			);
			// The length counts chars, which equals the byte count written below only while every
			// char encodes to one byte.
			connection.setRequestProperty(
				"Content-Length",
				Integer.toString(requestData.length())
			);
			out = connection.openOutputStream();
			out.write(requestData.getBytes());
			in = connection.openInputStream();
			final KXmlParser p = new KXmlParser();
			p.setInput(in, null);
			// Cleared before parsing so that the vector holds only this reply's ads.
			ads.removeAllElements();
			parseAdResponse(p);
			if(ads.size() <= 0) {
				throw new Exception("No AD found...");
			} else if(listener != null) {
				final Ad ad = (Ad)ads.firstElement();
				// The first ad's ID becomes the impression reported by the next request and by
				// save.
				impressions = ad.getId();
				listener.onAdLoaded(link, ad);
			}
		} finally {
			Utils.close(in);
			Utils.close(out);
			Utils.close(connection);
		}
	}

	/** Parses the response. */
	private final void parseAdResponse(final KXmlParser p)
	throws Exception {
		// The reply must contain exactly mad, an optional userID, link, then ads with ad children
		// (impID, bannerURL, text), in that order. Because next() is used rather than nextTag(),
		// any extra element or whitespace between tags makes require throw.
		p.next();
		p.require(XmlPullParser.START_TAG, null, "mad");
		// userID is read only while no ID is known; once userId is set, a reply that still carries
		// userID fails at the require for link.
		if(userId == -1) {
			p.next();
			p.require(XmlPullParser.START_TAG, null, "userID");
			final long id = Long.parseLong(p.nextText().trim());
			p.require(XmlPullParser.END_TAG, null, "userID");
			// userId is still -1 here, so this test only skips a returned -1; the next request
			// then asks for an ID again.
			if(id != -1L && id != userId) {
				userId = id;
			}
		}
		p.next();
		p.require(XmlPullParser.START_TAG, null, "link");
		link = p.nextText().trim();
		p.require(XmlPullParser.END_TAG, null, "link");
		p.next();
		p.require(XmlPullParser.START_TAG, null, "ads");
		// After each ad's end tag, next() lands either on the next ad's start tag or on the end
		// tag of ads, which ends the loop.
		while(p.next() != XmlPullParser.END_TAG) {
			p.require(XmlPullParser.START_TAG, null, "ad");
			p.next();
			p.require(XmlPullParser.START_TAG, null, "impID");
			final long impID = Long.parseLong(p.nextText().trim());
			p.require(XmlPullParser.END_TAG, null, "impID");
			p.next();
			p.require(XmlPullParser.START_TAG, null, "bannerURL");
			final String bannerURL = p.nextText().trim();
			p.require(XmlPullParser.END_TAG, null, "bannerURL");
			p.next();
			p.require(XmlPullParser.START_TAG, null, "text");
			final String text = p.nextText().trim();
			p.require(XmlPullParser.END_TAG, null, "text");
			p.next();
			p.require(XmlPullParser.END_TAG, null, "ad");
			ads.addElement(new Ad(impID, bannerURL, text));
		}
		p.require(XmlPullParser.END_TAG, null, "ads");
		p.next();
		p.require(XmlPullParser.END_TAG, null, "mad");
	}

	/** Restores the user's ID and the last impression from the persistent store. */
	private final void restore() throws Exception {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("getjar_madi", false);
			// Only record 1 is used; an empty store leaves the defaults in place.
			if(store.getNumRecords() >= 1) {
				readRecord(store);
			}
		} finally {
			if(store != null) { store.closeRecordStore(); }
		}
	}

	private final void readRecord(final RecordStore store)
	throws Exception {
		if(store == null) { return; }
		// Record layout: two big-endian longs, userId then impressions, 16 bytes in all, matching
		// what writeRecord writes.
		final byte[] record = store.getRecord(1);
		ByteArrayInputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(record);
			final DataInputStream in = new DataInputStream(inputStream);
			userId = in.readLong();
			impressions = in.readLong();
		} finally {
			Utils.close(inputStream);
		}
	}

	private final void writeRecord(final RecordStore store)
	throws Exception {
		if(store == null) { return; }
		RecordOutputStream os = null;
		try {
			os = new RecordOutputStream();
			final DataOutputStream out = new DataOutputStream(os);		
			out.writeLong(userId);
			out.writeLong(impressions);
			// Record 1 is overwritten once it exists; otherwise it is added, and the first record
			// added to a new store gets ID 1, which readRecord reads.
			if(store.getNumRecords() >= 1) {
				store.setRecord(1, os.getBuffer(), 0, os.size());
			} else {
				store.addRecord(os.getBuffer(), 0, os.size());
			}
		} finally {
			Utils.close(os);
		}
	}

	/**
	 * Tries the DOWNLOADED_WITH_USER_AGENT app property, then the microedition.platform app
	 * property, then the device.model system property, and finally returns "unknown".
	 */
	private static final String getUserAgent() {
		String ua = App.getMidlet().getAppProperty("DOWNLOADED_WITH_USER_AGENT");
		if(ua != null) { return ua; }
		ua = App.getMidlet().getAppProperty("microedition.platform");
		if(ua != null) { return ua; }
		ua = System.getProperty("device.model");
		if(ua != null) { return ua; }
		return "unknown";
	}
}
