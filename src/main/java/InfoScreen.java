import javax.microedition.lcdui.Graphics;

/**
 * Shows the facts of a StorageInfo.
 */
public class InfoScreen extends ContentScreen {

    final String[] lines;

    /** @param volume Whether to show the volume's facts, else the file's */
    public InfoScreen(StorageInfo info, boolean volume, ScreenManager display,
            String title, int icon) {
        this(StorageInfo.LABELS, info.values, volume ? 4 : 0, volume ? 3 : 4, display, title, icon);
    }

    /** @param labels Label keys (table gclfl) of the values */
    InfoScreen(String[] labels, String[] values, int first, int count, ScreenManager display,
            String title, int icon) {
        super(display, title, 90, 70, 1, 1);
        this.icon = icon;
        lines = new String[count];
        for (int i = 0; i < count; i++) {
            lines[i] = Localizer.getInstance().getString("gclfl", labels[first + i]) + values[first + i];
        }
    }

    protected void paintContent(Graphics g) {
        paintLines(g, lines);
    }
}
