import javax.microedition.lcdui.Graphics;

/**
 * Shows the facts of a StorageInfo.
 */
public class InfoScreen extends ContentScreen {

    final String[] lines;

    public InfoScreen(StorageInfo info, boolean volume, ScreenManager display,
            String title, int icon) {
        this(info.labels, info.values, display, title, icon);
    }

    /** @param labels Label keys (table gclfl) of the values */
    InfoScreen(String[] labels, String[] values, ScreenManager display, String title, int icon) {
        super(display, title, 90, 70, 1, 1);
        this.icon = icon;
        lines = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            lines[i] = Localizer.getInstance().getString("gclfl", labels[i]) + values[i];
        }
    }

    protected void paintContent(Graphics g) {
        clearContent(g);
        g.setColor(0);
        Fonts.setFont(g, 0);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], getContentX() + 3, getContentY() + 2 + i * Fonts.getHeight(0),
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
