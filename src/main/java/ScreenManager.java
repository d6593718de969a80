import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one canvas of the program: holds the stack of screens (0 is the front),
 * draws the front one with the open menus over it, and hands it the keys.
 * Screens draw into an off-screen image that the canvas shows.
 */
public class ScreenManager extends Canvas {
	private final Vector screens = new Vector();
	private final Vector overlays = new Vector();
	private Image buffer;
	private boolean running = true;

	public ScreenManager() { setFullScreenMode(true); }

	public final boolean isRunning() { return running; }

	/** Ends the refresh of every screen. */
	public final void stop() { running = false; }

	public final synchronized CanvasScreen getFront() {
		return screens.isEmpty() ? null : (CanvasScreen)screens.firstElement();
	}

	public final synchronized Graphics getScreenGraphics() {
		if(buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			buffer = Image.createImage(getWidth(), getHeight());
		}
		return buffer.getGraphics();
	}

	public final void flush() { flush(0, 0, getWidth(), getHeight()); }

	/** Shows a region of the off-screen image. */
	public final void flush(final int x, final int y, final int w, final int h) {
		try {
			repaint(x, y, w, h);
		} catch(final RuntimeException e) {
			// MicroEmulator's event queue can fail a repaint that races its own dispatch; the next frame shows it.
		}
	}

	protected final void paint(final Graphics g) {
		if(buffer != null) { g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT); }
	}

	public final void show(final CanvasScreen screen) { insertScreen(0, screen); }

	/** Puts the screen into the stack; at 0 it comes to the front. */
	public final void insertScreen(final int index, final CanvasScreen screen) {
		synchronized(this) {
			screens.removeElement(screen);
			screens.insertElementAt(screen, Math.min(index, screens.size()));
		}
		if(index == 0) { activate(screen); }
	}

	/** Takes the screen off the stack; the next one comes to the front. */
	public final void dismiss(final CanvasScreen screen) {
		screen.stopRefresh();
		final CanvasScreen front;
		synchronized(this) {
			if(!screens.removeElement(screen) || screens.isEmpty()) { return; }
			front = (CanvasScreen)screens.firstElement();
		}
		activate(front);
	}

	/** Paints the whole stack, back to front, and brings the screen forward. */
	private void activate(final CanvasScreen screen) {
		final Graphics g = getScreenGraphics();
		for(int i = screens.size() - 1; i >= 0; i--) {
			final CanvasScreen s = (CanvasScreen)screens.elementAt(i);
			synchronized(s) { s.paint(g, true); }
		}
		screen.onStateChanged(true, false);
		screen.onShow();
		screen.startRefresh();
		flush();
	}

	/** The canvas is back on the display: the front list hears of it. */
	protected final void showNotify() {
		final CanvasScreen front = getFront();
		if(front instanceof BaseScreen) { ((BaseScreen)front).handleEvent(1, 0, 0); }
	}

	public final void addOverlay(final BaseMenu menu) { overlays.addElement(menu); }

	/** Paints the open menus over the front screen. */
	final void paintOverlays(final Graphics g) {
		for(int i = 0; i < overlays.size(); i++) {
			final BaseMenu menu = (BaseMenu)overlays.elementAt(i);
			if(menu.isOpen()) { menu.paint(g, true); }
		}
	}

	protected final void keyPressed(final int code) { handleKey(code, 1); }

	protected final void keyRepeated(final int code) { handleKey(code, 2); }

	private void handleKey(final int code, final int state) {
		final KeyEvent k = new KeyEvent(code, getKeyName(code), getGameAction(code));
		for(int i = 0; i < overlays.size(); i++) {
			final BaseMenu menu = (BaseMenu)overlays.elementAt(i);
			if(menu.isOpen()) {
				menu.handleKey(k, state);
				return;
			}
		}
		final CanvasScreen front = getFront();
		if(front != null) { front.handleKey(k, state); }
	}
}
