/*
 * Shared harness for the UI tests. On class load it empties the emulator's file-system folder
 * under the user's home. start() then launches the MIDlet headlessly in this JVM and keeps its
 * screen manager and file browser in static fields. Subclasses write their files with file()
 * before calling start() once, then drive the browser through command() and key(), each of which
 * waits until the browser is no longer blocked.
 */
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/** Runs the real MIDlet in-process (one per test class) on files the tests make. */
public abstract class MidletTest {
    static final File FS = new File(System.getProperty("user.home"), ".microemulator/filesystem");
    static FileBrowser b;
    static ScreenManager shell;

    static {
        try {
            // Longest paths are deleted first, so every file and subfolder goes before its parent,
            // since a folder must be empty to be deleted; any failure here fails loading of every
            // subclass.
            if (FS.exists()) {
                Files.walk(FS.toPath()).map(java.nio.file.Path::toFile)
                        .sorted((x, y) -> y.getPath().length() - x.getPath().length()).forEach(File::delete);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void start() throws Exception {
        // The file-connection properties are set, and e/remote is made, before the emulator is
        // launched.
        System.setProperty("fileconn.dir.roots.names", "Phone;Card");
        System.setProperty("fileconn.dir.memorycard", "file:///e/");
        System.setProperty("fileconn.dir.photos", "file:///c/photos/");
        new File(FS, "e/remote").mkdirs();
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad", "app.jad", "App"});
        shell = App.getShell();
        b = App.getMidlet().browser;
        // Blocks until the browser lists at least one entry and is not busy.
        await("roots listed", () -> b.itemCount() > 0 && !b.isBlocked());
    }

    static File file(String path, String content) throws Exception {
        File f = new File(FS, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(FS, path).toPath()), "UTF-8");
    }

    static boolean exists(String path) {
        return new File(FS, path).exists();
    }

    static void await(String what, BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that already holds costs no wait;
        // otherwise it polls every 20 ms and fails the test with the description after about 8 s.
        for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs a command as the menu does and waits for the browser to be idle. */
    static void command(int cmd) {
        b.handleCommand(cmd, 0, null);
        idle();
    }

    static void key(int code) {
        shell.keyPressed(code);
        idle();
    }

    static void idle() {
        try {
            // The pause gives work begun by the last command or key time to mark the browser
            // blocked; checking at once could see it idle before that work starts.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        await("browser idle", () -> !b.isBlocked());
    }

    /** Goes to the roots, then into each folder with FIRE. */
    static void go(String... names) {
        command(22);
        for (String name : names) {
            b.selectByName(name);
            key(-5);
        }
    }

    static void select(String name) {
        b.selectByName(name);
    }

    @SuppressWarnings("unchecked")
    static <T> T front(Class<T> type) {
        await("front " + type.getSimpleName(), () -> type.isInstance(shell.getFront()));
        return (T) shell.getFront();
    }

    static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        // The private item vector is declared on BaseScreen; each item is an array whose first
        // element is the shown name, collected in list order.
        for (Object item : (Vector<?>) field(BaseScreen.class, b, "items")) {
            names.add((String) ((Object[]) item)[0]);
        }
        return names;
    }

    static Object field(Class<?> type, Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the given class itself, so callers pass
        // the declaring class, not the object's runtime class.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static TextBox textBox() {
        Display display = Display.getDisplay(App.getMidlet());
        await("text box", () -> display.getCurrent() instanceof TextBox);
        return (TextBox) display.getCurrent();
    }

    /** Answers the text box: OK with the text, or Cancel/Back for null; returns what it held. */
    static String type(String text) throws Exception {
        TextBox box = textBox();
        String before = box.getString();
        Display display = Display.getDisplay(App.getMidlet());
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        listener.setAccessible(true);
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(box)) {
            Command command = (Command) c;
            // Fires the first OK command when text is given and the first non-OK command when it
            // is null; for example, type(null) on a box with OK and Cancel fires Cancel.
            if ((command.getCommandType() == Command.OK) == (text != null)) {
                if (text != null) {
                    box.setString(text);
                }
                ((CommandListener) listener.invoke(box)).commandAction(command, box);
                // Waits for the shell canvas to be current again and for the browser to be idle.
                await("canvas back", () -> display.getCurrent() == shell);
                idle();
                if (b.getActionMenu().isOpen()) {
                    b.getActionMenu().close(); // FileBrowser.onShown opens it when the canvas is back
                }
                return before;
            }
        }
        throw new AssertionError("no command");
    }
}
