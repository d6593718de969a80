import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of commands in a window: open over the front screen as an overlay,
 * or shown as a screen of its own.
 */
public class BaseMenu extends ContentScreen {
	protected String[] labels;
	private int selected;
	private boolean open;
	private CanvasScreen owner;

	public BaseMenu(final ScreenManager display, final String title, final String[] labels) {
		super(display, title, 84, 84, 0, 0);
		this.labels = labels;
	}

	/** @return Whether the menu is open over the screen that opened it, and that screen is in front. */
	public final boolean isOpen() { return open && display.getFront() == owner; }

	public final void open() {
		selected = 0;
		owner = display.getFront();
		open = true;
	}

	/** Closes the menu and lets the screen under it repaint. */
	public final void close() {
		open = false;
		dismiss(this);
		final CanvasScreen front = display.getFront();
		if(front != null) { front.refresh(); }
	}

	/** Called with the index of the chosen item. */
	protected void choose(final int index) { }

	public boolean handleKey(final KeyEvent k, final int state) {
		final int action = k.getGameAction();
		if(action == Canvas.UP || action == Canvas.DOWN) {
			selected = (selected + ((action == Canvas.UP) ? labels.length - 1 : 1)) % labels.length;
		} else if(action == Canvas.FIRE) {
			choose(selected);
		} else if(k.isBackKey() || k.isMenuKey()) {
			close();
		}
		refresh();
		return true;
	}

	protected void paintContent(final Graphics g) {
		clearContent(g);
		final int rowHeight = Fonts.getHeight(0) + 2;
		final int rows = Math.max(1, getContentHeight() / rowHeight);
		final int first = Math.max(0, selected - rows + 1);
		Fonts.setFont(g, 0);
		for(int i = first; i < labels.length && i < first + rows; i++) {
			final int y = getContentY() + (i - first) * rowHeight;
			if(i == selected) {
				g.setColor(0x00C0D0F0);
				g.fillRect(getContentX(), y, getContentWidth(), rowHeight);
			}
			g.setColor(0);
			g.drawString(labels[i], getContentX() + 4, y + 1, Graphics.TOP | Graphics.LEFT);
		}
	}
}
