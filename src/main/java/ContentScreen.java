/*
 * Draws a centred window sized as a percentage of the display: a title bar with an icon glyph, a
 * content area for subclasses and an optional button bar. CanvasScreen's frame painting calls
 * paint, which draws the title bar, border and buttons only when a full repaint is due but calls
 * paintContent every time. Keys move the focus among the buttons present or press one; a press
 * dismisses the window and then calls the result listener with the stored command and parameter.
 * An action handler, when set, takes the select key instead of the buttons.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A titled window of the given percentage of the display, with a row of
 * buttons (bit flags: 1 OK, 2 Yes, 16 Back, 32 Copy, 64 No, 256 Overwrite).
 * Left and right choose a button, select presses it, the Back key presses
 * the back button; a pressed button closes the window and goes to the
 * result listener.
 */
public class ContentScreen extends CanvasScreen {
	/**
	 * Button flags in their left-to-right order; each is a power of two, which the focus stepping
	 * in handleKey depends on.
	 */
	private static final int[] BUTTONS = { 1, 2, 16, 32, 64, 256 };

	private final String title;
	private final int widthPercent;
	private final int heightPercent;
	private final int buttons;
	private final int backCommand;
	private int focus;

	private ActionHandler action;
	private int eventId;
	private Object eventParam;

	private StateListener listener;
	private int command;
	private Object commandParam;

	/** The glyph drawn before the title: 1 info, 2 question, 4 error, 8 folder. */
	protected int icon;

	public ContentScreen(final ScreenManager display, final String title,
			final int widthPercent, final int heightPercent,
			final int buttons, final int backCommand) {
		super(display);
		this.title = title;
		this.widthPercent = widthPercent;
		this.heightPercent = heightPercent;
		this.buttons = buttons;
		this.backCommand = backCommand;
		// Focus starts on the lowest button present, or 0 when there are no buttons.
		this.focus = buttons & -buttons;
	}

	protected String getTitle() { return title; }

	public final ScreenManager getDisplay() { return display; }

	// ---------- Geometry ----------

	private int getWindowWidth() { return display.getWidth() * widthPercent / 100; }

	private int getWindowHeight() { return display.getHeight() * heightPercent / 100; }

	private int getWindowX() { return (display.getWidth() - getWindowWidth()) / 2; }

	private int getWindowY() { return (display.getHeight() - getWindowHeight()) / 2; }

	private int getBarHeight() { return Fonts.getHeight(1) + 2; }

	public final int getContentX() { return getWindowX() + 1; }

	public final int getContentY() { return getWindowY() + getBarHeight(); }

	public final int getContentWidth() { return getWindowWidth() - 2; }

	public final int getContentHeight() {
		// Below the title bar, the button bar takes another bar height; without buttons only one
		// pixel is left for the bottom border.
		return getWindowHeight() - getBarHeight() - ((buttons != 0) ? getBarHeight() : 1);
	}

	public final int getContentRight() { return getContentX() + getContentWidth() - 1; }

	public final int getContentBottom() { return getContentY() + getContentHeight() - 1; }

	// ---------- Drawing ----------

	public final Graphics getScreenGraphics() { return display.getScreenGraphics(); }

	public final void flushScreen() { display.flush(); }

	public final void repaintRegion(final int x, final int y, final int w, final int h) {
		display.flush(x, y, w, h);
	}

	public final void resetClip(final Graphics g) {
		g.setClip(0, 0, display.getWidth(), display.getHeight());
	}

	protected void paint(final Graphics g, final boolean all) {
		resetClip(g);
		if(all) {
			final int x = getWindowX(), y = getWindowY(), w = getWindowWidth(), h = getWindowHeight();
			final int bar = getBarHeight();
			g.setColor(0x00204080);
			g.fillRect(x, y, w, bar);
			g.drawRect(x, y, w - 1, h - 1);
			g.setColor(0x00FFFFFF);
			Fonts.setFont(g, 1);
			final String glyph = (icon == 1) ? "(i) " : (icon == 2) ? "(?) " : (icon == 4) ? "(!) " : (icon == 8) ? "[] " : "";
			g.drawString(glyph + getTitle(), x + 3, Fonts.centerTextTop(1, y, bar), Graphics.TOP | Graphics.LEFT);
			// The button bar sits inside the border on the window's last bar-height rows.
			if(buttons != 0) { paintButtons(g, x + 1, y + h - bar, w - 2, bar - 1); }
		}
		paintContent(g);
	}

	private void paintButtons(final Graphics g, final int x, final int y, final int w, final int h) {
		g.setColor(0x00E0E0E0);
		g.fillRect(x, y, w, h);
		Fonts.setFont(g, 0);
		int count = 0;
		for(int i = 0; i < BUTTONS.length; i++) { if((buttons & BUTTONS[i]) != 0) { count++; } }
		for(int i = 0, n = 0; i < BUTTONS.length; i++) {
			if((buttons & BUTTONS[i]) == 0) { continue; }
			// Each present button gets an equal slice: a width of 120 with 3 buttons puts them at
			// 0, 40 and 80 from x.
			final int bx = x + w * n++ / count;
			if(BUTTONS[i] == focus) {
				g.setColor(0x00204080);
				g.fillRect(bx, y, w / count, h);
			}
			g.setColor((BUTTONS[i] == focus) ? 0x00FFFFFF : 0);
			// Labels come from the common table under button_ followed by the flag, such as
			// button_64.
			g.drawString(Localizer.getInstance().getString("common", "button_" + BUTTONS[i]),
				bx + w / count / 2, Fonts.centerTextTop(0, y, h), Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** Paints the content area; the default leaves it to the screen's own drawing. */
	protected void paintContent(final Graphics g) { }

	/** Clears the content area and writes the lines in it. */
	protected final void paintLines(final Graphics g, final String[] lines) {
		clearContent(g);
		g.setColor(0);
		Fonts.setFont(g, 0);
		for(int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], getContentX() + 3, getContentY() + 2 + i * Fonts.getHeight(0),
				Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Clears the content area. */
	protected final void clearContent(final Graphics g) {
		g.setColor(0x00FFFFFF);
		g.fillRect(getContentX(), getContentY(), getContentWidth(), getContentHeight());
	}

	// ---------- Actions ----------

	public final void setAction(final ActionHandler action, final int eventId, final Object param) {
		this.action = action;
		this.eventId = eventId;
		this.eventParam = param;
	}

	public final void setResultListener(final StateListener listener, final int cmd, final Object param) {
		this.listener = listener;
		this.command = cmd;
		this.commandParam = param;
	}

	public final void dismiss(final CanvasScreen screen) { display.dismiss(screen); }

	/** Closes the window and hands the button to the result listener. */
	protected final void press(final int button) {
		dismiss(this);
		// The window is dismissed first; the listener then gets the command, the button flag as
		// its type and the parameter.
		if(listener != null) { listener.handleCommand(command, button, commandParam); }
	}

	public boolean handleKey(final KeyEvent k, final int state) {
		if(k.isBackKey()) {
			// The Back key presses backCommand even when that flag is not among the buttons, and
			// presses 0 when it is 0.
			press(backCommand);
			return true;
		}
		final int action = k.getGameAction();
		if(action == Canvas.FIRE) {
			// With an action handler set, select goes to it and the window stays open; the focused
			// button is not pressed.
			if(this.action != null) {
				this.action.handleEvent(eventId, 0, eventParam);
			} else {
				press(focus);
			}
			return true;
		}
		if((action == Canvas.LEFT || action == Canvas.RIGHT) && buttons != 0) {
			do {
				// Shifts the single focus bit left or right, wrapping between 1 and 256, until it
				// lands on a present button: with buttons 1|64, focus 64 and RIGHT, it tries 128,
				// then 256, then stops at 1.
				focus = (action == Canvas.LEFT) ? ((focus > 1) ? focus >> 1 : 256) : ((focus < 256) ? focus << 1 : 1);
			} while((buttons & focus) == 0);
			refresh();
			return true;
		}
		return false;
	}
}
