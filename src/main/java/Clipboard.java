/**
 * The items that Copy or Cut took, until they are pasted.
 */
public final class Clipboard {

    /**
     * The one shared clipboard, made on first use; the instance methods are synchronized, so
     * browser threads see one consistent set of items.
     */
    private static Clipboard instance;

    /** 1 for local items, else remote ones. */
    private int state;

    /** 256 copy, 512 cut. */
    private int operation;

    private FilePath sourceFolder;
    private Object[] items;

    public static synchronized Clipboard getInstance() {
        if (instance == null) {
            instance = new Clipboard();
        }
        return instance;
    }

    public synchronized void startOperation(int state, int operation,
            FilePath folder, Object[] items) {
        this.state = state;
        this.operation = operation;
        // The folder is copied, so later changes to the caller's FilePath do not move the source;
        // the items array is kept as given.
        this.sourceFolder = (folder != null) ? new FilePath(folder) : null;
        this.items = items;
    }

    public synchronized boolean isEmpty() {
        return items == null || items.length == 0;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized int getOperationType() {
        return operation;
    }

    public synchronized boolean isMove() {
        return operation == 512;
    }

    public synchronized FilePath getSourceFolder() {
        return sourceFolder;
    }

    public synchronized Object[] getItems() {
        return items;
    }

    public synchronized void clear() {
        // Only items and operation are reset; state and source folder stay, and isEmpty becomes
        // true.
        items = null;
        operation = 0;
    }

    public static boolean isValidOperation(int operation) {
        return operation == 256 || operation == 512;
    }

    /** Follows an item renamed in the given folder. */
    public synchronized void recordRename(FilePath folder, BrowserEntry old, String newName) {
        int i = indexOf(folder, old.toString());
        if (i >= 0) {
            // The entry is replaced rather than changed, keeping its kind and its own folder under
            // the new name.
            items[i] = new BrowserEntry(newName, old.isDirectory(), old.getPath());
        }
    }

    public synchronized void recordDeletedFile(FilePath folder, String name) {
        int i = indexOf(folder, name);
        if (i >= 0) {
            // Builds an array one shorter without entry i: with three items and i = 1, item 0 is
            // copied, then item 2 into slot 1.
            Object[] rest = new Object[items.length - 1];
            System.arraycopy(items, 0, rest, 0, i);
            System.arraycopy(items, i + 1, rest, i, rest.length - i);
            items = rest;
        }
    }

    /** Drops the folder, or everything when the items lie inside it. */
    public synchronized void recordDeletedFolder(FilePath folder, String name) {
        FilePath deleted = new FilePath(folder);
        deleted.append(name);
        // Case is ignored, as in FilePath.equals; a source folder equal to or below the deleted
        // folder, such as c/a/b/ under c/a/, empties the clipboard.
        if (sourceFolder != null && sourceFolder.getFullPath().toLowerCase().startsWith(
                deleted.getFullPath().toLowerCase())) {
            clear();
        } else {
            recordDeletedFile(folder, name);
        }
    }

    private int indexOf(FilePath folder, String name) {
        for (int i = 0; items != null && i < items.length; i++) {
            BrowserEntry e = (BrowserEntry) items[i];
            // Search results carry their own folder; other entries are taken to lie in the source
            // folder.
            FilePath p = BrowserEntry.resolvePath(e, sourceFolder);
            if (p != null && p.equals(folder) && e.toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
