/*
 * Exercises browsing over three files made under c before start(): the root list with friendly
 * names, entering and leaving folders, refresh, root events, the action menu, language loading and
 * the file type tables. The tests share one running program and one tree, so each browsing test
 * first uses go(...) to reach its folder. Keys are given as codes, -5 being FIRE, -6 the menu key
 * and -7 back.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.io.file.FileSystemListener;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, browse, roots changing, the action menu, strings and file types. */
public class BrowseTest extends MidletTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // These three files make two folders, b and photos, and one file at the top of c.
        file("c/photos/p.jpg", "p");
        file("c/b/x.txt", "x");
        file("c/a.txt", "a");
        start();
    }

    @Test
    public void startListsTheRootsWithTheirFriendlyNames() throws Exception {
        go();
        assertEquals("Storage", b.getTitle());
        assertEquals(Arrays.asList("Phone (c)", "Card (e)"), names());
        assertSame(FileTypes.loadImage("/m/f_mem.png"), b.getTypeIcon("e", null));
    }

    @Test
    public void browsesFoldersFirstThenBackAndRoots() throws Exception {
        go("c");
        assertEquals("/c/", b.getTitle());
        // Folders come first, with b and photos at 0 and 1, so a.txt is at index 2.
        assertEquals(Arrays.asList("a.txt"), names().subList(2, 3));
        assertTrue(b.isDirectoryAt(0) && b.isDirectoryAt(1));
        assertSame(FileTypes.loadImage("/m/f_photo.png"), b.getTypeIcon("photos", null));
        select("b");
        key(-5);
        assertEquals(Arrays.asList("x.txt"), names());
        key(-7);
        assertEquals("c/", b.getCurrentFolder().getFullPath());
        // Made after c was listed, so it shows only after command 25.
        file("c/new.txt", "n");
        command(25);
        assertTrue(names().contains("new.txt"));
        // Command 22 goes back to the roots, which hold two items again.
        command(22);
        assertTrue(b.isRootLevel());
        assertEquals(2, b.itemCount());
    }

    @Test
    public void rootAddedAndRemoved() throws Exception {
        go();
        // A root that has no friendly name is listed by its bare name.
        b.rootChanged(FileSystemListener.ROOT_ADDED, "x/");
        assertTrue(names().contains("x"));
        key(-5);
        b.rootChanged(FileSystemListener.ROOT_REMOVED, "x/");
        assertFalse(names().contains("x"));
        // Removing a root brings up this alert, which the following FIRE closes.
        assertEquals("Storage removed", front(Alert.class).getTitle());
        key(-5);
    }

    @Test
    public void actionMenuRunsTheChosenCommand() throws Exception {
        go("c");
        key(-6);
        BaseMenu menu = b.getActionMenu();
        assertTrue(menu.isOpen());
        assertEquals("Open", menu.labels[0]);
        // Steps through the menu with key -2 until the focused label is the one wanted, and the
        // loop ends only when that label is found.
        while (!menu.labels[(Integer) field(BaseMenu.class, menu, "selected")].equals("Go to storage")) {
            key(-2);
        }
        key(-5);
        assertFalse(menu.isOpen());
        assertTrue(b.isRootLevel());
    }

    @Test
    public void languageWithAnotherIdIsRefused() {
        try {
            // en.xml declares id en, so loading it as de fails and the loaded language stays en.
            Localizer.getInstance().load("de", "/lang/en.xml");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("doesn't match"));
        }
        assertEquals("en", Localizer.getInstance().getLanguageId());
        assertEquals("Storage", Localizer.getInstance().getString("common", "root"));
    }

    @Test
    public void fileTypesByNameAndDevice() {
        // The extension matches regardless of case, and a name without a dot falls in category
        // none.
        assertEquals("audio", FileTypes.getFileCategory("a.MP3"));
        assertEquals("none", FileTypes.getFileCategory("noext"));
        assertEquals("audio/3gp", FileTypes.getAudioMimeType("x.m4a"));
        assertEquals("video/mp4", FileTypes.getVideoMimeType("x.flv"));
        assertNull(FileTypes.getVideoMimeType("x.mp3"));
        assertSame(FileTypes.loadImage("/m/zip.png"), FileTypes.getFileIcon("a.zip"));
        assertSame(FileTypes.loadImage("/m/drive.png"), FileTypes.getPathIcon("c"));
        assertSame(FileTypes.loadImage("/m/path.png"), FileTypes.getPathIcon("photos"));
        // Device icons follow the code given to DeviceInfo.
        assertSame(FileTypes.loadImage("/m/smart.png"), FileTypes.getDeviceIcon(new DeviceInfo(0x20C)));
        assertSame(FileTypes.loadImage("/m/pda.png"), FileTypes.getDeviceIcon(new DeviceInfo(0x110)));
    }
}
