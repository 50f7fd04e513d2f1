/*
 * Stores string values in the "counter" record store, with each record holding "#key#value".
 * readValue scans every record and returns the text after the last match, "" when nothing matches,
 * or null on a store error. writeValue rewrites every matching record; if none matched,
 * insertRecord adds a new one. Each method opens and closes the store itself and returns "" or the
 * store error's message.
 */
package Main;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    private static String storeName = "counter";
    /**
     * One shared handle, so that closeAfterError can close whichever store the failing method
     * opened.
     */
    private static RecordStore recordStore;

    private RecordStorage() {
    }

    public static String readValue(String key) {
        String sValue = "";
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            // Matching is by substring across all records, so a later matching record overrides an
            // earlier one.
            for (int e = 1; e <= recordStore.getNumRecords(); e++) {
                String key2 = "#" + key + "#";
                byte[] b = recordStore.getRecord(e);
                String sValue2 = new String(b);
                if (sValue2.indexOf(key2) >= 0) {
                    // The value is everything after the key marker, e.g. a record "#score#12" read
                    // with key "score" gives "12".
                    sValue = sValue2.substring(sValue2.indexOf(key2) + key2.length());
                }
            }

            recordStore.closeRecordStore();
            return sValue;
        } catch (RecordStoreException ex) {
            closeAfterError();
        }
        return null;
    }

    public static String writeValue(String key, String value) {
        String sValue = "";
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            for (int e = 1; e <= recordStore.getNumRecords(); e++) {
                String key2 = "#" + key + "#";

                byte[] b = recordStore.getRecord(e);
                String sValue2 = new String(b);
                if (sValue2.indexOf(key2) >= 0) {
                    sValue = "#" + key + "#" + value;
                    b = (sValue).getBytes();
                    recordStore.setRecord(e, b, 0, b.length);
                }
            }
            recordStore.closeRecordStore();
            // sValue keeps its initial literal only when no record matched, and that case goes on
            // to insert a new record.
            if (sValue == "") {
                return insertRecord(key, value);
            }
        } catch (RecordStoreException ex) {
            closeAfterError();
            return ex.getMessage();
        }
        return "";
    }

    private static String insertRecord(String key, String value) {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            String sData = "#" + key + "#" + value;
            byte[] b;
            b = sData.getBytes();
            recordStore.addRecord(b, 0, b.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            closeAfterError();
            return ex.getMessage();
        }
        return "";
    }

    /**
     * Closes the store that a failed read or write left open. Where opening it failed, none is
     * open: closing one again throws, and that is dropped.
     */
    private static void closeAfterError() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
        }
    }
}
