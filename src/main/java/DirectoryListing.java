/*
 * Wraps the entries of one listing and splits them into folders and files by each entry's own
 * flag, keeping their order; the split lists are new Vectors, while getEntries returns the wrapped
 * one.
 */
import java.util.Vector;

/**
 * The entries of a folder, or the matches of a search.
 */
public final class DirectoryListing {

    private final Vector entries;

    public DirectoryListing(Vector entries) {
        this.entries = entries;
    }

    /** @return All entries, as listed. */
    public Vector getEntries() {
        return entries;
    }

    public Vector getFolders() {
        return select(true);
    }

    public Vector getFiles() {
        return select(false);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    private Vector select(boolean folders) {
        Vector result = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            BrowserEntry e = (BrowserEntry) entries.elementAt(i);
            // An entry goes to the result when its folder flag matches the requested kind.
            if (e.isDirectory() == folders) {
                result.addElement(e);
            }
        }
        return result;
    }
}
