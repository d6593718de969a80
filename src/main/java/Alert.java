/*
 * Shows a message in a ContentScreen window, wrapping it to the content width on each paint. The
 * static wrap breaks text at newlines, then at spaces, and cuts any word wider than a line into
 * pieces; FolderPicker uses it for its busy text too.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A message window with buttons; the Back key presses No, else the first button.
 */
public class Alert extends ContentScreen {

    private final String message;

    public Alert(ScreenManager display, String title, String message,
            int widthPercent, int heightPercent, int buttons, int icon) {
        // The back command is No (64) when No is present, else the lowest set bit of buttons,
        // because buttons & -buttons keeps only that bit: OK|Yes (3) gives 1, and no buttons give
        // 0.
        super(display, title, widthPercent, heightPercent, buttons,
                ((buttons & 64) != 0) ? 64 : (buttons & -buttons));
        this.message = message;
        this.icon = icon;
    }

    protected void paintContent(Graphics g) {
        // The 6 pixels leave the 3-pixel left margin of paintLines and a matching one on the
        // right.
        paintLines(g, wrap(message, Fonts.getFont(0), getContentWidth() - 6));
    }

    /** Breaks the text into lines that fit the width, at spaces where it can. */
    static String[] wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        String[] paragraphs = StringUtils.split(String.valueOf(text), '\n');
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String[] words = StringUtils.split(paragraphs[p], ' ');
            for (int i = 0; i < words.length; i++) {
                String next = (line.length() == 0) ? words[i] : line + " " + words[i];
                if (font.stringWidth(next) > width && line.length() > 0) {
                    lines.addElement(line);
                    next = words[i];
                }
                // Cuts an over-wide word by emitting its longest prefix that fits and going on
                // with the rest; a single character is kept even when it is wider than the line.
                while (font.stringWidth(next) > width && next.length() > 1) {
                    int n = next.length() - 1;
                    while (n > 1 && font.substringWidth(next, 0, n) > width) {
                        n--;
                    }
                    lines.addElement(next.substring(0, n));
                    next = next.substring(n);
                }
                line = next;
            }
            // Each paragraph ends with its line, so an empty paragraph gives an empty line.
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
