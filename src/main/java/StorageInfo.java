import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.file.FileConnection;

/**
 * The facts of a file or folder and of the volume that holds it: name, size,
 * date and attributes, then total, free and used space.
 */
public final class StorageInfo {

    /** Label keys (table gclfl) of the values: the file's four, then the volume's three. */
    static final String[] LABELS = {"info_name", "info_size", "info_date", "info_attributes",
        "info_total", "info_free", "info_used"};

    final String[] values;

    public StorageInfo(FilePath folder, String fileName) throws Exception {
        FileConnection fc = FileAccess.openConnection(folder, fileName, true, false);
        try {
            long size = fc.isDirectory() ? fc.directorySize(true) : fc.fileSize();
            long total = fc.totalSize(), free = fc.availableSize();
            values = new String[] {fileName, size + " B", formatDate(fc.lastModified()),
                (fc.canRead() ? "r" : "-") + (fc.canWrite() ? "w" : "-") + (fc.isHidden() ? "h" : "-"),
                total + " B", free + " B", (total - free) + " B"};
        } finally {
            Utils.close(fc);
        }
    }

    /** The facts of the folder itself. */
    public StorageInfo(FilePath folder) throws Exception {
        this(new FilePath(null), folder.getFullPath());
    }

    private static String formatDate(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-"
                + two(c.get(Calendar.DAY_OF_MONTH)) + " " + two(c.get(Calendar.HOUR_OF_DAY))
                + ":" + two(c.get(Calendar.MINUTE));
    }

    private static String two(int n) {
        return (n < 10) ? "0" + n : String.valueOf(n);
    }
}
