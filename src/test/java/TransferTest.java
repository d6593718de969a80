/*
 * Sets up local files in c/t14, remote files in e/remote and two empty targets. The tests check
 * that marked files upload into e/remote and that files picked in the remote list arrive by paste,
 * copied or moved.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Upload to the remote side, and download from its file list by paste. */
public class TransferTest extends MidletTest {

    @BeforeClass
    public static void setUp() throws Exception {
        file("c/t14/one.txt", "first");
        file("c/t14/two.bin", "second");
        file("c/t14/three.txt", "third");
        file("e/remote/r1.txt", "remote 1");
        file("e/remote/r2.bin", "remote 2");
        new File(FS, "c/t15").mkdirs();
        new File(FS, "c/t15b").mkdirs();
        start();
    }

    @Test
    public void uploadsTheMarkedFiles() throws Exception {
        go("c", "t14");
        select("one.txt");
        // '#' marks the selected file, so only one.txt and two.bin are sent and three.txt stays
        // local.
        key('#');
        select("two.bin");
        key('#');
        command(16);
        await("uploaded", () -> exists("e/remote/two.bin") && shell.getFront() == b);
        assertEquals("first", read("e/remote/one.txt"));
        assertEquals("second", read("e/remote/two.bin"));
        assertFalse(exists("e/remote/three.txt"));
        // A folder named three.txt at the remote end makes this upload fail: an alert comes up and
        // the local file keeps its content.
        new File(FS, "e/remote/three.txt").mkdirs();
        select("three.txt");
        command(16);
        assertEquals(4, (int) field(ContentScreen.class, front(Alert.class), "icon"));
        key(-5);
        assertEquals("third", read("c/t14/three.txt"));
        go("e", "remote");
        select("one.txt");
        command(16);
        // Uploading from inside e/remote must leave one.txt as it was; nothing signals completion,
        // so a fixed pause is used instead of await.
        Thread.sleep(300);
        assertEquals("first", read("e/remote/one.txt"));
    }

    @Test
    public void copiesOrCutsRemoteFilesIntoALocalFolder() throws Exception {
        go("c", "t15");
        command(41);
        front(RemoteFileList.class);
        key('*');
        key(-6);
        key(-5);
        assertSame(b, shell.getFront());
        command(34);
        await("downloaded", () -> exists("c/t15/r2.bin") && shell.getFront() == b);
        assertEquals("remote 1", read("c/t15/r1.txt"));
        assertEquals("remote 2", read("c/t15/r2.bin"));

        go("c", "t15b");
        command(41);
        front(RemoteFileList.class).selectByName("r1.txt");
        key(-6);
        key(-2);
        key(-5);
        command(34);
        // This selection ends in a move: the file appears locally and leaves e/remote.
        await("moved", () -> exists("c/t15b/r1.txt") && !exists("e/remote/r1.txt"));
        assertEquals("remote 1", read("c/t15b/r1.txt"));
    }
}
