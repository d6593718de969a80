/**
 * The answer to a paste clash (32 Copy, 256 Overwrite); setting it wakes the
 * paste that waits on this object.
 */
public final class PasteController {

    private int answer;

    public PasteController(FileBrowser browser) {
    }

    public synchronized void setAnswer(int answer) {
        this.answer = answer;
        notifyAll();
    }

    public synchronized int getAnswer() {
        return answer;
    }
}
