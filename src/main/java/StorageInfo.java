import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.file.FileConnection;

/**
 * The facts of a file or folder, or of the volume that holds a folder, as
 * lines of label keys and values.
 */
public final class StorageInfo {

    /** Label keys (table gclfl) and their values. */
    final String[] labels;
    final String[] values;

    /** File or folder facts: name, size, date, attributes. */
    public StorageInfo(FilePath folder, String fileName) throws Exception {
        FileConnection fc = FileAccess.openConnection(folder, fileName, true, false);
        try {
            long size = fc.isDirectory() ? fc.directorySize(true) : fc.fileSize();
            labels = new String[] {"info_name", "info_size", "info_date", "info_attributes"};
            values = new String[] {fc.getName(), size + " B", formatDate(fc.lastModified()),
                (fc.canRead() ? "r" : "-") + (fc.canWrite() ? "w" : "-") + (fc.isHidden() ? "h" : "-")};
        } finally {
            Utils.close(fc);
        }
    }

    /** Volume facts of the folder's root: total, free, used. */
    public StorageInfo(FilePath folder) throws Exception {
        String full = folder.getFullPath();
        FileConnection fc = FileAccess.openConnection(new FilePath(null),
                full.substring(0, full.indexOf('/') + 1), true, false);
        try {
            labels = new String[] {"info_total", "info_free", "info_used"};
            values = new String[] {fc.totalSize() + " B", fc.availableSize() + " B", fc.usedSize() + " B"};
        } finally {
            Utils.close(fc);
        }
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
