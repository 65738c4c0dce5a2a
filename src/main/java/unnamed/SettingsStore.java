package unnamed;

import javax.microedition.rms.RecordStore;

import app.GameCanvas;

/**
 * The game's settings, kept in a record store: [0] the language, an entry of /t, and [1] sound on
 * (1) or off (0).
 */
public final class SettingsStore {
    public static byte[] settings = { 0, 1 };

    public static final void load() {
        byte[] data = read("settings");
        if (data != null) {
            settings = data;
        } else {
            settings[0] = (byte) GameCanvas.defaultLang;
        }
    }

    public static final void save(boolean flag) {
        write("settings", settings);
    }

    /** Returns the one record of the named store, or null where there is none. */
    static final byte[] read(String storeName) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps data as the one record of the named store. */
    static final void write(String storeName, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
