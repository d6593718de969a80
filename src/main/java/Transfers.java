/**
 * Transfers to and from the remote side. The remote side (a device or a
 * server that can't be had here) stands in as a folder of the storage that
 * the JAD attribute Remote-Folder names, such as "e/remote/"; without it the
 * program is offline.
 */
public final class Transfers {

    private final FilePath folder;

    Transfers() {
        String name = App.getMidlet().getAppProperty("Remote-Folder");
        if (name != null) {
            folder = new FilePath(null);
            folder.append(name);
        } else {
            folder = null;
        }
    }

    public boolean isOffline() {
        return folder == null;
    }

    public Upload getUpload() {
        return new Upload(folder);
    }

    /** @return The remote folder that downloads come from when no other is named. */
    public FilePath getDownloadSettings() {
        return folder;
    }
}
