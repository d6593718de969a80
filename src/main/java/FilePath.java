/**
 * A folder path below the storage roots, such as "c/photos/"; the empty
 * path is the top level, where the roots are listed.
 */
public final class FilePath {

    public static final String SEPARATOR = "/";

    /** The folders, each followed by the separator. */
    private String path;

    /**
     * @param other Path to copy; null for the top level
     */
    public FilePath(FilePath other) {
        path = (other != null) ? other.path : "";
    }

    public void append(String name) {
        path = path + normalize(name) + SEPARATOR;
    }

    /** Moves to the parent folder. */
    public void up() {
        int i = path.lastIndexOf('/', path.length() - 2);
        path = (i < 0) ? "" : path.substring(0, i + 1);
    }

    public boolean isRoot() {
        return path.length() == 0;
    }

    public String getFullPath() {
        return path;
    }

    /** @return The path to show, or null at the top level. */
    public String getDisplayName() {
        return isRoot() ? null : toString();
    }

    /** @return The path from the top level: "/c/photos/". */
    public String toString() {
        return SEPARATOR + path;
    }

    public boolean equals(Object o) {
        return (o instanceof FilePath) && path.equalsIgnoreCase(((FilePath) o).path);
    }

    /** @return The name without trailing separators. */
    public static String normalize(String name) {
        while (name.endsWith(SEPARATOR)) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }
}
