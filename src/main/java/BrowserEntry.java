/**
 * A file or folder as the browser lists it.
 */
public final class BrowserEntry {

    private final String name;
    private final boolean directory;

    /** The folder of a search result; null for an entry of the listed folder. */
    private final FilePath path;

    /**
     * @param name Name as listed; a trailing separator makes a folder
     */
    public BrowserEntry(String name) {
        this(name, name.endsWith(FilePath.SEPARATOR), null);
    }

    public BrowserEntry(String name, boolean directory, FilePath path) {
        this.name = FilePath.normalize(name);
        this.directory = directory;
        this.path = (path != null) ? new FilePath(path) : null;
    }

    /** @return The name to show. */
    public String toString() {
        return name;
    }

    /** @return The name in a URL: folders end with the separator. */
    public String getFileName() {
        return directory ? name + FilePath.SEPARATOR : name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    public FilePath getPath() {
        return path;
    }

    /** @return The entry's own folder, or the given one. */
    public static FilePath resolvePath(BrowserEntry entry, FilePath folder) {
        return (entry.path != null) ? entry.path : folder;
    }

    public boolean equals(Object o) {
        if (!(o instanceof BrowserEntry)) {
            return false;
        }
        BrowserEntry e = (BrowserEntry) o;
        return name.equals(e.name) && directory == e.directory
                && ((path == null) ? e.path == null : path.equals(e.path));
    }
}
