/*
 * Plain unit tests, run without the emulator, on copy naming, FilePath navigation and comparison,
 * BrowserEntry names, and how the shared Clipboard renames or drops its items.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that paste, rename and delete rest on. */
public class RulesTest {

    @Test
    public void copyNamesKeepTheExtensionAndNumberFromTheSecond() {
        // The first copy adds the suffix before the extension; from the second on, the number goes
        // inside the suffix, and the split is at the last dot, so copy 2 of a.b.txt gives a.b
        // (Copy 2).txt.
        assertEquals("a (Copy).txt", StringUtils.buildFileCopyName(1, "a.txt", " (Copy)"));
        assertEquals("a.b (Copy 2).txt", StringUtils.buildFileCopyName(2, "a.b.txt", " (Copy)"));
        assertEquals("README (Copy 3)", StringUtils.buildFileCopyName(3, "README", " (Copy)"));
        assertEquals("d (Copy)/", StringUtils.buildCopyName(1, "d/", " (Copy)"));
        assertEquals("d (Copy 2)/", StringUtils.buildCopyName(2, "d/", " (Copy)"));
    }

    @Test
    public void pathsGoUpAndDownAndCompareIgnoringCase() {
        FilePath p = new FilePath(null);
        p.append("c/");
        p.append("Photos");
        assertEquals("/c/Photos/", p.toString());
        // q copies p, goes up and appends a differently cased name, yet equals p; up() at the root
        // stays at the root.
        FilePath q = new FilePath(p);
        q.up();
        q.append("photos");
        assertEquals(p, q);
        p.up();
        p.up();
        assertTrue(p.isRoot());
        p.up();
        assertTrue(p.isRoot());
        assertEquals("d", new BrowserEntry("d/").toString());
        assertEquals("d/", new BrowserEntry("d/").getFileName());
    }

    @Test
    public void clipboardFollowsRenameAndDelete() {
        FilePath src = new FilePath(null);
        src.append("c");
        FilePath other = new FilePath(null);
        other.append("e");
        Clipboard clip = Clipboard.getInstance();
        // A rename in another folder changes nothing; deleting both items empties the clipboard
        // but keeps its move flag.
        clip.startOperation(1, 512, src, new Object[] {new BrowserEntry("a.txt"), new BrowserEntry("d/")});
        clip.recordRename(other, new BrowserEntry("a.txt"), "x.txt");
        clip.recordRename(src, new BrowserEntry("a.txt"), "b.txt");
        assertEquals("b.txt", clip.getItems()[0].toString());
        clip.recordDeletedFile(src, "b.txt");
        assertEquals(1, clip.getItems().length);
        clip.recordDeletedFolder(src, "d");
        assertTrue(clip.isEmpty());
        assertTrue(clip.isMove());
        clip.startOperation(1, 256, src, new Object[] {new BrowserEntry("a.txt")});
        // Deleting folder c from the root drops the items copied from inside it.
        clip.recordDeletedFolder(new FilePath(null), "c");
        assertTrue(clip.isEmpty());
        assertFalse(Clipboard.isValidOperation(0));
    }
}
