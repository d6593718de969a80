/**
 * The browser's action menu: choosing an item runs its command.
 */
public final class ActionMenu extends BaseMenu {

    /** The commands, in menu order; 0 is Exit. */
    private static final int[] COMMANDS = {
        18, 19, 24, 27, 28, 29, 26, 30, 31, 32, 33, 34, 35, 39,
        36, 37, 38, 20, 40, 21, 22, 25, 16, 41, 0
    };

    /**
     * Label keys in the gclfl table, one for each entry of COMMANDS at the same index; both arrays
     * must keep the same length and order.
     */
    private static final String[] KEYS = {
        "menu_open", "menu_edit", "menu_view", "menu_info", "menu_details",
        "menu_volume_info", "menu_new_folder", "menu_rename", "menu_delete",
        "menu_copy", "menu_cut", "menu_paste", "menu_mark_all", "menu_clear_marks",
        "menu_sort_name", "menu_sort_date", "menu_sort_size", "menu_find",
        "menu_open_folder", "menu_view_options", "menu_roots", "menu_refresh",
        "menu_upload", "menu_remote", "menu_exit"
    };

    private final FileBrowser browser;

    public ActionMenu(FileBrowser browser) {
        // The label array starts empty at the size of KEYS; BaseMenu keeps this array, so the loop
        // below fills the labels it paints.
        super(browser.getDisplay(), Localizer.getInstance().getString("gclfl", "menu_title"),
                new String[KEYS.length]);
        this.browser = browser;
        for (int i = 0; i < KEYS.length; i++) {
            labels[i] = Localizer.getInstance().getString("gclfl", KEYS[i]);
        }
    }

    protected void choose(int index) {
        // The menu closes before the command runs, so the screen under it is in front again.
        close();
        if (COMMANDS[index] == 0) {
            App.exit();
        } else {
            browser.handleCommand(COMMANDS[index], 0, null);
        }
    }
}
