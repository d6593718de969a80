/*
 * Tests the file commands, each in its own folder from t4 to t9 under c, made before start() so
 * that no test sees another's files. Commands are sent by number and answered by typing or by
 * keys: # marks the focused entry, -8 asks to delete, -7 answers no and -5 yes. Deleting and
 * pasting can finish after the key, so the tests wait for their results.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** New folder, rename, delete, copy/cut/paste, marks and sorting. */
public class FileOpsTest extends MidletTest {

    @BeforeClass
    public static void setUp() throws Exception {
        new File(FS, "c/t4").mkdirs();
        file("c/t5/a.txt", "a");
        new File(FS, "c/t5/d").mkdirs();
        file("c/t6/keep.txt", "k");
        file("c/t6/f.txt", "f");
        file("c/t6/d/sub/x.txt", "x");
        file("c/t7/src/a.txt", "one");
        file("c/t7/src/d/x.txt", "x");
        new File(FS, "c/t7/dst").mkdirs();
        new File(FS, "c/t7/cut").mkdirs();
        // Sizes of 3, 1 and 2 bytes and times in the order b, c, a give three different orders for
        // name, date and size.
        file("c/t9/b", "bbb").setLastModified(1000000000000L);
        file("c/t9/a", "a").setLastModified(1300000000000L);
        file("c/t9/c", "cc").setLastModified(1200000000000L);
        start();
    }

    @Test
    public void newFolderIsMadeAndFocused() throws Exception {
        go("c", "t4");
        command(26);
        type("made");
        assertTrue(new File(FS, "c/t4/made").isDirectory());
        assertEquals("made", b.getItem(b.getSelectedIndex()).toString());
        // type(null) cancels and an empty name makes nothing, so t4 still holds only made.
        command(26);
        type(null);
        command(26);
        type("");
        assertEquals(1, new File(FS, "c/t4").list().length);
        // A name that already exists brings an alert with icon 4, closed by FIRE.
        command(26);
        type("made");
        assertEquals(4, (int) field(ContentScreen.class, front(Alert.class), "icon"));
        key(-5);
    }

    @Test
    public void renamesFileAndFolder() throws Exception {
        go("c", "t5");
        select("a.txt");
        command(30);
        type("b.jpg");
        assertTrue(exists("c/t5/b.jpg") && !exists("c/t5/a.txt"));
        assertTrue(names().contains("b.jpg"));
        // Each entry is an array whose slot 2 holds its icon, which the new extension has changed.
        Object[] item = (Object[]) ((java.util.Vector<?>) field(BaseScreen.class, b, "items")).elementAt(b.getSelectedIndex());
        assertSame(FileTypes.loadImage("/m/image.png"), item[2]);
        select("d");
        command(30);
        type("e");
        assertTrue(new File(FS, "c/t5/e").isDirectory());
    }

    @Test
    public void deletesMarkedItemsWithTheirContentsAfterYes() throws Exception {
        go("c", "t6");
        select("f.txt");
        key('#');
        select("d");
        key('#');
        key(-8);
        front(Alert.class);
        // Answering no keeps both items, the folder's contents included.
        key(-7);
        assertTrue(exists("c/t6/f.txt") && exists("c/t6/d/sub/x.txt"));
        key(-8);
        front(Alert.class);
        key(-5);
        // Deleting goes on after FIRE, so the test waits until both are gone.
        await("deleted", () -> !exists("c/t6/d") && !exists("c/t6/f.txt"));
        assertEquals(Arrays.asList("keep.txt"), names());
    }

    /** Copies src/a.txt onto dst/a.txt and answers the clash: FIRE Copy, or RIGHT (-4) and FIRE Overwrite. */
    static void pasteClash(int key) throws Exception {
        go("c", "t7", "src");
        select("a.txt");
        command(32);
        go("c", "t7", "dst");
        b.handleCommand(34, 0, null);
        front(Alert.class);
        // Gives the paste time to reach its wait for the answer before a key is sent.
        Thread.sleep(300); // the paste waits for the answer
        if (key != 0) {
            // Raw key -4 moves the focus to the second button, while 0 leaves it on the first.
            shell.keyPressed(key);
        }
        key(-5);
    }

    @Test
    public void copyCutAndPaste() throws Exception {
        go("c", "t7", "src");
        // * marks every entry, so a.txt and folder d with its contents are copied.
        key('*');
        command(32);
        go("c", "t7", "dst");
        command(34);
        assertEquals("one", read("c/t7/dst/a.txt"));
        assertEquals("x", read("c/t7/dst/d/x.txt"));

        // A clash asks: Copy keeps both, Overwrite replaces.
        file("c/t7/src/a.txt", "two");
        pasteClash(0);
        // Copy keeps the old a.txt and writes the new content as a (Copy).txt.
        assertEquals("two", read("c/t7/dst/a (Copy).txt"));
        pasteClash(-4);
        assertEquals("two", read("c/t7/dst/a.txt"));

        // Into the same folder: numbered copies.
        go("c", "t7", "src");
        select("a.txt");
        command(32);
        command(34);
        select("a.txt");
        command(32);
        command(34);
        // Pasting into the source folder gives new names: the first paste makes a (Copy).txt, and
        // since that exists the second makes a (Copy 2).txt.
        assertTrue(exists("c/t7/src/a (Copy).txt") && exists("c/t7/src/a (Copy 2).txt"));

        select("d");
        command(33);
        go("c", "t7", "cut");
        command(34);
        // Cut moves the folder, so the copy exists and the source is gone.
        assertTrue(exists("c/t7/cut/d/x.txt") && !exists("c/t7/src/d"));
    }

    @Test
    public void marksAllAndClears() throws Exception {
        go("c", "t9");
        command(35);
        assertEquals(3, b.getSelectedItems().length);
        command(39);
        // With no marks, the focused entry is the selection, so one item remains.
        assertEquals(1, b.getSelectedItems().length);
    }

    @Test
    public void sortsByNameDateAndSize() throws Exception {
        go("c", "t9");
        command(36);
        assertEquals(Arrays.asList("a", "b", "c"), names());
        command(37);
        // Dates ascend b, c, a, and sizes ascend a (1 byte), c (2), b (3).
        assertEquals(Arrays.asList("b", "c", "a"), names());
        command(38);
        assertEquals(Arrays.asList("a", "c", "b"), names());
    }
}
