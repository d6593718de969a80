import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The two fonts of the program: style 0 plain, style 1 bold. */
public final class Fonts {
	public static Font getFont(final int style) {
		// Every style other than 1 is plain.
		return Font.getFont(Font.FACE_PROPORTIONAL,
			style == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public static void setFont(final Graphics g, final int style) { g.setFont(getFont(style)); }

	public static int getHeight(final int style) { return getFont(style).getHeight(); }

	/** @return The top of a line of text centered in the given height. */
	public static int centerTextTop(final int style, final int top, final int height) {
		// Example: height 20 with a 14 px font gives top + 3.
		return top + (height - getHeight(style)) / 2;
	}
}
