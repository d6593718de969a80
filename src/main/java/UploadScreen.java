/**
 * Sends files to the remote side with a progress window.
 */
public final class UploadScreen extends DownloadScreen {

    private final Upload upload;

    public UploadScreen(ScreenManager display, String title, int widthPercent,
            int heightPercent, Upload upload) {
        super(display, title, widthPercent, heightPercent, null);
        this.upload = upload;
    }

    /** @return false when there is nothing to send, else true: the upload runs */
    public boolean start(boolean move, FilePath folder, Object[] items) {
        return start(null, move, folder, items, upload.getFolder());
    }
}
