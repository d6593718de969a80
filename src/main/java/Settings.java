/*
 * Holds string settings in a Hashtable loaded from record 1 of the "settings" store, where they
 * are written as a count followed by key and value UTF pairs. set updates the table and rewrites
 * the whole record under this object's lock, then calls the listeners outside it. open fills a
 * text dialog with the value stored under the page name and passes a DestinationChooser to it as
 * its listener.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Settings kept in the record store; listeners hear of each change as
 * handleCommand(0, 0, key). The static open() shows a settings page.
 */
public final class Settings {

    private final Hashtable values = new Hashtable();
    private final Vector listeners = new Vector();

    Settings() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(store.getRecord(1)));
                // A count of zero or less reads no pairs; if a read fails partway, the pairs read
                // so far stay and the failure is logged.
                for (int n = in.readInt(); n > 0; n--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            Utils.close(store);
        }
    }

    public synchronized String get(String key) {
        return (String) values.get(key);
    }

    /** Changes a setting, saves all and tells the listeners. */
    public void set(String key, String value) {
        synchronized (this) {
            values.put(key, value);
            // Saving inside the lock keeps the written count and pairs matched to the table while
            // other set calls wait.
            save();
        }
        // Listeners run without this object's lock held, and they receive only the key, not the
        // value.
        for (int i = 0; i < listeners.size(); i++) {
            ((StateListener) listeners.elementAt(i)).handleCommand(0, 0, key);
        }
    }

    public void addListener(StateListener listener) {
        listeners.addElement(listener);
    }

    private void save() {
        RecordStore store = null;
        try {
            RecordOutputStream bytes = new RecordOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
            store = RecordStore.openRecordStore("settings", true);
            // The first save adds the record, which becomes ID 1 in a fresh store; later saves
            // overwrite it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bytes.getBuffer(), 0, bytes.size());
            } else {
                store.addRecord(bytes.getBuffer(), 0, bytes.size());
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            Utils.close(store);
        }
    }

    /**
     * Shows a settings page; for "sp_local", the local search page, it asks
     * what to look for and hands a DestinationChooser to the listener.
     */
    public static void open(String page, StateListener listener, int cmd) {
        String last = Services.getSettings().get(page);
        // The dialog reports with command 0, and the chooser carries the page, the listener and
        // cmd.
        InputDialog.show(Localizer.getInstance().getString("gclfl", "search_title"),
                (last != null) ? last : "", new DestinationChooser(page, listener, cmd), 0);
    }
}
