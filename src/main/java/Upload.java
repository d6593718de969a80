import javax.microedition.io.file.FileConnection;

/**
 * Sends files to the remote folder.
 */
public final class Upload {

    private final FilePath folder;

    Upload(FilePath folder) {
        this.folder = folder;
    }

    public FilePath getFolder() {
        return folder;
    }

    /** @return Whether the remote folder is there. */
    public boolean isAvailable() {
        FileConnection fc = null;
        try {
            fc = FileAccess.openConnection(folder, true, false);
            return fc.exists();
        } catch (Exception e) {
            return false;
        } finally {
            Utils.close(fc);
        }
    }
}
