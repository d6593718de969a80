/*
 * Keeps the list as a Vector of four-slot arrays (name, entry, icon, mark) and paints it as a
 * scrolling list with a focus bar, red mark stripes and a small busy square. The mutators and
 * paintContent are synchronized on the screen, and each change goes through changed(), which
 * repaints only when no beginBatch/endBatch pair is open, so a bulk load repaints once at its end.
 * Actions on items go through getSelectedIndexes, where marks win over focus. Date and size
 * sorting opens a connection per entry, resolved against the current folder or the entry's own
 * folder.
 */
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The list screen of the browser: items with a name, an entry, an icon and a
 * mark, the folder they come from, and the flat results view.
 */
public abstract class BaseScreen extends ContentScreen implements StateListener {

    /**
     * Slot indexes into each item's Object[].
     */
    private static final int NAME = 0, ENTRY = 1, ICON = 2, MARK = 3;

    /** Each item is {name, entry, icon, mark}. */
    private final Vector items = new Vector();

    private final boolean markable;
    /**
     * -1 means nothing is focused; removeItem and selectIndex fall back to it when the list
     * becomes empty.
     */
    private int selected = -1;
    /**
     * First visible row; paintContent clamps it to the focus and to the list length.
     */
    private int top;
    /**
     * Nesting depth of beginBatch; while it is above zero, changed() skips the repaint.
     */
    private int batch;
    /**
     * Counts running commands, so nested or overlapping setBusy(true) calls keep the screen
     * blocked until each has been matched by setBusy(false).
     */
    private int busy;
    private boolean progress;
    /**
     * Set by selectIndex and cleared by focusItem, so callers can tell a requested focus from one
     * the user made.
     */
    private boolean pendingFocus;
    private boolean searchMode;
    private String titleKey;
    /**
     * Starts at the top level: a FilePath built from null has the empty path.
     */
    private FilePath folder = new FilePath(null);
    private final Vector history = new Vector();

    /** 0 as listed, 1 name, 2 date, 3 size. */
    private int sortMode;

    /**
     * @param display The shell
     * @param markable Whether items can be marked
     * @param title Fixed title, or null for the location's name
     */
    public BaseScreen(ScreenManager display, boolean markable, String title) {
        // The list takes the whole canvas area.
        super(display, title, 100, 100, 0, 0);
        this.markable = markable;
    }

    protected Image getEntryIcon(String text, Object entry) {
        return null;
    }

    protected Image getTypeIcon(String text, Object entry) {
        return null;
    }

    protected String getLocationName(FilePath path) {
        return path.getDisplayName();
    }

    protected String getTitle() {
        if (titleKey != null) {
            // A title key from the "gclfl" table wins over both the fixed title and the location.
            return Localizer.getInstance().getString("gclfl", titleKey);
        }
        // At the top level getDisplayName returns null, so a screen without a fixed title has no
        // title there.
        return (super.getTitle() != null) ? super.getTitle() : getLocationName(folder);
    }

    // ---------- Items ----------

    public final synchronized void addItem(String name, Object entry) {
        // Items added here get the type icon, those from addEntry the entry icon; both start
        // unmarked.
        items.addElement(new Object[] {name, entry, getTypeIcon(name, entry), null});
        changed();
    }

    public final synchronized void addEntry(String name, Object entry) {
        items.addElement(new Object[] {name, entry, getEntryIcon(name, entry), null});
        changed();
    }

    /** @return The entry of the item, or null. */
    public final synchronized Object getItem(int index) {
        // Out-of-range indexes, -1 included, give null instead of throwing, which typeIconFor
        // relies on.
        return (index >= 0 && index < items.size()) ? item(index)[ENTRY] : null;
    }

    public final synchronized int itemCount() {
        return items.size();
    }

    public final synchronized void removeItem(int index) {
        items.removeElementAt(index);
        // Keeps the focus on a real row: removing the focused last item moves focus to the new
        // last one, and emptying the list leaves -1.
        if (selected >= items.size()) {
            selected = items.size() - 1;
        }
        changed();
    }

    public final synchronized void setItemName(int index, String name) {
        item(index)[NAME] = name;
        changed();
    }

    public final synchronized void setItemEntry(int index, Object entry) {
        // No repaint, since paintContent never draws the entry slot.
        item(index)[ENTRY] = entry;
    }

    public final synchronized void setItemIcon(int index, Image icon) {
        item(index)[ICON] = icon;
        changed();
    }

    public final synchronized void clearEntries() {
        items.removeAllElements();
        selected = -1;
        top = 0;
        changed();
    }

    public final synchronized void beginBatch() {
        batch++;
    }

    public final synchronized void endBatch() {
        // Clamping to zero keeps an unmatched endBatch from driving the depth negative, where
        // changed() would stop repainting for good.
        if (--batch <= 0) {
            batch = 0;
            changed();
        }
    }

    private Object[] item(int index) {
        return (Object[]) items.elementAt(index);
    }

    private void changed() {
        if (batch == 0) {
            refresh();
        }
    }

    // ---------- Selection and marks ----------

    public final synchronized void selectIndex(int index) {
        // Indexes past the end clamp to the last item; on an empty list this gives -1.
        selected = Math.min(index, items.size() - 1);
        pendingFocus = true;
        changed();
    }

    public final synchronized int getSelectedIndex() {
        return selected;
    }

    public final synchronized boolean hasPendingFocus() {
        return pendingFocus;
    }

    public final synchronized void focusItem(int index) {
        // No bounds check; callers pass valid rows.
        selected = index;
        pendingFocus = false;
        changed();
    }

    public final synchronized void scrollToItem(int index) {
        top = index;
        changed();
    }

    /** Focuses the item of that name. */
    public final synchronized void selectByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            // Matches the entry's text, not the shown name slot, ignoring case; only the first
            // match is focused.
            if (name.equalsIgnoreCase(String.valueOf(item(i)[ENTRY]))) {
                focusItem(i);
                return;
            }
        }
    }

    /** Focuses the item of that name when nothing is focused. */
    public final synchronized void restoreSelection(String name) {
        if (selected < 0) {
            selectByName(name);
        }
    }

    /** @return The marked items' entries, else the focused one's; null if none. */
    public final synchronized Object[] getSelectedItems() {
        int[] indexes = getSelectedIndexes();
        if (indexes == null) {
            return null;
        }
        Object[] result = new Object[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            result[i] = item(indexes[i])[ENTRY];
        }
        return result;
    }

    public final synchronized int[] getSelectedIndexes() {
        // Two passes, counting then filling. With items 0 to 4, marks on 1 and 3 and focus on 2,
        // the result is {1, 3}: the focused item counts only when nothing is marked.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (item(i)[MARK] != null) {
                count++;
            }
        }
        if (count == 0) {
            return (selected >= 0 && selected < items.size()) ? new int[] {selected} : null;
        }
        int[] result = new int[count];
        for (int i = 0, n = 0; i < items.size(); i++) {
            if (item(i)[MARK] != null) {
                result[n++] = i;
            }
        }
        return result;
    }

    /** Sets or clears the mark of every item. */
    protected final synchronized void markAll(boolean mark) {
        for (int i = 0; i < items.size(); i++) {
            // Marking happens only on markable screens, while clearing always works.
            item(i)[MARK] = (mark && markable) ? Boolean.TRUE : null;
        }
        changed();
    }

    public final int typeIconFor(int index) {
        Object entry = getItem(index);
        return (entry instanceof BrowserEntry && ((BrowserEntry) entry).isDirectory()) ? 8 : 1;
    }

    // ---------- Sorting ----------

    public final void applySortName() {
        // The apply methods only choose the key; refresh(true) reorders.
        sortMode = 1;
    }

    public final void applySortDate() {
        sortMode = 2;
    }

    public final void applySortSize() {
        sortMode = 3;
    }

    /** Sorts the items when asked (folders stay first) and repaints them. */
    public final synchronized void refresh(boolean sort) {
        int n = items.size();
        // Keys are built once per item before sorting, so each file is opened only once per sort.
        if (sort && sortMode != 0) {
            String[] keys = new String[n];
            for (int i = 0; i < n; i++) {
                keys[i] = sortKey((Object[]) items.elementAt(i));
            }
            for (int i = 1; i < n; i++) {
                // Insertion sort with a strict comparison is stable: equal keys keep their listed
                // order. Items are swapped together with their keys.
                for (int j = i; j > 0 && keys[j - 1].compareTo(keys[j]) > 0; j--) {
                    String k = keys[j];
                    keys[j] = keys[j - 1];
                    keys[j - 1] = k;
                    Object o = items.elementAt(j);
                    items.setElementAt(items.elementAt(j - 1), j);
                    items.setElementAt(o, j - 1);
                }
            }
        }
        refresh();
    }

    /** @return Folders first, then by name, date or size. */
    private String sortKey(Object[] item) {
        // Sorting assumes every entry is a BrowserEntry.
        BrowserEntry e = (BrowserEntry) item[ENTRY];
        // The "0"/"1" prefix puts folders before files in every mode.
        String group = e.isDirectory() ? "0" : "1";
        if (sortMode == 1) {
            return group + e.toString().toLowerCase();
        }
        long value = 0;
        FileConnection fc = null;
        try {
            fc = FileAccess.openConnection(BrowserEntry.resolvePath(e, folder),
                    e.getFileName(), true, false);
            // Folders count as size 0, so in size order they keep their listed order among
            // themselves.
            value = (sortMode == 2) ? fc.lastModified() : (e.isDirectory() ? 0 : fc.fileSize());
        } catch (Exception ex) {
            // Unreadable entries sort first.
        } finally {
            Utils.close(fc);
        }
        // Left-padding to 19 digits makes string order match numeric order for non-negative
        // values: 1234 becomes "0000000000000001234".
        String digits = "0000000000000000000" + value;
        return group + digits.substring(digits.length() - 19);
    }

    // ---------- Location ----------

    public final FilePath getCurrentFolder() {
        return folder;
    }

    public final void setCurrentFolder(FilePath path) {
        // Copied so later changes to the caller's path don't move this screen.
        folder = new FilePath(path);
    }

    /** @return Whether the top level, where the roots are listed, is shown. */
    public final boolean isRootLevel() {
        return folder.isRoot();
    }

    /** @return Whether the search results are shown. */
    public final boolean isSearchMode() {
        return searchMode;
    }

    public final void enterSearchMode() {
        searchMode = true;
    }

    public final void exitSearchMode() {
        searchMode = false;
        titleKey = null;
    }

    /** Shows the folder's location as the title. */
    public final void showFolder() {
        titleKey = null;
        refresh();
    }

    public final void setTitleKey(String key) {
        titleKey = key;
        refresh();
    }

    public final void pushPath(FilePath path) {
        history.addElement(new FilePath(path));
    }

    public final void popPath() {
        if (!history.isEmpty()) {
            history.removeElementAt(history.size() - 1);
        }
    }

    // ---------- Busy state ----------

    /** Marks the screen busy while a command runs. */
    public final synchronized void setBusy(boolean on) {
        // With two commands running the counter is 2; the first setBusy(false) leaves 1, and the
        // square stays.
        busy += on ? 1 : -1;
        progress = busy > 0;
        refresh();
    }

    public final synchronized boolean isBlocked() {
        return busy > 0;
    }

    public final synchronized void hideProgress() {
        // Hides the square without touching the counter, so isBlocked stays true.
        progress = false;
        refresh();
    }

    /** Shows a window over the list; the window shows what goes on. */
    public final void show(CanvasScreen screen) {
        hideProgress();
        display.show(screen);
    }

    // ---------- Events ----------

    /** Event 1: the canvas came back on the display with this screen in front. */
    public boolean handleEvent(int id, int src, int event) {
        if (id == 1) {
            onShown(event);
        }
        return true;
    }

    protected void onShown(int event) {
        refresh();
    }

    public boolean handleKey(KeyEvent k, int state) {
        int action = k.getGameAction();
        int count = itemCount();
        if (action == Canvas.UP || action == Canvas.DOWN) {
            if (count > 0) {
                // Wraps around: UP on row 0 of 5 gives (0 + 4) % 5 = 4. With no focus, either key
                // focuses row 0.
                focusItem((selected < 0) ? 0 : (selected + ((action == Canvas.UP) ? count - 1 : 1)) % count);
            }
            return true;
        }
        if (action == Canvas.FIRE) {
            // FIRE is handed on as command 17 through handleCommand.
            handleCommand(17, 0, null);
            return true;
        }
        if (k.getCode() == Canvas.KEY_STAR) {
            markAll(true);
            return true;
        }
        if (k.getCode() == Canvas.KEY_POUND && markable && selected >= 0) {
            synchronized (this) {
                // handleKey itself is not synchronized, so the toggle locks the screen like the
                // other mutators.
                item(selected)[MARK] = (item(selected)[MARK] == null) ? Boolean.TRUE : null;
            }
            refresh();
            return true;
        }
        // false lets the caller handle other keys.
        return false;
    }

    // ---------- Painting ----------

    protected final synchronized void paintContent(Graphics g) {
        clearContent(g);
        // Rows are at least 18 pixels high even with a smaller font.
        int rowHeight = Math.max(Fonts.getHeight(0), 16) + 2;
        int x = getContentX(), y = getContentY(), w = getContentWidth();
        int rows = Math.max(1, getContentHeight() / rowHeight);
        if (selected >= 0) {
            // Keeps the focus visible: with 5 rows, focus 7 and top 0, top becomes max(min(0, 7),
            // 7 - 5 + 1) = 3.
            top = Math.max(Math.min(top, selected), selected - rows + 1);
        }
        // Then stops blank rows at the bottom: with 3 items and 5 rows, min(top, -2) clamps to 0.
        top = Math.max(0, Math.min(top, items.size() - rows));
        Fonts.setFont(g, 0);
        for (int i = top; i < items.size() && i < top + rows; i++) {
            Object[] it = item(i);
            int ry = y + (i - top) * rowHeight;
            if (i == selected) {
                g.setColor(0x00C0D0F0);
                g.fillRect(x, ry, w, rowHeight);
            }
            if (it[MARK] != null) {
                g.setColor(0x00C00000);
                g.fillRect(x + 1, ry + 2, 3, rowHeight - 4);
            }
            if (it[ICON] != null) {
                g.drawImage((Image) it[ICON], x + 5, ry + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0);
            // Text starts after the mark stripe and icon column.
            g.drawString((String) it[NAME], x + 24, Fonts.centerTextTop(0, ry, rowHeight),
                    Graphics.TOP | Graphics.LEFT);
        }
        if (progress) {
            g.setColor(0x00204080);
            g.fillRect(x + w - 10, getContentBottom() - 9, 8, 8);
        }
    }
}
