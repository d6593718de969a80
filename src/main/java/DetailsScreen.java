/*
 * Builds label and value pairs for a file's type: its category, its audio or else video MIME type
 * when one is known, and, for images, the pixel size found by decoding the file. The pairs are
 * split into a label column and a value column for InfoScreen. shouldShow reports whether the
 * category is anything but none.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * The type details of one file: its category and MIME type, and the size of
 * an image.
 */
public final class DetailsScreen extends InfoScreen {

    private final boolean known;

    public DetailsScreen(String url, ScreenManager display, String title, int icon) {
        this(url, details(url), display, title, icon);
    }

    private DetailsScreen(String url, Vector lines, ScreenManager display, String title, int icon) {
        // Every collected pair is shown, from the first.
        super(array(lines, 0), array(lines, 1), 0, lines.size(), display, title, icon);
        known = !"none".equals(FileTypes.getFileCategory(url));
    }

    /** @return Whether there is anything to show. */
    public boolean shouldShow() {
        return known;
    }

    /** @return Pairs of label key and value. */
    private static Vector details(String url) {
        Vector lines = new Vector();
        String category = FileTypes.getFileCategory(url);
        lines.addElement(new String[] {"details_category", category});
        String mime = FileTypes.getAudioMimeType(url);
        if (mime == null) {
            mime = FileTypes.getVideoMimeType(url);
        }
        if (mime != null) {
            lines.addElement(new String[] {"details_mime", mime});
        }
        if ("image".equals(category)) {
            FileConnection fc = null;
            InputStream in = null;
            try {
                // The whole image is decoded only to learn its size; if opening or decoding fails,
                // the size line is left out.
                fc = (FileConnection) Connector.open(url, Connector.READ);
                in = fc.openInputStream();
                Image image = Image.createImage(in);
                lines.addElement(new String[] {"details_image", image.getWidth() + " x " + image.getHeight()});
            } catch (Exception e) {
                // Not an image we can read: no size.
            } finally {
                // Both are closed in finally, whether or not the decode worked.
                Utils.close(in);
                Utils.close(fc);
            }
        }
        return lines;
    }

    private static String[] array(Vector lines, int column) {
        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length; i++) {
            // Each row is a String[2] of label key and value; column picks one of the two.
            result[i] = ((String[]) lines.elementAt(i))[column];
        }
        return result;
    }
}
