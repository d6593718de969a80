import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Opens folders and files of the storage through JSR-75.
 */
public final class FileAccess {

    /**
     * Lists a folder; the top level (null or the root path) lists the roots.
     */
    public static DirectoryListing openListing(FilePath path) throws IOException {
        Vector entries = new Vector();
        Enumeration e;
        FileConnection fc = null;
        try {
            if (path == null || path.isRoot()) {
                e = FileSystemRegistry.listRoots();
            } else {
                fc = openConnection(path, true, false);
                // Lists every name, and includes hidden ones only when the hidden setting is 1;
                // the connection is closed in finally after the names are read.
                e = fc.list("*", "1".equals(Services.getSettings().get("hidden")));
            }
            while (e.hasMoreElements()) {
                // Folder names end with the separator, which BrowserEntry takes as the folder
                // flag.
                entries.addElement(new BrowserEntry((String) e.nextElement()));
            }
        } finally {
            Utils.close(fc);
        }
        return new DirectoryListing(entries);
    }

    public static FileConnection openConnection(FilePath folder, String name,
            boolean read, boolean write) throws IOException {
        return open(getUrl(folder, name), read, write);
    }

    public static FileConnection openConnection(FilePath path, boolean read,
            boolean write) throws IOException {
        return open("file://" + path, read, write);
    }

    public static String getUrl(FilePath folder, String name) {
        return "file://" + folder + name;
    }

    private static FileConnection open(String url, boolean read, boolean write)
            throws IOException {
        // Read with write gives READ_WRITE, read alone gives READ, and no read gives WRITE
        // whatever write says.
        int mode = read ? (write ? Connector.READ_WRITE : Connector.READ) : Connector.WRITE;
        return (FileConnection) Connector.open(url, mode);
    }
}
