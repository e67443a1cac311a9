/*
 * Wraps a single RMS record store. The constructor creates the store if it is missing and closes
 * it again. writeInt appends to an in-memory buffer, and readRecord returns record 1, or null when
 * it cannot be read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
    /**
     * Static, so every instance uses the name given to the most recent constructor.
     */
    static String storeName;
    RecordStore store = null;
    DataOutputStream out;
    ByteArrayOutputStream buffer;

    public SaveStore(String name) {
        storeName = name;
        try {
            this.store = RecordStore.openRecordStore(storeName, true);
            this.store.closeRecordStore();
        }catch(Exception e) {
        }
        this.buffer = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.buffer);
    }

    public final void writeInt(int value) {
        try {
            this.out.writeInt(value);
        }catch(IOException e) {
        }
    }

    /**
     * Opens and closes the store on each call; any failure yields null.
     */
    public final byte[] readRecord() {
        byte[] data = null;
        try {
            this.store = RecordStore.openRecordStore(storeName, true);
            data = this.store.getRecord(1);
            this.store.closeRecordStore();
        }catch(Exception e) {
            try {
                this.store.closeRecordStore(); // a store without record 1
            }catch(Exception ex) {
            }
        }
        return data;
    }
}
