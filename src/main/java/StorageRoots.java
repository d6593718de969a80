/**
 * The storage roots' friendly names and the known folders, as the platform
 * gives them in the JSR-75 system properties; null where it gives none.
 */
public final class StorageRoots {

    /** @return The roots' names, separated by ';'. */
    public static String getRootList() {
        return System.getProperty("fileconn.dir.roots.names");
    }

    public static String getMemoryRoot() {
        return dir("memorycard");
    }

    public static String getPrivateRoot() {
        return dir("private");
    }

    public static String getPhotosRoot() {
        return dir("photos");
    }

    public static String getCameraRoot() {
        return dir("camera");
    }

    public static String getVideosRoot() {
        return dir("videos");
    }

    public static String getMusicRoot() {
        return dir("music");
    }

    public static String getRingtonesRoot() {
        return dir("tones");
    }

    public static String getRecordingsRoot() {
        return dir("recordings");
    }

    public static String getThemesRoot() {
        return dir("themes");
    }

    /** @return The folder's path, such as "/c/photos", from its URL. */
    private static String dir(String key) {
        String url = System.getProperty("fileconn.dir." + key);
        return (url != null) ? FilePath.normalize(url.substring(url.indexOf("//") + 2)) : null;
    }
}
