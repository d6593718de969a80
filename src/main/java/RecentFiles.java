/*
 * Adds the handler's URL as a UTF-8 record to the "recent" store, logs any failure, and passes the
 * store to Utils.close in the finally block.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps the URLs of the recently opened files in the record store.
 */
public final class RecentFiles {

    private static final int MAX = 10;

    public static synchronized void record(FileHandler handler) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("recent", true);
            byte[] url = handler.getUrl().getBytes("UTF-8");
            store.addRecord(url, 0, url.length);
            while (store.getNumRecords() > MAX) {
                // With records 1 to 11, the next ID is 12 and the count is 11, so this deletes ID
                // 1, the oldest.
                store.deleteRecord(store.getNextRecordID() - store.getNumRecords());
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            Utils.close(store);
        }
    }
}
