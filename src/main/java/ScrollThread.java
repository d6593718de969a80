/**
 * Scrolls the ad text through its bar until interrupted.
 */
final class ScrollThread extends Thread {
	private final AdScreen screen;
	/**
	 * Holding this lock while painting keeps the text from being drawn at the same time as the
	 * rest of the screen.
	 */
	private final Object lock;
	private boolean running = true;

	/** @param lock The object that the screen's drawing locks. */
	public ScrollThread(final AdScreen screen, final Object lock) {
		this.screen = screen;
		this.lock = lock;
	}

	/**
	 * Clears the flag and wakes a sleeping run, which then ends through InterruptedException or at
	 * the next check.
	 */
	public final synchronized void interrupt() {
		running = false;
		super.interrupt();
	}

	private synchronized boolean isRunning() { return running; }

	public final void run() {
		try {
			while(isRunning()) {
				Thread.sleep(100);
				AdScreen.scrollTextBy(screen, -3);
				// Once the text is fully past the left edge, shifting it by area width minus
				// offset puts the offset at the area width. For example, offset -205 and width 200
				// give -5, and a 120-wide area shifts by 325 to 120.
				if(AdScreen.scrollOffsetOf(screen) + AdScreen.textWidthOf(screen) < 0) {
					AdScreen.scrollTextBy(screen, AdScreen.textAreaWidthOf(screen) - AdScreen.scrollOffsetOf(screen));
				}
				if(screen.isDisplayed() && screen.canPaint()) {
					synchronized(lock) {
						AdScreen.paintScrollingText(screen, screen.getScreenGraphics());
					}
					screen.repaintRegion(AdScreen.textXOf(screen), AdScreen.textYOf(screen),
						AdScreen.textAreaWidthOf(screen), AdScreen.clipHeightOf(screen));
				}
			}
		} catch(final InterruptedException e) {
			// Stopped.
		}
	}
}
