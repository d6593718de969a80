/*
 * Builds t12 with matches at three depths and t13 with one hidden file, then starts the MIDlet.
 * The tests check searching, leaving the results, deleting from them, and showing hidden files
 * through the view options.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Find files and the view options. */
public class SearchTest extends MidletTest {

    @BeforeClass
    public static void setUp() throws Exception {
        file("c/t12/notes.txt", "1");
        file("c/t12/a/notes2.txt", "2");
        file("c/t12/a/b/notes3.txt", "3");
        file("c/t12/other.txt", "o");
        file("c/t13/.hidden.txt", "h");
        file("c/t13/shown.txt", "s");
        start();
    }

    static void find(String text) throws Exception {
        command(20);
        type(text);
        await("search done", () -> !(shell.getFront() instanceof FolderPicker));
        idle();
    }

    static java.util.List<String> sorted() throws Exception {
        java.util.List<String> names = names();
        // Sorting makes the comparison independent of the order in which matches are listed.
        names.sort(null);
        return names;
    }

    @Test
    public void findsMatchesInSubFoldersAndOpensTheirFolder() throws Exception {
        go("c", "t12");
        // With no match the folder view stays: t12 still lists its 3 entries, notes.txt, other.txt
        // and a.
        find("zzz");
        assertFalse(b.isSearchMode());
        assertEquals(3, b.itemCount());
        command(20);
        // Cancelling returns the text the box held, which is the last search text.
        assertEquals("zzz", type(null));
        // Upper-case NOTES finds all three lower-case names, one per depth.
        find("NOTES");
        assertTrue(b.isSearchMode());
        assertEquals("Found files", b.getTitle());
        assertEquals(Arrays.asList("notes.txt", "notes2.txt", "notes3.txt"), sorted());
        select("notes3.txt");
        command(40);
        assertFalse(b.isSearchMode());
        assertEquals("c/t12/a/b/", b.getCurrentFolder().getFullPath());
        assertEquals("notes3.txt", b.getItem(b.getSelectedIndex()).toString());

        go("c", "t12");
        find("notes");
        // -7 leaves the results and goes back to the searched folder.
        key(-7);
        assertFalse(b.isSearchMode());
        assertEquals("c/t12/", b.getCurrentFolder().getFullPath());
        assertEquals(3, b.itemCount());

        find("notes");
        select("notes2.txt");
        command(31);
        front(Alert.class);
        // FIRE confirms the alert; the file goes from the results and from disk.
        key(-5);
        assertEquals(Arrays.asList("notes.txt", "notes3.txt"), sorted());
        assertFalse(exists("c/t12/a/notes2.txt"));
    }

    @Test
    public void viewOptionsShowHiddenFiles() throws Exception {
        go("c", "t13");
        assertEquals(Arrays.asList("shown.txt"), names());
        command(21);
        ViewOptions options = front(ViewOptions.class);
        assertEquals("Hidden files: hidden", options.labels[0]);
        // FIRE toggles the first option, and -7 returns to the browser; after command 25 both
        // files are listed.
        key(-5);
        assertEquals("Hidden files: shown", options.labels[0]);
        key(-7);
        assertSame(b, shell.getFront());
        command(25);
        assertEquals(2, b.itemCount());
        assertTrue(names().contains(".hidden.txt"));
    }
}
