import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Utils {
	/** Closes a stream, a connection or a record store, ignoring errors and null. */
	public static void close(final Object o) {
		// Each type is checked separately, and any close failure is ignored.
		try {
			if(o instanceof InputStream) { ((InputStream)o).close(); }
			if(o instanceof OutputStream) { ((OutputStream)o).close(); }
			if(o instanceof Connection) { ((Connection)o).close(); }
			if(o instanceof RecordStore) { ((RecordStore)o).closeRecordStore(); }
		} catch(final Exception e) {
			// Closing quietly.
		}
	}

	/** Puts the number in the place of {0}. */
	public static String format(final String pattern, final int value) {
		return StringUtils.formatMessage(pattern, Integer.toString(value));
	}

	/** @return The part of the name after its last dot, or null. */
	public static String getExtension(final String name) {
		final int dot = name.lastIndexOf('.');
		// "a.b.txt" gives "txt". A trailing dot gives "".
		return (dot < 0) ? null : name.substring(dot + 1);
	}

	/** @return Whether the name is one of the storage roots. */
	public static boolean isDrive(final String path) {
		final String name = FilePath.normalize(path);
		for(Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
			// Both sides are normalized and compared ignoring case.
			if(name.equalsIgnoreCase(FilePath.normalize((String)e.nextElement()))) { return true; }
		}
		return false;
	}

	/** @return The size that fits the image into w x h keeping its shape, as (width << 16) | height. */
	public static int fitSize(final Image image, final int w, final int h) {
		final int iw = image.getWidth(), ih = image.getHeight();
		// Cross-multiplying compares the shapes without dividing. A 200x100 image in 100x100 gives
		// 100x50. Neither side drops below 1.
		if(iw * h > ih * w) { return (w << 16) | Math.max(1, ih * w / iw); }
		return (Math.max(1, iw * h / ih) << 16) | h;
	}

	/** Draws the image scaled to w x h. */
	public static void drawScaled(final Graphics g, final Image image,
			final int x, final int y, final int w, final int h) {
		final int iw = image.getWidth(), ih = image.getHeight();
		final int[] src = new int[iw];
		final int[] row = new int[w];
		// Nearest-neighbour scaling: row j takes source row j * ih / h and column i takes source
		// column i * iw / w. Only one row is held at a time.
		for(int j = 0; j < h; j++) {
			image.getRGB(src, 0, iw, 0, j * ih / h, iw, 1);
			for(int i = 0; i < w; i++) { row[i] = src[i * iw / w]; }
			// Alpha is processed, so transparent pixels stay transparent.
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}
}
