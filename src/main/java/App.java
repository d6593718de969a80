import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the strings, shows the file browser with the storage
 * roots, and asks the ad server for an ad.
 */
public final class App extends MIDlet implements AdListener {
	private static App midlet;
	private ScreenManager shell;
	FileBrowser browser;
	AdManager adManager;

	public static App getMidlet() { return midlet; }

	static ScreenManager getShell() { return midlet.shell; }

	/** Saves what is kept and ends the program. */
	public static void exit() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	protected void startApp() {
		// The MIDlet can be started again after a pause. This guard keeps a second start from
		// building a second shell and browser.
		if(shell != null) { return; }
		midlet = this;
		try {
			Localizer.getInstance().load("en", "/lang/en.xml");
		} catch(final Exception e) {
			ErrorLog.log(e);
		}
		shell = new ScreenManager();
		Display.getDisplay(this).setCurrent(shell);
		browser = new FileBrowser(shell);
		shell.show(browser);
		browser.reloadRootsIfNeeded();
		// The ad is requested on its own thread, so the network does not hold up startApp.
		new Thread() {
			public void run() { requestAd(); }
		}.start();
	}

	/** Asks for an ad with the publisher and channel of the JAD; none without them. */
	private void requestAd() {
		// A missing JAD property makes parseInt throw into the catch below, leaving adManager
		// null.
		try {
			adManager = new AdManager(Integer.parseInt(getAppProperty("Ad-Publisher-ID")),
				Integer.parseInt(getAppProperty("Ad-Channel-ID")));
			adManager.requestAd(this);
		} catch(final Exception e) {
			// No ad this time.
		}
	}

	public void onAdLoaded(final String link, final Ad ad) {
		shell.show(new AdScreen(link, ad, shell, 16));
	}

	protected void pauseApp() { }

	protected void destroyApp(final boolean unconditional) {
		shell.stop();
		try {
			// adManager stays null when the ad properties were missing.
			if(adManager != null) { adManager.save(); }
		} catch(final Exception e) {
			ErrorLog.log(e);
		}
	}
}
