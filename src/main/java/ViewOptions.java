/**
 * The view options menu: each setting with its value; choosing one changes
 * it. As a listener of the settings it shows a change at once.
 */
public final class ViewOptions extends BaseMenu implements StateListener {

    public ViewOptions(ScreenManager display) {
        super(display, Localizer.getInstance().getString("gclfl", "view_title"), new String[1]);
        handleCommand(0, 0, "hidden");
    }

    protected void choose(int index) {
        Services.getSettings().set("hidden", hiddenShown() ? "0" : "1");
    }

    /** A setting changed. */
    public void handleCommand(int cmd, int type, Object key) {
        labels[0] = Localizer.getInstance().getString("gclfl", "view_hidden")
                + Localizer.getInstance().getString("gclfl", hiddenShown() ? "view_on" : "view_off");
        refresh();
    }

    private static boolean hiddenShown() {
        return "1".equals(Services.getSettings().get("hidden"));
    }
}
