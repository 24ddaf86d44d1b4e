/*
 * Keeps one string per record store name as a writeUTF-encoded record. Each call opens the store,
 * creating it when absent, and closes it again in finally. Failures stay inside: get returns
 * "Error" and set prints the exception.
 */
package obbeZa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * One string kept in record 1 of its own record store; "Error" while none is stored.
 */
final class StoredValue {
    private String name;

    StoredValue(MIDlet midlet, String name) {
        this.name = name;
    }

    final String get() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(this.name, true);
            // An empty store also reads as "Error", so a stored "Error" can't be told from no
            // value.
            if (store.getNumRecords() == 0) {
                return "Error";
            }
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        } catch (Exception e) {
            return "Error";
        } finally {
            close(store);
        }
    }

    final void set(String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(this.name, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(value);
            byte[] record = bytes.toByteArray();
            // The first write adds a record; later ones overwrite record 1, which is the one get
            // reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } catch (Exception e) {
            System.out.println("StoredValue " + this.name + ": " + e);
        } finally {
            close(store);
        }
    }

    /**
     * Close errors are dropped so they can't replace the result get returns or escape from set.
     */
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
