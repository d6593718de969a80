/**
 * A simple thread that periodically refreshes the given CanvasScreen.
 */
final class RefreshThread extends Thread {
	/** Marks whether this thread should keep running or not. */
	private boolean running;
	private final CanvasScreen owner;
	
	public RefreshThread(final CanvasScreen owner) {
		this.owner = owner;
		this.running = true;
	}
	/** Stops this thread. */
	public final synchronized void interrupt() {
		running = false;
		super.interrupt();
	}
	/** Whether this thread is still running and its owner still wants refreshing. */
	private final synchronized boolean shouldContinue() {
		// Stops also when the object returned by CanvasScreen.ownerOf stops running.
		return running && CanvasScreen.ownerOf(owner).isRunning();
	}
	/** The primary thread execution routine. */
	public final void run() {
		try {
			// One full repaint first, then partial frames about every 100 ms.
			if(shouldContinue() && owner.isDisplayed()) {
				if(owner.canPaint()) {
					CanvasScreen.setRepaintAll(owner, true);
					owner.refresh();
				}
			}
			// Visualize
			while(shouldContinue()) {
				Thread.sleep(100);
				if(shouldContinue()) {
					if(
						owner.isDisplayed() &&
						owner.canPaint()
					) {
						CanvasScreen.paintFrame(owner);
						CanvasScreen.setRepaintAll(owner, false);
						CanvasScreen.flushFrame(owner);
					}
				}
			}
		} catch(final Exception e) {
			// Stop refreshing on any error.
		} finally {
			synchronized(this) {
				// Runs on every exit, including errors, so the owner never keeps a reference to a
				// finished thread.
				CanvasScreen.setRefreshThread(owner, null);
			}
		}
	}
}
