/**
 * What the search looks for: a part of the file name, case ignored. Takes
 * the search page's text, keeps it in the settings and hands itself on.
 */
public final class DestinationChooser implements StateListener {

    private final String page;
    private final StateListener listener;
    private final int cmd;
    private String pattern;

    public DestinationChooser(String page, StateListener listener, int cmd) {
        this.page = page;
        this.listener = listener;
        this.cmd = cmd;
    }

    public void handleCommand(int c, int type, Object text) {
        if (type == 1) {
            pattern = ((String) text).toLowerCase();
            Services.getSettings().set(page, (String) text);
            listener.handleCommand(cmd, 1, this);
        }
    }

    public boolean matches(String name) {
        return name.toLowerCase().indexOf(pattern) >= 0;
    }
}
