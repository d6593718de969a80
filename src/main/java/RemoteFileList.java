/*
 * Lists the files of the remote folder named by Transfers as a screen with its own two-item menu.
 * The menu's index becomes command 32 or 33 in handleCommand, which passes the current folder and
 * the selected items to the clipboard and dismisses the screen. With no remote folder, no entries
 * are added. BaseScreen's key handling runs first, and the soft keys it leaves are handled here.
 */
import javax.microedition.lcdui.Image;

/**
 * The remote side's file list: Copy or Cut (its menu) puts the marked or
 * focused files on the clipboard as remote items; Back closes it.
 */
public final class RemoteFileList extends BaseScreen {

    /**
     * Added as an overlay in the constructor, so the screen manager paints it and sends it the
     * keys while it is open.
     */
    private final BaseMenu menu;

    public RemoteFileList(ScreenManager display, Transfers transfers) {
        super(display, true, Localizer.getInstance().getString("gclfr", "title"));
        menu = new BaseMenu(display, getTitle(), new String[] {
            Localizer.getInstance().getString("gclfr", "copy"),
            Localizer.getInstance().getString("gclfr", "cut")}) {
            // Index 0 becomes command 32 (copy) and index 1 becomes 33 (cut). The menu closes
            // first, so it stops taking the keys once this screen is gone.
            protected void choose(int index) {
                close();
                handleCommand(32 + index, 0, null);
            }
        };
        display.addOverlay(menu);
        FilePath folder = transfers.getDownloadSettings();
        if (folder != null) {
            setCurrentFolder(folder);
            try {
                // A failed listing is only logged, and the screen keeps whatever entries were
                // added before the failure.
                DirectoryListing listing = FileAccess.openListing(folder);
                for (int i = 0; i < listing.getFiles().size(); i++) {
                    addEntry(listing.getFiles().elementAt(i).toString(), listing.getFiles().elementAt(i));
                }
                // Focuses the first entry, so there is a selection at once.
                selectIndex(0);
            } catch (Exception e) {
                ErrorLog.log(e);
            }
        }
    }

    protected Image getEntryIcon(String text, Object entry) {
        return FileTypes.getFileIcon(text);
    }

    /** 32 copy, 33 cut. */
    public void handleCommand(int cmd, int type, Object obj) {
        if ((cmd == 32 || cmd == 33) && getSelectedItems() != null) {
            // Copy passes 256 and cut passes 512, with the folder the items were listed from.
            Clipboard.getInstance().startOperation(2, (cmd == 32) ? 256 : 512,
                    getCurrentFolder(), getSelectedItems());
            dismiss(this);
        }
    }

    /**
     * super handles the key first, and this method returns true for every key, so no key goes past
     * this screen.
     */
    public boolean handleKey(KeyEvent k, int state) {
        if (super.handleKey(k, state)) {
            return true;
        }
        if (k.isMenuKey()) {
            menu.open();
        } else if (k.isBackKey()) {
            dismiss(this);
        }
        return true;
    }
}
