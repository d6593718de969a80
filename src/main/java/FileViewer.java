/*
 * Reads the whole file into memory and closes the connection, then shows it: a non-editable image
 * on a canvas screen, scaled to fit and centered, anything else as UTF-8 text in a TextBox. The
 * TextBox replaces the current displayable, which is kept in previous; commandAction writes the
 * text back to the kept URL on Save and then restores that displayable.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Shows a file read-only: an image scaled to fit the screen, anything else
 * as text.
 */
public class FileViewer extends FileHandler implements CommandListener {

    /** Whether the text can be changed and saved. */
    protected boolean editable;

    /**
     * The displayable shown before the TextBox, restored by commandAction.
     */
    private Displayable previous;
    /**
     * Stays null when not editable, so no command matches it.
     */
    private Command save;

    public FileViewer(String name) {
        super(name);
    }

    public void open(FileConnection fc) throws Exception {
        url = fc.getURL();
        byte[] data;
        InputStream in = null;
        try {
            in = fc.openInputStream();
            // The buffer is sized from the reported file size, cast to int.
            data = new byte[(int) fc.fileSize()];
            for (int n = 0; n < data.length;) {
                int count = in.read(data, n, data.length - n);
                // An early end of stream leaves the rest of the buffer as zeros.
                if (count < 0) {
                    break;
                }
                n += count;
            }
        } finally {
            Utils.close(in);
            // The handler owns the connection and closes it here; saving opens a new one from url.
            Utils.close(fc);
        }
        // Editors always take the text path, even for image files.
        if (!editable && "image".equals(FileTypes.getFileCategory(name))) {
            final Image image = Image.createImage(data, 0, data.length);
            App.getShell().show(new ContentScreen(App.getShell(), name, 100, 100, 16, 16) {
                protected void paintContent(Graphics g) {
                    clearContent(g);
                    int size = Utils.fitSize(image, getContentWidth(), getContentHeight());
                    // fitSize packs width in the high 16 bits and height in the low 16: 0x00A00078
                    // gives 160 by 120.
                    int w = size >>> 16, h = size & 0xFFFF;
                    Utils.drawScaled(g, image, getContentX() + (getContentWidth() - w) / 2,
                            getContentY() + (getContentHeight() - h) / 2, w, h);
                }
            });
            return;
        }
        String text = new String(data, "UTF-8");
        Display display = Display.getDisplay(App.getMidlet());
        previous = display.getCurrent();
        // The limit is the text length plus 4096 characters of room for edits.
        TextBox box = new TextBox(name, "", Math.max(text.length(), 1) + 4096,
                editable ? TextField.ANY : TextField.ANY | TextField.UNEDITABLE);
        box.setString(text);
        box.addCommand(new Command(Localizer.getInstance().getString("common", "button_16"),
                Command.BACK, 2));
        if (editable) {
            save = new Command(Localizer.getInstance().getString("common", "button_1"), Command.OK, 1);
            box.addCommand(save);
        }
        box.setCommandListener(this);
        display.setCurrent(box);
    }

    /** Save writes the text back to the file; both commands return. */
    public void commandAction(Command c, Displayable d) {
        if (c == save) {
            FileConnection fc = null;
            OutputStream out = null;
            try {
                fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
                // Truncated first so shorter text leaves no old tail behind.
                fc.truncate(0);
                out = fc.openOutputStream();
                out.write(((TextBox) d).getString().getBytes("UTF-8"));
                // Closed here so a write failure reaches the alert.
                out.close();
            } catch (Exception e) {
                App.getShell().show(new Alert(App.getShell(), StringUtils.describe(e),
                        StringUtils.formatMessage(Localizer.getInstance().getString("gclfl",
                        "save_message"), name) + e.getMessage(), 80, 60, 1, 4));
            } finally {
                Utils.close(out);
                Utils.close(fc);
            }
        }
        // The earlier displayable comes back after Back, a save, or a failed save.
        Display.getDisplay(App.getMidlet()).setCurrent(previous);
    }
}
