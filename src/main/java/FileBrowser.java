/*
 * Shows storage roots, folders and files as a selectable list, and turns menu commands, keys and
 * filesystem root events into file operations. Commands arrive in handleCommand as numbers. Some
 * run directly; others go through runLater, which hands them to an ActionThread that calls back
 * into runCommand. Dialogs and alerts send their result back to handleCommand under the command
 * number they were given, which chains steps such as confirmDelete to deleteSelected or
 * createFolder to makeDirectory. loadDirectory is the only method that sets currentPath and the
 * current folder, while search mode replaces the listing with result entries that carry their own
 * paths. Pasting runs on a worker thread and blocks on pasteController until an overwrite alert
 * answers through command 53.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * File browser screen with its action menu. Displays files and folders as
 * BrowserEntry items.
 */
public class FileBrowser extends BaseScreen
        implements FileSystemListener, StateListener {

    /** Friendly root folder names. */
    private static String[] rootNames;

    /** Action menu local to the browser. */
    private ActionMenu actionMenu;

    /** Handles user confirmations for pasting/overwriting. */
    private PasteController pasteController;

    /** Path of the listed directory, used to detect known folders. */
    private String currentPath;

    /** What the search looks for. */
    private DestinationChooser searchQuery;

    /** Listing of the current folder cached while pasting. */
    private DirectoryListing clipboardListing;

    static {
        // Reads the root list once, when the class loads. It is a single string that
        // StringUtils.split breaks on ';', so a value like "Phone; Card" yields two names.
        String roots = StorageRoots.getRootList();
        if (roots != null) {
            rootNames = StringUtils.split(roots, ';');
            if (rootNames != null) {
                for (int i = 0; i < rootNames.length; i++) {
                    if (rootNames[i] != null) {
                        // Each name is trimmed before it is normalized, so spaces around the
                        // separators do not reach the comparisons in loadDirectory.
                        rootNames[i] = FilePath.normalize(rootNames[i].trim());
                    } else {
                        // A missing element becomes the literal text "null" instead of staying
                        // null, so loadDirectory can call equalsIgnoreCase on every element
                        // without a null check.
                        rootNames[i] = "null";
                    }
                }
            }
        } else {
            // With no root list, loadDirectory never renames roots, because its rename flag also
            // requires rootNames to be non-null.
            rootNames = null;
        }
    }

    /**
     * Creates the file browser.
     *
     * @param shell The parent application shell
     */
    public FileBrowser(ScreenManager shell) {
        super(shell, true, null);
        // pasteController is the object that pasteFolder and pasteFile wait on for overwrite
        // answers, and the one that command 53 gives the answer to.
        pasteController = new PasteController(this);
        try {
            // Registration lets rootChanged update the list when storage is added or removed. Any
            // failure here is swallowed, so the browser still works without those updates.
            FileSystemRegistry.addFileSystemListener(this);
        } catch (Exception e) {
            // Root change notifications are optional.
        }
    }

    /**
     * Schedules an update unless search results are shown.
     */
    public final void reloadRootsIfNeeded() {
        // Search results are not a folder listing, so a reload would throw them away.
        if (isSearchMode()) {
            return;
        }
        // Command 25 reaches reloadCurrent through runCommand on a worker thread.
        runLater(25);
    }

    /**
     * Checks whether the item at index is a directory.
     *
     * @param index Item index to check
     * @return true if item is a directory
     */
    public final boolean isDirectoryAt(int index) {
        // Returns false rather than failing when getItem gives null for the index.
        BrowserEntry entry = (BrowserEntry) getItem(index);
        return entry != null && entry.isDirectory();
    }

    // ---------- Filesystem listener events ----------

    public final void rootChanged(int event, String rootName) {
        if (rootName == null) {
            return;
        }

        // The normalized form is compared against list items and path prefixes below. The raw
        // rootName is what the alerts and the new BrowserEntry receive.
        String root = FilePath.normalize(rootName);

        // Root added.
        if (event == FileSystemListener.ROOT_ADDED) {
            // Only the roots listing shows roots as items, so deeper folders and search results
            // are left as they are. The alert below is shown in every case.
            if (!isSearchMode() && isRootLevel()) {
                // Add new root to the list.
                beginBatch();
                addItem(root, new BrowserEntry(rootName));
                endBatch();
            }

            // Root added message.
            show(new Alert(getDisplay(),
                    Localizer.getInstance().getString("gclfl", "root_added_title"),
                    Localizer.getInstance().getString("gclfl", "root_added_message") + rootName,
                    80, 55, 1, 1));
        }

        // Root removed.
        if (event == FileSystemListener.ROOT_REMOVED) {
            // Root removed message.
            show(new Alert(getDisplay(),
                    Localizer.getInstance().getString("gclfl", "root_removed_title"),
                    Localizer.getInstance().getString("gclfl", "root_removed_message") + rootName,
                    80, 55, 1, 1));

            // Three cases follow: the roots listing, a folder listing, or search results.
            if (!isSearchMode()) {
                // Processing if we are in the folder.
                if (isRootLevel()) {
                    // Find and remove root from the list.
                    for (int i = 0; i < itemCount(); i++) {
                        // The match ignores case and is made against the item's display text. Only
                        // the first match is removed and the loop then stops, so the shift of
                        // later indexes after the removal does not matter.
                        if (root.equalsIgnoreCase(getItem(i).toString())) {
                            beginBatch();
                            removeItem(i);
                            endBatch();
                            break;
                        }
                    }
                } else {
                    // Reload the browser if removed root was the current root.
                    FilePath path = getCurrentFolder();
                    // A folder under the removed root can no longer be read, so command 23 (goUp)
                    // is queued. The prefix check ignores case.
                    if (path.getFullPath().toLowerCase().startsWith(
                            root.toLowerCase())) {
                        runLater(23);
                    }
                }
            } else {
                // Delete all items matching with removed root path.
                beginBatch();
                // Results are scanned from the last index down, so removing one does not shift the
                // positions still to be visited. Entries without a path are kept.
                String lcRoot = root.toLowerCase();
                for (int i = itemCount() - 1; i >= 0; i--) {
                    FilePath itemPath = ((BrowserEntry) getItem(i)).getPath();
                    String path = (itemPath != null) ? itemPath.getFullPath() : null;
                    if (path != null && path.toLowerCase().startsWith(lcRoot)) {
                        removeItem(i);
                    }
                }
                endBatch();

                // Reload the browser if there is no items anymore.
                if (itemCount() <= 0) {
                    // When every result belonged to the removed root, command 23 runs goUp, which
                    // leaves search mode.
                    runLater(23);
                }
            }
        }
    }

    // ---------- Action Menu listener events ----------

    public final void handleCommand(int cmd, int type, Object obj) {
        // Ignore navigation commands at the first level of the roots.
        if (!isSearchMode() && isRootLevel()) {
            // In runCommand, commands 22 and 23 map to goToRoots and goUp, which have nothing to
            // do when the roots are already listed.
            if (cmd == 22 || cmd == 23) {
                return;
            }
        }

        // Process commands
        switch (cmd) {
            case 16:
                uploadSelected();
                break;
            case 20:
                openSearchPage();
                break;
            case 21:
                showViewOptions();
                break;
            case 26:
                createFolder();
                break;
            case 27:
                showInfo(false);
                break;
            case 28:
                showDetails();
                break;
            case 29:
                showInfo(true);
                break;
            case 30:
                promptRename();
                break;
            case 31:
                confirmDelete();
                break;
            case 32:
                // Codes 256 and 512 go unchanged to Clipboard.startOperation as the operation. 512
                // is also what game action 1 uses in handleKey.
                putOnClipboard(256);
                break;
            case 33:
                putOnClipboard(512);
                break;
            case 34:
                paste();
                break;
            case 35:
                selectAll();
                break;
            case 36:
                sortByName();
                break;
            case 37:
                sortByDate();
                break;
            case 38:
                sortBySize();
                break;
            case 39:
                clearSelection();
                break;

            // Search for what the search page asked.
            case 48: // DestinationChooser
                // The search page sends a type 1 result that carries the query. It is kept in
                // searchQuery for startSearch, which command 48 runs on a worker thread.
                if (type == 1) {
                    searchQuery = (DestinationChooser) obj;
                    if (searchQuery != null) {
                        runLater(48);
                    }
                }
                break;

            // Select search results
            case 49: // DirectoryListing
                // FolderPicker reports its matches with command 49, as set up in startSearch.
                if (type == 1) {
                    showSearchResults((DirectoryListing) obj);
                }
                break;

            // Delete confirmation
            case 50: // void
                // The alert from confirmDelete answers with command 50. Only type 2 leads to
                // deleteSelected on a worker thread; any other answer does nothing.
                if (type == 2) {
                    runLater(50);
                }
                break;

            // Create a directory.
            case 51: // String
                // The InputDialog from createFolder returns the typed name with command 51.
                if (type == 1) {
                    makeDirectory((String) obj);
                }
                break;

            // Rename clicked file/directory.
            case 52: // String
                // The InputDialog from promptRename returns the new name with command 52.
                if (type == 1) {
                    renameEntry((String) obj);
                }
                break;

            // Overwrite Confirmation.
            case 53: // void
                // The overwrite alerts in pasteFolder and pasteFile use command 53. The result
                // type is stored as the answer those methods read once their wait ends.
                pasteController.setAnswer(type);
                break;

            default:
                // Any other number, such as 17, 24 or 170, goes to runCommand on a worker thread.
                // Numbers that runCommand does not list are dropped there.
                runLater(cmd);
                break;
        }
    }

    public final boolean handleKey(KeyEvent k, int state) {
        // Special case.
        if (isBlocked()) {
            // While the browser is blocked, keys are reported as not handled, whereas handleEvent
            // reports events as handled. In both cases the base class is not called.
            return false;
        }

        // Check base class for key event.
        if (super.handleKey(k, state)) {
            // The base class gets the first chance, so its key bindings take precedence over the
            // ones below.
            return true;
        }

        // Menu key.
        if (itemCount() > 0 && k.isMenuKey()) {
            // The menu and delete keys need at least one item. Command 170 opens the action menu
            // on a worker thread.
            runLater(170);
            return true;
        }

        // Delete key.
        if (itemCount() > 0 && k.isDeleteKey()) {
            // Unlike the menu key, delete acts on the current thread: it closes the action menu
            // and asks for confirmation. The deletion itself runs later, through command 50.
            getActionMenu().close();
            confirmDelete();
            return true;
        }

        // Back.
        if ((!isRootLevel() || isSearchMode()) && k.isBackKey()) {
            // Back works inside folders and in search mode, but not on the roots listing. Command
            // 23 leads to goUp.
            runLater(23);
            return true;
        }

        // Special keys.
        if (k.isGameAction(1)) {
            // Game action 1 uses clipboard operation 512 in every mode. Game action 3 pastes only
            // outside search mode, which matches paste's own check.
            putOnClipboard(512);
            return true;
        }
        if (!isSearchMode() && k.isGameAction(3)) {
            paste();
            return true;
        }

        // All other keys.
        return false;
    }

    public final boolean handleEvent(int id, int src, int event) {
        // Special case.
        if (isBlocked()) {
            return true;
        }
        return super.handleEvent(id, src, event);
    }

    // ---------- Overridden methods ----------

    protected final void onShown(int event) {
        super.onShown(event);

        // Show options menu.
        if (itemCount() > 0) {
            // The action menu opens through command 170 on a worker thread rather than inside
            // onShown, and only when the list has items.
            runLater(170);
        }
    }

    /**
     * Synchronized so that the worker thread running command 170 and the caller on the event side
     * cannot both create a menu. The overlay is added only once, on first use.
     */
    protected final synchronized BaseMenu getActionMenu() {
        if (actionMenu == null) {
            actionMenu = new ActionMenu(this);
            getDisplay().addOverlay(actionMenu);
        }
        return actionMenu;
    }

    protected final Image getEntryIcon(String text, Object entry) {
        // The icon is chosen from the entry's text when there is an entry, otherwise from the
        // given text.
        return FileTypes.getFileIcon((entry != null) ? entry.toString() : text);
    }

    protected final Image getTypeIcon(String text, Object entry) {
        // Determine icon for known folders.
        String name = (entry != null) ? entry.toString() : text;
        // The known-folder check joins currentPath and the item name as plain strings, with no
        // separator added, and compares the result with each StorageRoots folder, ignoring case.
        // The first match wins.
        String check = currentPath + name;
        if (check.equalsIgnoreCase(StorageRoots.getMemoryRoot())) {
            return FileTypes.loadImage("/m/f_mem.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getPrivateRoot())) {
            return FileTypes.loadImage("/m/f_pvt.png");
        }
        // Photos and camera folders share one icon, as do music and ringtones.
        if (check.equalsIgnoreCase(StorageRoots.getPhotosRoot())) {
            return FileTypes.loadImage("/m/f_photo.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getCameraRoot())) {
            return FileTypes.loadImage("/m/f_photo.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getVideosRoot())) {
            return FileTypes.loadImage("/m/f_movie.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getMusicRoot())) {
            return FileTypes.loadImage("/m/f_music.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getRingtonesRoot())) {
            return FileTypes.loadImage("/m/f_music.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getRecordingsRoot())) {
            return FileTypes.loadImage("/m/f_rec.png");
        }
        if (check.equalsIgnoreCase(StorageRoots.getThemesRoot())) {
            return FileTypes.loadImage("/m/f_thm.png");
        }

        // Determine default icon.
        return FileTypes.getPathIcon(name);
    }

    protected final String getLocationName(FilePath path) {
        // A null entry makes buildLocationName return only the folder part.
        return buildLocationName(path, null);
    }

    protected final String buildLocationName(
            FilePath path, BrowserEntry entry) {
        // When the path is null or has no display name, the localized root text is used as the
        // location.
        String location = (path != null) ? path.getDisplayName() : null;
        if (entry != null) {
            // With an entry, the root text gets FilePath.SEPARATOR before the entry name, while a
            // real display name is joined to it directly. For example, a null path and entry "E:/"
            // give the root text, then SEPARATOR, then "E:/".
            return ((location != null) ? location : (Localizer.getInstance().getString("common", "root") + FilePath.SEPARATOR)) + entry.toString();
        } else {
            return (location != null) ? location : Localizer.getInstance().getString("common", "root");
        }
    }

    // ---------- Private methods ----------

    /**
     * Loads a directory listing from the filesystem and displays it.
     *
     * @param path Directory path
     * @return Operation result: true if successful; false if error occurred
     */
    private boolean loadDirectory(FilePath path) {
        // Open listing
        DirectoryListing listing = null;
        // A SecurityException is only logged, while any other exception shows an alert naming the
        // location. Both return false before currentPath, the current folder or the entries are
        // touched.
        try {
            listing = FileAccess.openListing(path);
        } catch (SecurityException se) {
            ErrorLog.log(se);
            return false;
        } catch (Exception e) {
            //! Read error message.
            show(new Alert(getDisplay(),
                    StringUtils.describe(e),
                    StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                    "read_message"), getLocationName(path)) + e.getMessage(),
                    80, 60, 1, 4));
            return false;
        } finally {
            // Progress is hidden on success and on both failure paths.
            hideProgress();
        }
        // A null path is treated as the root level here and in the rename flag below. currentPath
        // then becomes "/", which getTypeIcon prefixes to names.
        currentPath = (path != null) ? path.toString() : "/";
        setCurrentFolder(path);
        clearEntries();

        // Check if roots need to be renamed.
        boolean rename = (path == null || path.isRoot()) && (rootNames != null);

        // Add listing
        Vector allEntries = listing.getEntries();
        // Folders are added before files, so all folders come first, in the order the listing
        // gives them.
        Vector entries = listing.getFolders();

        // Display folders.
        for (int j = 0; j < entries.size(); j++) {
            BrowserEntry folder = (BrowserEntry) entries.elementAt(j);
            String folderName = folder.toString();

            // Rename folder if needed.
            int i;
            // At root level, a folder's position in the full entry list picks its friendly name.
            // With rootNames ["Phone", "Card"] and folder "E:/" at position 1 of allEntries, the
            // item becomes "Card (E:/)". A folder keeps its own name when its position is past the
            // end of rootNames, when indexOf does not find it, or when its name already equals the
            // friendly name ignoring case.
            if (rename && (i = allEntries.indexOf(folder)) >= 0 && i < rootNames.length
                    && !folderName.equalsIgnoreCase(rootNames[i])) {
                addItem(rootNames[i] + " (" + folderName + ")", folder);
            } else {
                addItem(folderName, folder);
            }
        }

        // Display files.
        entries = listing.getFiles();
        for (int j = 0; j < entries.size(); j++) {
            BrowserEntry file = (BrowserEntry) entries.elementAt(j);
            // Files always keep their own names; only folders can get friendly names.
            addEntry(file.toString(), file);
        }
        return true;
    }

    /**
     * Shows the search results: shifts to search mode and lists the matching
     * files.
     *
     * @param listing Search result listing
     */
    private void showSearchResults(DirectoryListing listing) {
        // Check the parameters.
        if (listing == null || listing.isEmpty()) {
            // Null or empty results leave the browser in its current mode and listing.
            return;
        }

        // Enter search mode and reset the browser view.
        clearEntries();
        beginBatch();
        hideProgress();

        //! Switches to the search results mode.
        enterSearchMode();
        setTitleKey("search_mode");

        // Display files.
        Vector entries = listing.getFiles();
        // Only the files of the listing are shown. Each keeps its own path, which getEntryFolder
        // uses later instead of the current folder.
        for (int j = 0; j < entries.size(); j++) {
            Object file = entries.elementAt(j);
            addEntry(file.toString(), file);
        }
        endBatch();
    }

    /**
     * @param entry BrowserEntry item (can be null)
     * @return BrowserEntry folder (current one if null passed)
     */
    private FilePath getEntryFolder(BrowserEntry entry) {
        // An entry that has a path resolves to that path. A null entry, or one without a path,
        // resolves to the current folder.
        FilePath path = (entry != null) ? entry.getPath() : null;
        return (path != null) ? path : getCurrentFolder();
    }

    // ---------- Command actions ----------

    private void uploadSelected() {
        // Get upload service.
        Upload service = (StringUtils.canTransfer() && !Services.getTransfers().isOffline())
                ? Services.getTransfers().getUpload() : null;

        // Is it available?
        if (service == null || !service.isAvailable()) {
            // Without transfer support, while transfers are offline, or when the upload service is
            // unavailable, nothing happens and no message is shown.
            return;
        }

        //! Upload title.
        UploadScreen screen = new UploadScreen(getDisplay(),
                Localizer.getInstance().getString("gclfl", "upload"),
                90, 60,
                service);
        // The screen is shown only when start accepts the current folder and the selected items.
        if (!screen.start(false, getCurrentFolder(), getSelectedItems())) {
            return;
        }

        // Show screen.
        show(screen);
    }

    private void openSearchPage() {
        if (isSearchMode()) {
            return;
        }
        // The search page reports back through handleCommand with command 48, carrying the query.
        Settings.open("sp_local", this, 48);
    }

    private void showViewOptions() {
        ViewOptions options = new ViewOptions(getDisplay());
        // The options screen is registered as a settings listener and inserted at position 0 of
        // the display's screens.
        Services.getSettings().addListener(options);
        getDisplay().insertScreen(0, options);
    }

    protected void clearSelection() {
        markAll(false);
    }

    /**
     * Select all goes through handleKey with the star key and state 1. It therefore does nothing
     * while the browser is blocked, and it relies on the base class binding for that key, since
     * this class does not handle it.
     */
    private void selectAll() {
        // Simulate the '*' key.
        handleKey(new KeyEvent(Canvas.KEY_STAR, "*", 0), 1);
    }

    // ---------- Sorting Commands ----------

    private void sortByName() {
        // Each sort applies its order and then refreshes the list with refresh(true).
        applySortName();
        refresh(true);
    }

    private void sortByDate() {
        applySortDate();
        refresh(true);
    }

    private void sortBySize() {
        applySortSize();
        refresh(true);
    }

    private void createFolder() {
        // Folders cannot be created among search results. The typed name comes back through
        // command 51.
        if (isSearchMode()) {
            return;
        }
        //! Create caption.
        //! Create hint.
        InputDialog.show(
                Localizer.getInstance().getString("gclfl", "create_title"),
                Localizer.getInstance().getString("gclfl", "create_value"),
                this, 51);
    }

    private void makeDirectory(String dirName) {
        // Check the parameter.
        if (dirName == null) {
            return;
        }

        // Do not allow creating folders in search mode.
        if (isSearchMode()) {
            // The check is repeated here because the name arrives later than createFolder's own
            // check.
            return;
        }

        // Create the directory.
        String path = FilePath.normalize(dirName) + '/';
        FileConnection conn = null;
        try {
            // The trailing '/' added above makes the connection address a directory, as
            // FileConnection expects for directory URLs. If opening fails, conn stays null and
            // nothing follows the log entry or the alert.
            conn = FileAccess.openConnection(getCurrentFolder(), path, false, true);
        } catch (SecurityException se) {
            ErrorLog.log(se);
        } catch (Exception e) {
            //! Open error message.
            show(new Alert(getDisplay(),
                    StringUtils.describe(e),
                    Localizer.getInstance().getString("gclfl",
                    "fc_open_message") + e.getMessage(),
                    80, 60, 1, 4));
        }
        if (conn != null) {
            // Create the directory.
            boolean created = false;
            try {
                // created is set only when mkdir returns normally. The connection is closed
                // whether or not it did.
                conn.mkdir();
                created = true;
            } catch (SecurityException se) {
                ErrorLog.log(se);
            } catch (Exception e) {
                // Create error message.
                show(new Alert(getDisplay(),
                        StringUtils.describe(e),
                        StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                        "create_message"), dirName) + e.getMessage(),
                        80, 60, 1, 4));
            } finally {
                Utils.close(conn);
            }

            // Add the directory to the browser.
            if (created) {
                // The new item is appended after the existing ones, so its index equals the count
                // taken before adding. Its label is the name as typed, while the entry holds the
                // normalized path with the trailing '/'.
                int index = itemCount();
                beginBatch();
                addItem(dirName, new BrowserEntry(path));
                selectIndex(index);
                endBatch();

                // Focus the newly created directory.
                if (hasPendingFocus()) {
                    focusItem(index);
                    scrollToItem(index);
                }
            }
        }
    }

    private void showInfo(boolean volume) {
        // Ignore volume info in search mode.
        if (volume && isSearchMode()) {
            // Volume info is not offered for search results.
            return;
        }

        // Get selected index.
        int index = getSelectedIndex();
        BrowserEntry entry = null;

        // Volume info outside the first level uses the current folder.
        if (!volume || (volume && isRootLevel())) {
            // An entry is needed for item info, and for volume info on the roots listing. Deeper
            // in the tree, volume info uses the current folder and entry stays null.
            entry = (BrowserEntry) getItem(index);
            if (entry == null) {
                return;
            }
        }

        // Show storage info screen.
        StorageInfo info = null;
        try {
            // With an entry, the info describes that file in its own folder, which for search
            // results is the result's path. Otherwise the current folder is described. A
            // SecurityException is only logged.
            info = (entry != null)
                    ? new StorageInfo(getEntryFolder(entry),
                    entry.getFileName())
                    : new StorageInfo(getCurrentFolder());
        } catch (SecurityException se) {
            ErrorLog.log(se);
        } catch (Exception e) {
            // Info error message.
            show(new Alert(getDisplay(),
                    StringUtils.describe(e),
                    StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                    "info_message"), buildLocationName(getEntryFolder(entry),
                    entry)) + e.getMessage(),
                    80, 60, 1, 4));
        }
        if (info != null) {
            // Volume info gets a fixed localized title; item info gets the item's name and its
            // type icon.
            if (volume) {
                //! Volume Information header.
                show(new InfoScreen(info, true,
                        getDisplay(), Localizer.getInstance().getString("gclfl", "menu_volume_info"),
                        1));
            } else {
                show(new InfoScreen(info, false,
                        getDisplay(), entry.toString(), typeIconFor(index)));
            }
        }
    }

    private void showDetails() {
        // Get selection.
        int index = getSelectedIndex();

        // Check the selection.
        BrowserEntry entry = (BrowserEntry) getItem(index);
        if (entry == null) {
            return;
        }

        // Get the URL of the selected file.
        String url = FileAccess.getUrl(getEntryFolder(entry), entry.getFileName());
        // The URL is built from the entry's folder and file name. Nothing is shown when no URL
        // comes back, or when the details screen declines through shouldShow.
        if (url != null) {
            DetailsScreen details = new DetailsScreen(url,
                    getDisplay(), entry.toString(), typeIconFor(index));
            if (details.shouldShow()) {
                // Show details screen.
                show(details);
            }
        }
    }

    private void promptRename() {
        // Check the selection.
        BrowserEntry entry = (BrowserEntry) getItem(getSelectedIndex());
        // Without a selection no dialog opens. Otherwise the dialog starts with the current name
        // and answers with command 52, which leads to renameEntry.
        if (entry == null) {
            return;
        }

        // Create input dialog.
        InputDialog.show(
                Localizer.getInstance().getString("gclfl", "rename_title"),
                entry.toString(), this, 52);
    }

    private void renameEntry(String newName) {
        // Get selection.
        int index = getSelectedIndex();

        // Check the selection.
        BrowserEntry oldEntry = (BrowserEntry) getItem(index);
        // The selection is read again when the name arrives, so the rename applies to whichever
        // item is selected then. A name equal to the old one ignoring case is skipped, so changing
        // only the letter case does nothing.
        if (oldEntry == null || newName == null
                || newName.equalsIgnoreCase(oldEntry.toString())) {
            return;
        }

        // Connect to old file.
        FileConnection fc = null;
        try {
            // The connection is opened in the entry's own folder, so a search result is renamed
            // where it lives.
            fc = FileAccess.openConnection(getEntryFolder(oldEntry),
                    oldEntry.getFileName(), false, true);
        } catch (SecurityException se) {
            ErrorLog.log(se);
        } catch (Exception e) {
            show(new Alert(getDisplay(),
                    StringUtils.describe(e),
                    Localizer.getInstance().getString("gclfl",
                    "fc_open_message") + e.getMessage(),
                    80, 60, 1, 4));
        }
        if (fc != null) {
            // Rename the file.
            boolean renamed = false;
            try {
                // renamed is set only when rename returns normally. The connection is closed in
                // every case.
                fc.rename(newName);
                renamed = true;
            } catch (SecurityException se) {
                ErrorLog.log(se);
            } catch (Exception e) {
                // Rename error message.
                show(new Alert(getDisplay(),
                        StringUtils.describe(e),
                        StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                        "rename_message"), newName) + e.getMessage(),
                        80, 60, 1, 4));
            } finally {
                Utils.close(fc);
            }

            // Rename the entry.
            if (renamed) {
                // Update entry in the clipboard.
                if (!Clipboard.getInstance().isEmpty()) {
                    // Only a non-empty clipboard in state 1 receives the current folder, the old
                    // entry and the new name through recordRename.
                    if (Clipboard.getInstance().getState() == 1) {
                        Clipboard.getInstance().recordRename(
                                getCurrentFolder(), oldEntry, newName);
                    }
                }

                // Update entry in the browser.
                beginBatch();
                setItemName(index, newName);
                // The entry is rebuilt with the new name but keeps its directory flag and path.
                // Only files get a fresh icon, derived from the new name.
                setItemEntry(index, new BrowserEntry(newName,
                        oldEntry.isDirectory(), oldEntry.getPath()));
                if (oldEntry.isFile()) {
                    setItemIcon(index, FileTypes.getFileIcon(newName));
                }
                endBatch();

                // Focus the renamed entry.
                if (hasPendingFocus()) {
                    focusItem(index);
                    scrollToItem(index);
                }
            }
        }
    }

    private void confirmDelete() {
        //! Confirm Delete title.
        //! Confirm Delete message.
        Alert confirm = new Alert(getDisplay(),
                Localizer.getInstance().getString("gclfl", "confirm_title"),
                Localizer.getInstance().getString("gclfl", "confirm_message"),
                80, 40, 66, 2);
        // The deletion starts only from the alert's answer, sent back as command 50, and
        // handleCommand acts on it only for type 2.
        confirm.setResultListener(this, 50, null);
        show(confirm);
    }

    // ---------- File Transfers ----------

    private void putOnClipboard(int operation) {
        // In search mode the source folder is passed as null. pasteFolder then returns early for
        // every folder, because it needs a source.
        Clipboard.getInstance().startOperation(1, operation,
                isSearchMode() ? null : getCurrentFolder(), getSelectedItems());
    }

    private void paste() {
        if (isSearchMode()) {
            return;
        }

        // Files must be selected before downloading.
        if (Clipboard.getInstance().isEmpty()) {
            // An empty clipboard is ignored without any message.
            return;
        }
        // A clipboard state other than 1 goes through a DownloadScreen built from the transfers
        // service, given the move flag, source folder, items and current folder as target. The
        // clipboard is cleared whether or not the screen started. State 1 is pasted locally
        // through command 34 on a worker thread.
        if (Clipboard.getInstance().getState() != 1) {
            // Begin download.
            //! Transfer title.
            DownloadScreen screen = new DownloadScreen(getDisplay(),
                    Localizer.getInstance().getString("gclfr", "download"),
                    90, 60,
                    Services.getTransfers());
            if (screen.start(Services.getTransfers().getDownloadSettings(),
                    Clipboard.getInstance().isMove(), Clipboard.getInstance().getSourceFolder(),
                    Clipboard.getInstance().getItems(), getCurrentFolder())) {
                // Show screen.
                show(screen);
            }
            Clipboard.getInstance().clear();
        } else {
            runLater(34);
        }
    }

    // ---------- Browser Commands ----------

    private void activateEntry() {
        handleActivation(false);
    }

    private void activateEntryNow() {
        handleActivation(true);
    }

    /**
     * activateNow tells command 18 from command 17, which map to activateEntryNow and
     * activateEntry.
     */
    private void handleActivation(boolean activateNow) {
        // Get selected item.
        BrowserEntry entry = (BrowserEntry) getItem(getSelectedIndex());
        if (entry == null) {
            return;
        }

        // Directory or file?
        if (entry.isFile()) {
            // Without activateNow, a file that FileHandler.isEditable rejects shows its info
            // screen instead of opening. With activateNow, every file goes to openFile. Folders
            // are always entered.
            if (!activateNow && !FileHandler.isEditable(entry.toString())) {
                showInfo(false);
            } else {
                openFile(entry);
            }
        } else {
            enterDirectory(entry);
        }
    }

    private void editEntry() {
        // Get selection.
        BrowserEntry entry = (BrowserEntry) getItem(getSelectedIndex());
        if (entry == null) {
            return;
        }
        // editEntry and viewEntry force a FileEditor or a FileViewer for the selected item,
        // whereas openFile lets FileHandler.forName pick one by name.
        openEntryWith(entry, new FileEditor(entry.toString()));
    }

    private void viewEntry() {
        // Get selection.
        BrowserEntry entry = (BrowserEntry) getItem(getSelectedIndex());
        if (entry == null) {
            return;
        }
        openEntryWith(entry, new FileViewer(entry.toString()));
    }

    private void openFile(BrowserEntry entry) {
        openEntryWith(entry, null);
    }

    private void openEntryWith(BrowserEntry entry, FileHandler handler) {
        // Check the selection.
        if (entry == null || entry.isDirectory()) {
            // Folders, and entries without a name, are never opened.
            return;
        }

        String fileName = entry.toString();
        if (fileName == null) {
            return;
        }

        // Get handler specified.
        if (handler == null) {
            handler = FileHandler.forName(fileName);
        }

        // Is a file supported?
        if (handler == null) {
            //! Unsupported file format title.
            //! Unsupported file format message.
            show(new Alert(getDisplay(),
                    Localizer.getInstance().getString("gclfl",
                    "unsupported_title"),
                    Localizer.getInstance().getString("gclfl",
                    "unsupported_message"),
                    80, 50, 1, 2));
            return;
        }

        // Connect to the file and open it.
        try {
            // The connection goes to the handler and is not closed here; the handler is then
            // recorded in RecentFiles. OutOfMemoryError is an Error, not an Exception, so it needs
            // its own catch to show its alert.
            FileConnection fc = FileAccess.openConnection(getEntryFolder(entry), fileName, true, false);
            handler.open(fc);
            RecentFiles.record(handler);
        } catch (SecurityException se) {
            ErrorLog.log(se);
        } catch (Exception e) {
            // Open error message.
            show(new Alert(getDisplay(),
                    Localizer.getInstance().getString("gclfl",
                    "open_error_title"),
                    StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                    "open_error_message"), fileName) + e.getMessage(),
                    85, 60, 1, 4));
        } catch (OutOfMemoryError e) {
            // Out of memory message.
            show(new Alert(getDisplay(),
                    Localizer.getInstance().getString("gclfl",
                    "outofmemory_title"),
                    StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                    "outofmemory_message"), fileName) + e.getMessage(),
                    85, 60, 1, 4));
        }
    }

    private void enterDirectory(BrowserEntry directory) {
        // Files, and entries without a name, are ignored.
        if (directory == null || directory.isFile()) {
            return;
        }

        // Get directory.
        String name = directory.toString();
        if (name == null) {
            return;
        }

        // Get full root name.
        FilePath full = new FilePath(getCurrentFolder());
        full.append(name);

        // Load subdirectory.
        beginBatch();
        // Entries are cleared before the load, so a failed read leaves the list empty. On success
        // the first item is selected, and restoreSelection runs with the folder name after the
        // batch ends.
        clearEntries();
        if (loadDirectory(full)) {
            selectIndex(0);
        }
        endBatch();
        restoreSelection(name);
    }

    /**
     * Leaves search mode, or moves to the parent folder.
     */
    private void goUp() {
        if (isSearchMode()) {
            // Leaving search mode reloads the current folder and returns without calling popPath.
            exitSearchMode();
            reloadCurrent();
            showFolder();
            return;
        }

        // Load the parent folder.
        FilePath parent = new FilePath(getCurrentFolder());
        // up moves the new path to its parent. popPath here pairs with the only pushPath call, in
        // openParentOfEntry.
        parent.up();
        beginBatch();
        loadDirectory(parent);
        showFolder();
        endBatch();
        popPath();
    }

    private void goToRoots() {
        if (isSearchMode()) {
            exitSearchMode();
        }
        beginBatch();
        // A null path loads the roots listing. Search mode is left first, so the roots appear as a
        // normal listing.
        loadDirectory(null);
        showFolder();
        endBatch();
        refresh();
    }

    private void openParentOfEntry() {
        // Only search results carry a path to jump to, so this command does nothing outside search
        // mode.
        if (!isSearchMode()) {
            return;
        }

        // Get selection.
        BrowserEntry entry = (BrowserEntry) getItem(getSelectedIndex());
        if (entry == null) {
            return;
        }
        FilePath path = entry.getPath();
        if (path == null) {
            return;
        }

        // Open parent of the file.
        pushPath(path);
        exitSearchMode();
        beginBatch();
        // The result's path is pushed before search mode is left and that folder is loaded.
        loadDirectory(path);
        showFolder();
        endBatch();

        // Select entry if it is in the current path.
        if (path.equals(getCurrentFolder())) {
            // The result is selected by name only when its folder became the current one.
            selectByName(entry.toString());
        }
    }

    private void reloadCurrent() {
        // Skip if not in a folder.
        if (isSearchMode()) {
            return;
        }

        // Remember selected index.
        beginBatch();
        // The same index is selected again after the reload, so the selection follows position,
        // not name. -1 means nothing was selected and is not restored.
        int index = getSelectedIndex();

        // Refresh location.
        loadDirectory(getCurrentFolder());
        if (index != -1) {
            selectIndex(index);
        }
        endBatch();
    }

    private void startSearch() {
        if (isSearchMode()) {
            return;
        }
        // The picker gets searchQuery from command 48 and reports its matches with command 49,
        // which shows them through showSearchResults. The picker starts at the current folder.
        FolderPicker picker = new FolderPicker(getDisplay(), this,
                49, searchQuery);
        show(picker);

        // Show folder.
        picker.setFolder(getCurrentFolder());
    }

    private void deleteSelected() {
        // Get selected items.
        Object[] items = getSelectedItems();
        // Nothing happens when no items are selected.
        if (items == null) {
            return;
        }

        // Delete items.
        int done = 0;
        // Search mode decides how the list is updated afterwards. In search mode the selected
        // indexes are read now, before any deletion.
        boolean results = isSearchMode();
        int[] indexes = (results) ? getSelectedIndexes() : null;
        // deleteFolder calls append and up on this FilePath while it recurses, so a new object is
        // built from the current folder.
        FilePath path = new FilePath(getCurrentFolder());
        for (int i = 0; i < items.length; i++) {
            BrowserEntry entry = (BrowserEntry) items[i];
            try {
                // done counts finished deletions. The loop stops at the first failure, so exactly
                // the first done items of the array are gone.
                deleteEntry(path, entry);
                done++;
            } catch (SecurityException se) {
                ErrorLog.log(se);
                break;
            } catch (Exception e) {
                //! Delete error message.
                show(new Alert(getDisplay(),
                        StringUtils.describe(e),
                        StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                        "delete_message"), entry.toString()) + e.getMessage(),
                        80, 60, 1, 4));
                break;
            }
        }

        // Remove deleted items from the GUI.
        if (results) {
            if (done > 0 && indexes != null && indexes.length >= done) {
                beginBatch();
                // The first done indexes are removed from the last down to the first, so with
                // ascending indexes each removal leaves the earlier positions unchanged. The
                // indexes.length check keeps the loop inside the array.
                while (--done >= 0) {
                    removeItem(indexes[done]);
                }
                endBatch();
            }
        } else {
            // Outside search mode the folder is read again, rather than removing items one by one.
            reloadCurrent();
        }
    }

    private void deleteEntry(
            FilePath path, BrowserEntry entry) throws Exception {
        // Delete subfolder or single file.
        if (entry.isDirectory()) {
            // Folders recurse through deleteFolder; files go straight to deleteFile, which
            // deleteFolder also uses for the emptied folder itself.
            deleteFolder(path, entry);
        } else {
            deleteFile(path, entry);
        }
    }

    private void deleteFile(
            FilePath path, BrowserEntry entry) throws Exception {

        // Connect to the file and delete it.
        FileConnection connection = null;
        try {
            // Connect.
            FilePath source = BrowserEntry.resolvePath(entry, path);
            connection = FileAccess.openConnection(source,
                    entry.getFileName(), false, true);

            // Delete.
            connection.delete();

            // Update the clipboard.
            if (!Clipboard.getInstance().isEmpty()) {
                // A non-empty clipboard in state 1 is told about the deletion, as a folder or as a
                // file, with the resolved folder and the entry name.
                if (Clipboard.getInstance().getState() == 1) {
                    if (entry.isDirectory()) {
                        Clipboard.getInstance().recordDeletedFolder(
                                source, entry.toString());
                    } else {
                        Clipboard.getInstance().recordDeletedFile(
                                source, entry.toString());
                    }
                }
            }
        } finally {
            Utils.close(connection);
        }
    }

    private void deleteFolder(
            FilePath path, BrowserEntry entry) throws Exception {
        // Open subfolder and process all entries in it.
        path.append(entry.toString());
        Vector nodes = FileAccess.openListing(path).getEntries();
        for (int i = 0; i < nodes.size(); i++) {
            BrowserEntry node = (BrowserEntry) nodes.elementAt(i);
            deleteEntry(path, node);
        }

        // Go to upper folder and delete subfolder itself.
        path.up();
        deleteFile(path, entry);
    }

    private void pasteClipboard() {
        if (isSearchMode()) {
            return;
        }

        // Get clipboard data.
        int operation = Clipboard.getInstance().getOperationType();
        Object[] items = Clipboard.getInstance().getItems();
        // An invalid operation type or a null item array ends the paste without clearing the
        // clipboard.
        if (!Clipboard.isValidOperation(operation) || items == null) {
            return;
        }

        // Get current and source folders.
        FilePath dest = new FilePath(getCurrentFolder());
        FilePath p = Clipboard.getInstance().getSourceFolder();
        FilePath src = (p != null) ? new FilePath(p) : null;

        // Get current folder listing to handle paste in the same folder.
        clipboardListing = null;
        try {
            // The destination is listed once, before anything is created, so pasteFolder can walk
            // the original contents when the folder being pasted is the current one. If listing
            // fails, clipboardListing stays null and pasteFolder skips that folder's contents.
            clipboardListing = FileAccess.openListing(dest);
        } catch (Exception e) {
            // Not a problem (listing can be null).
        }

        // Copy items.
        for (int i = 0; i < items.length; i++) {
            // Copy or move the entry.
            BrowserEntry entry = (BrowserEntry) items[i];
            if (entry != null) {
                try {
                    // Null items are skipped. The first error stops the loop: a SecurityException
                    // is only logged, and any other exception is shown in an alert.
                    pasteEntry(dest, src, entry);
                } catch (SecurityException se) {
                    ErrorLog.log(se);
                    break;
                } catch (Exception e) {
                    //! Paste error message.
                    show(new Alert(getDisplay(),
                            StringUtils.describe(e),
                            StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                            "paste_message"), entry.toString()) + e.getMessage(),
                            85, 60, 1, 4));
                    break;
                }
            }
        }

        // Release clipboard.
        Clipboard.getInstance().clear();

        // Drop the cached listing.
        clipboardListing = null;

        // Reload current directory.
        reloadCurrent();
    }

    public final void pasteEntry(
            FilePath dest, FilePath src, BrowserEntry file) throws Exception {
        // Copy or move selected file.
        if (file.isDirectory()) {
            pasteFolder(dest, src, file);
        } else {
            pasteFile(dest, src, file);
        }
    }

    public final void pasteFolder(
            FilePath dest, FilePath src, BrowserEntry folder) throws Exception {
        // Check the parameters
        if (src == null) {
            // Without a source folder, as when the clipboard was filled in search mode, nothing is
            // pasted for a folder.
            return;
        }

        // Create the destination folder.
        String folderName = folder.getFileName();
        // newFolderName starts as the original name and changes only when a numbered copy name is
        // chosen below.
        String newFolderName = folderName;
        FileConnection connection = null;
        // When the folder already exists and dest equals src, a move does nothing and a copy is
        // forced to answer 32, so the folder gets a numbered copy name without asking.
        try {
            // Open destination folder.
            connection = FileAccess.openConnection(dest, folderName, true, true);

            // The folder already exists.
            if (connection.exists()) {
                // If pasting to the same folder do not show confirmation.
                if (!dest.equals(src)) {
                    // Confirm folder copy.
                    Alert confirm = new Alert(getDisplay(),
                            Localizer.getInstance().getString("gclfl",
                            "paste_path_title"),
                            StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                            "paste_path_message"), folderName),
                            95, 60, 288, 2);
                    // The alert answers with command 53, and handleCommand stores that result in
                    // pasteController. The wait below blocks the thread running the paste until
                    // pasteController is notified.
                    confirm.setResultListener(this, 53, null);
                    show(confirm);

                    // Wait for user response.
                    synchronized (pasteController) {
                        pasteController.wait();
                    }
                } else if (Clipboard.getInstance().isMove()) {
                    // Nothing to move in same directory
                    return;
                } else {
                    // Copy the folder to itself.
                    pasteController.setAnswer(32);
                }

                // Process the answer.
                if (pasteController.getAnswer() == 32) {
                    // Answer 32 picks a free name. number counts up from 1, and
                    // StringUtils.buildCopyName with the localized suffix builds candidates until
                    // one does not exist; each earlier connection is closed, and the free folder
                    // is created. Any other answer keeps the existing folder and pastes into it.
                    int number = 0;
                    //! Suffix " (Copy)".
                    String suffix = Localizer.getInstance().getString("common", "copy_suffix");
                    do {
                        Utils.close(connection);
                        number++;
                        newFolderName = StringUtils.buildCopyName(number, folderName, suffix);
                        connection = FileAccess.openConnection(dest, newFolderName, true, true);
                    } while (connection.exists());

                    // Create a new name
                    connection.mkdir();
                }
            } else {
                // There is no such path - make it.
                connection.mkdir();
            }
        } finally {
            Utils.close(connection);
        }

        // Go to the new folder.
        src.append(folderName);
        // src and dest now point inside the source folder and the new folder. Both move back up at
        // the end, so the caller's paths are unchanged.
        dest.append(newFolderName);

        // Paste the whole content of the source folder.
        DirectoryListing listing = src.equals(getCurrentFolder())
                ? clipboardListing : FileAccess.openListing(src);
        // When the folder being pasted is the current folder itself, the listing cached by
        // pasteClipboard before anything was created is used, so a copy just made inside it is not
        // walked again. A null listing skips the contents.
        if (listing != null) {
            Vector subfolders = listing.getFolders();
            for (int i = 0; i < subfolders.size(); i++) {
                // Subfolders recurse with the same src and dest objects, and each call restores
                // them before it returns.
                pasteFolder(dest, src, (BrowserEntry) subfolders.elementAt(i));
            }

            Vector files = listing.getFiles();
            for (int i = 0; i < files.size(); i++) {
                pasteFile(dest, src, (BrowserEntry) files.elementAt(i));
            }
        }

        // Delete the source folder when moving, unless the current folder lies inside it.
        if (Clipboard.getInstance().isMove()) {
            // On a move, the source folder is deleted after its contents, unless the current
            // folder's path starts with the source path, compared in lower case. A source that no
            // longer exists is left alone.
            String srcPath = src.toString().toLowerCase();
            if (!getCurrentFolder().toString().toLowerCase().startsWith(srcPath)) {
                FileConnection fc = null;
                try {
                    fc = FileAccess.openConnection(src, true, true);
                    if (fc.exists()) {
                        fc.delete();
                    }
                } finally {
                    Utils.close(fc);
                }
            }
        }

        // Return to the current folder.
        src.up();
        dest.up();
    }

    public final void pasteFile(
            FilePath dest, FilePath src, BrowserEntry file) throws Exception {
        // Open source and destination files.
        FileConnection srcFile = null;
        FileConnection destFile = null;
        try {
            // Open source file.
            FilePath p = BrowserEntry.resolvePath(file, src);
            // resolvePath picks the source folder, and the fourth argument follows the move flag.
            // A source that no longer exists ends this file without a message.
            srcFile = FileAccess.openConnection(p, file.getFileName(), true,
                    Clipboard.getInstance().isMove());
            if (!srcFile.exists()) {
                // The file was deleted already.
                return;
            }

            // Open destination file.
            destFile = FileAccess.openConnection(dest, file.getFileName(), true, true);
            // An existing target leads to the same choice as in pasteFolder, comparing dest with
            // the resolved source folder. In another folder the user is asked through command 53;
            // in the same folder a move does nothing and a copy is forced to answer 32.
            if (destFile.exists()) {
                // Prompt if copying to different directory.
                if (!dest.equals(p)) {
                    // File already exists message.
                    Alert confirm = new Alert(getDisplay(),
                            Localizer.getInstance().getString("gclfl",
                            "paste_file_title"),
                            StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                            "paste_file_message"), file.getFileName()),
                            95, 60, 288, 2);
                    confirm.setResultListener(this, 53, null);
                    show(confirm);

                    // Wait for user response.
                    synchronized (pasteController) {
                        pasteController.wait();
                    }
                } else if (Clipboard.getInstance().isMove()) {
                    // Nothing to move in same directory
                    return;
                } else {
                    // Copy the file to itself.
                    pasteController.setAnswer(32);
                }

                // Process the answer.
                if (pasteController.getAnswer() == 32) {
                    // Answer 32 tries StringUtils.buildFileCopyName with numbers from 1 until a
                    // name is free, then creates that file. Any other answer truncates the
                    // existing target to zero bytes and writes over it.
                    int number = 0;
                    //! Suffix " (Copy)".
                    String name = file.getFileName();
                    String suffix = Localizer.getInstance().getString("common", "copy_suffix");
                    do {
                        Utils.close(destFile);
                        number++;
                        destFile = FileAccess.openConnection(dest,
                                StringUtils.buildFileCopyName(number, name, suffix), true, true);
                    } while (destFile.exists());

                    // Create a copy with a new name.
                    destFile.create();
                } else {
                    // Overwrite that file.
                    destFile.truncate(0L);
                }
            } else {
                // File does not exist - create it.
                destFile.create();
            }

            // Copy the data.
            byte[] data = new byte[65536];
            InputStream is = null;
            OutputStream os = null;
            try {
                is = srcFile.openInputStream();
                os = destFile.openOutputStream();

                // Data moves in chunks of at most 65536 bytes. A 150000-byte file can take reads
                // of 65536, 65536 and 18928 bytes, and the loop ends when read returns -1.
                int count;
                while ((count = is.read(data)) > 0) {
                    os.write(data, 0, count);
                }

                // Flush the last chunk.
                os.flush();
            } finally {
                // Both streams are closed even when copying fails; the two connections are closed
                // afterwards, in the outer finally.
                Utils.close(is);
                Utils.close(os);
            }

            // Delete the old file if moving.
            if (Clipboard.getInstance().isMove()) {
                // The source is deleted only after the copy finished without an exception.
                srcFile.delete();
            }
        } finally {
            Utils.close(srcFile);
            Utils.close(destFile);
        }
    }

    /**
     * Runs a command that runLater handed to the ActionThread.
     *
     * @param command Command number
     */
    final void runCommand(int command) {
        // Runs on the thread started by runLater. Numbers not listed here, including those
        // handleCommand handles itself, are ignored.
        switch (command) {
            case 17:
                activateEntry();
                break;
            case 18:
                activateEntryNow();
                break;
            case 19:
                editEntry();
                break;
            case 22:
                goToRoots();
                break;
            case 23:
                goUp();
                break;
            case 24:
                viewEntry();
                break;
            case 25:
                reloadCurrent();
                break;
            case 34:
                pasteClipboard();
                break;
            case 40:
                openParentOfEntry();
                break;
            case 41:
                // Command 41 opens the remote file list for the transfers service.
                show(new RemoteFileList(getDisplay(), Services.getTransfers()));
                break;
            case 48:
                startSearch();
                break;
            case 50:
                deleteSelected();
                break;
            case 170:
                getActionMenu().open();
                break;
            default:
                break;
        }
    }

    /**
     * Every call creates and starts a new ActionThread with this browser and the command number.
     */
    private void runLater(int command) {
        // Start action thread.
        new ActionThread(this, command).start();
    }
}
