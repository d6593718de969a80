import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn on the shell's canvas. While it is shown, its RefreshThread
 * paints a frame ten times a second.
 */
public abstract class CanvasScreen {
	protected final ScreenManager display;
	private RefreshThread refreshThread;
	private boolean repaintAll;

	protected CanvasScreen(final ScreenManager display) { this.display = display; }

	/** @return Whether this is the front screen. */
	public boolean isDisplayed() { return display.getFront() == this; }

	public boolean canPaint() { return display.isShown(); }

	/** Asks for the whole screen to be painted with the next frame. */
	public void refresh() { repaintAll = true; }

	/** Called when the screen comes to the front. */
	protected void onShow() { }

	public void onStateChanged(final boolean visible, final boolean adPresent) {
		if(visible) { refresh(); }
	}

	/** Paints the screen; all is set when the frame around its content is due too. */
	protected abstract void paint(Graphics g, boolean all);

	public abstract boolean handleKey(KeyEvent k, int state);

	/** Starts the refresh thread unless it runs. */
	final synchronized void startRefresh() {
		if(refreshThread == null) {
			refreshThread = new RefreshThread(this);
			refreshThread.start();
		}
	}

	final synchronized void stopRefresh() {
		if(refreshThread != null) { refreshThread.interrupt(); }
		refreshThread = null;
	}

	static ScreenManager ownerOf(final CanvasScreen screen) { return screen.display; }

	static void paintFrame(final CanvasScreen screen) {
		final Graphics g = screen.display.getScreenGraphics();
		synchronized(screen) { screen.paint(g, screen.repaintAll); }
		screen.display.paintOverlays(g);
	}

	static void flushFrame(final CanvasScreen screen) { screen.display.flush(); }

	static void setRepaintAll(final CanvasScreen screen, final boolean all) { screen.repaintAll = all; }

	static void setRefreshThread(final CanvasScreen screen, final RefreshThread thread) {
		synchronized(screen) {
			if(thread != null || !screen.isDisplayed()) { screen.refreshThread = thread; }
		}
	}
}
