/**
 * Runs a browser command off the UI thread; the browser is busy meanwhile.
 */
public final class ActionThread extends Thread {

    private final FileBrowser browser;
    private final int command;

    public ActionThread(FileBrowser browser, int command) {
        this.browser = browser;
        this.command = command;
    }

    public void run() {
        browser.setBusy(true);
        try {
            browser.runCommand(command);
        } catch (Throwable t) {
            ErrorLog.log(t);
        } finally {
            browser.setBusy(false);
        }
    }
}
