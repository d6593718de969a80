import java.util.Vector;

public final class StringUtils {
    /** Splits the text at each separator. */
    public static String[] split(String s, char ch) {
        Vector parts = new Vector();
        int start = 0;
        // Empty parts are kept: "a,,b" gives {"a", "", "b"}, a trailing separator adds "", and
        // text without the separator gives one part.
        for (int i = s.indexOf(ch); i >= 0; i = s.indexOf(ch, start)) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** @return The exception's class name, as an error title. */
    public static String describe(Exception e) {
        String name = e.getClass().getName();
        // With no dot, lastIndexOf gives -1 and the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Puts the argument in the place of {0}. */
    public static String formatMessage(String pattern, String arg) {
        int i = pattern.indexOf("{0}");
        // Only the first {0} is replaced.
        return (i < 0) ? pattern : pattern.substring(0, i) + arg + pattern.substring(i + 3);
    }

    /** @return The folder name with the suffix, numbered from the second copy on. */
    public static String buildCopyName(int n, String name, String suffix) {
        boolean dir = name.endsWith(FilePath.SEPARATOR);
        return FilePath.normalize(name) + numbered(n, suffix) + (dir ? FilePath.SEPARATOR : "");
    }

    /** @return The file name with the suffix before its extension. */
    public static String buildFileCopyName(int n, String name, String suffix) {
        int dot = name.lastIndexOf('.');
        // A dot at position 0 is not an extension: ".profile" becomes ".profile (Copy)".
        return (dot <= 0) ? name + numbered(n, suffix)
                : name.substring(0, dot) + numbered(n, suffix) + name.substring(dot);
    }

    /** " (Copy)" for the first copy, " (Copy 2)" for the second. */
    private static String numbered(int n, String suffix) {
        // Example: n 2 turns " (Copy)" into " (Copy 2)". A suffix not ending in ")" is never
        // numbered.
        return (n <= 1 || !suffix.endsWith(")")) ? suffix
                : suffix.substring(0, suffix.length() - 1) + " " + n + ")";
    }

    /** @return Whether the platform has the file access that transfers need. */
    public static boolean canTransfer() {
        // This property is set only where the FileConnection API exists.
        return System.getProperty("microedition.io.file.FileConnection.version") != null;
    }
}
