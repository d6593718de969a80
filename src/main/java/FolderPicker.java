/*
 * Walks the folder tree depth first on its own thread, from the given folder down, and collects
 * the files whose names the chooser matches. Each match is stored together with the folder it was
 * found in. While the walk runs, the window shows the folder being searched and the number of
 * matches; when it ends, the window closes and the listener gets the matches.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Searches a folder and its sub-folders for the files that the chooser
 * matches, showing that it is busy, and hands the matches on as a
 * DirectoryListing whose entries carry their folders.
 */
public final class FolderPicker extends ContentScreen implements Runnable {

    private final StateListener listener;
    private final int cmd;
    private final DestinationChooser chooser;
    private final Vector found = new Vector();
    private FilePath folder = new FilePath(null);

    public FolderPicker(ScreenManager display, StateListener listener, int cmd,
            DestinationChooser chooser) {
        super(display, Localizer.getInstance().getString("gclfl", "search_title"), 90, 40, 0, 0);
        this.listener = listener;
        this.cmd = cmd;
        this.chooser = chooser;
    }

    /** Starts the search from the folder. */
    public void setFolder(FilePath folder) {
        this.folder = new FilePath(folder);
        // Each call starts a new thread, so the search begins only after the folder is set.
        new Thread(this).start();
    }

    public void run() {
        search(new FilePath(folder));
        dismiss(this);
        listener.handleCommand(cmd, 1, new DirectoryListing(found));
    }

    private void search(FilePath path) {
        // The current folder is kept so that the busy text can show it.
        folder = path;
        refresh();
        Vector entries;
        try {
            entries = FileAccess.openListing(path).getEntries();
        } catch (Exception e) {
            // A folder that cannot be listed is skipped, together with everything below it.
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            BrowserEntry e = (BrowserEntry) entries.elementAt(i);
            if (e.isDirectory()) {
                FilePath sub = new FilePath(path);
                sub.append(e.toString());
                search(sub);
            } else if (chooser.matches(e.toString())) {
                found.addElement(new BrowserEntry(e.toString(), false, path));
            }
        }
    }

    protected void paintContent(Graphics g) {
        String text = StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                "search_busy"), folder.getFullPath()) + " (" + found.size() + ")";
        paintLines(g, Alert.wrap(text, Fonts.getFont(0), getContentWidth() - 6));
    }
}
