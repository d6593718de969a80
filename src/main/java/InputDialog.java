/*
 * Shows a text box over whatever screen is current and, when either command fires, puts that
 * screen back before reporting to the listener. The dialog object remembers the earlier screen and
 * the listener, and it is the box's command listener.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text entry: OK hands the text on as handleCommand(cmd, 1, text); Cancel or
 * an empty text as handleCommand(cmd, 64, null).
 */
public final class InputDialog implements CommandListener {

    private final StateListener listener;
    private final int cmd;
    private final Displayable previous;
    final Command ok;

    private InputDialog(StateListener listener, int cmd, Displayable previous) {
        this.listener = listener;
        this.cmd = cmd;
        this.previous = previous;
        this.ok = new Command(Localizer.getInstance().getString("common", "button_1"), Command.OK, 1);
    }

    public static void show(String title, String value, StateListener listener, int cmd) {
        Display display = Display.getDisplay(App.getMidlet());
        InputDialog dialog = new InputDialog(listener, cmd, display.getCurrent());
        // Input is limited to 256 characters.
        TextBox box = new TextBox(title, value, 256, TextField.ANY);
        box.addCommand(dialog.ok);
        box.addCommand(new Command(Localizer.getInstance().getString("common", "button_16"),
                Command.CANCEL, 2));
        box.setCommandListener(dialog);
        display.setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        // Restoring the earlier screen first lets the listener show a screen of its own without
        // this call replacing it.
        Display.getDisplay(App.getMidlet()).setCurrent(previous);
        // Trimming makes text of only spaces count as empty, and "  ab " arrives as "ab".
        String text = ((TextBox) d).getString().trim();
        boolean accepted = c == ok && text.length() > 0;
        listener.handleCommand(cmd, accepted ? 1 : 64, accepted ? text : null);
    }
}
