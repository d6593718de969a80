/*
 * Copies the chosen files on a background thread while a window shows the current name and a
 * progress bar. start checks its inputs and launches the thread; run waits until the window is in
 * front, copies each item in order and counts it, stops at the first failure with an alert, then
 * dismisses the window and has a front file browser reload its roots.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;

/**
 * Copies files from one folder to another with a progress window: from the
 * remote side when downloading. Folders are not transferred.
 */
public class DownloadScreen extends ContentScreen implements Runnable {

    private FilePath source;
    private FilePath dest;
    private Object[] items;
    private boolean move;
    private int done;
    private String current = "";

    public DownloadScreen(ScreenManager display, String title, int widthPercent,
            int heightPercent, Transfers transfers) {
        super(display, title, widthPercent, heightPercent, 0, 0);
    }

    /**
     * @return false when there is nothing to transfer, else true: the
     *         transfer runs
     */
    public boolean start(FilePath settings, boolean move, FilePath sourceFolder,
            Object[] items, FilePath destFolder) {
        // Without a source folder, the settings path is used as the source.
        source = (sourceFolder != null) ? sourceFolder : settings;
        // Copying a folder onto itself is refused, as are missing items or folders.
        if (items == null || source == null || destFolder == null
                || source.equals(destFolder)) {
            return false;
        }
        dest = new FilePath(destFolder);
        this.items = items;
        this.move = move;
        new Thread(this).start();
        return true;
    }

    public void run() {
        try {
            // Polls every 50 ms until the caller has shown this window.
            while (!isDisplayed()) {
                Thread.sleep(50);
            }
            for (int i = 0; i < items.length; i++) {
                BrowserEntry entry = (BrowserEntry) items[i];
                current = entry.toString();
                refresh();
                if (entry.isFile()) {
                    // Search results carry their own folder; other entries come from the source
                    // folder.
                    copy(BrowserEntry.resolvePath(entry, source), entry.getFileName());
                }
                // Folders count too, so the bar reaches its end.
                done++;
            }
        } catch (Exception e) {
            // Any failure ends the loop; the remaining items are not copied.
            display.show(new Alert(display, StringUtils.describe(e),
                    StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                    "transfer_message"), current) + e.getMessage(), 80, 60, 1, 4));
        }
        dismiss(this);
        if (display.getFront() instanceof FileBrowser) {
            ((FileBrowser) display.getFront()).reloadRootsIfNeeded();
        }
    }

    private void copy(FilePath from, String name) throws Exception {
        FileConnection in = null, out = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            in = FileAccess.openConnection(from, name, true, move);
            out = FileAccess.openConnection(dest, name, true, true);
            // An existing target is overwritten from its start.
            if (out.exists()) {
                out.truncate(0);
            } else {
                out.create();
            }
            is = in.openInputStream();
            os = out.openOutputStream();
            byte[] data = new byte[4096];
            for (int count; (count = is.read(data)) > 0;) {
                os.write(data, 0, count);
            }
            Utils.close(is);
            // Closed directly so a write error throws before the source is deleted in a move.
            os.close();
            if (move) {
                in.delete();
            }
        } finally {
            Utils.close(is);
            Utils.close(os);
            Utils.close(in);
            Utils.close(out);
        }
    }

    protected void paintContent(Graphics g) {
        paintLines(g, new String[] {current});
        int w = getContentWidth() - 8, y = getContentY() + Fonts.getHeight(0) + 6;
        g.drawRect(getContentX() + 3, y, w, 8);
        // Bar width is done / total: with w = 100, 3 items and 1 done, 33 pixels. The max keeps an
        // empty list from dividing by zero.
        g.fillRect(getContentX() + 3, y, w * done / Math.max(1, items.length), 8);
    }
}
