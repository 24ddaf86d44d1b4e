/*
 * Keeps a rolling history of conversion strings in the "ConverterRecord" record store and reads it
 * back newest first. Each public call opens the store into the shared static field, works on it
 * and closes it in a finally block. Both public methods are synchronized on the class, so one call
 * is done with the field before another reassigns it. Errors are printed and swallowed.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ConverterStore {

    private static RecordStore store;
    /**
     * New records are appended until there are 15; after that the oldest is dropped and each new
     * record goes into slot 15.
     */
    private static byte maxRecords = 15;
    
    public static synchronized void addRecord(String data) {
        byte totalRecords = (byte)0;
        
        try {
            store = RecordStore.openRecordStore("ConverterRecord", true);
            // Record ids are taken as 1..n with no gaps, which holds because this class only
            // appends or overwrites and never deletes.
            totalRecords = (byte)store.getNumRecords();
           
            byte[] b = data.getBytes();
            if(totalRecords < maxRecords) {
            	store.addRecord(b, 0, b.length);
            } else {
            	// When full, records 2..15 shift down one slot, dropping record 1, and the new one
            	// overwrites 15.
            	shiftRecords();
            	store.setRecord(maxRecords, b, 0, b.length);
            }
        } catch (Exception e) {
        	System.out.println("Exception in conver record manager, write the record...");
            e.printStackTrace();
        } finally {
        	try {
        		if(store != null)
        			store.closeRecordStore();
        	} catch(Exception e) {
        		System.out.println("Exception in conver record manager, write the record, while closing.....");
        		e.printStackTrace();
        	}
        }
    }
    
    // moves records 2..15 one slot down, freeing slot 15
    private static synchronized void shiftRecords() throws RecordStoreException {
    	// Must run while addRecord holds the store open; each pass copies record i into i-1, so 15
    	// records take 14 copies and slot 15 keeps its old bytes, now also in slot 14.
    	for(int i=2; i<=maxRecords; i++) {
    		byte[] b = new byte[store.getRecordSize(i)];
    		store.getRecord(i, b, 0);
    		store.setRecord(i-1, b, 0, b.length);
    	}
    	
    	System.out.println("Record edited successfully");
    }
    
    public static synchronized String[] readRecords() {
        byte numRecords = (byte)0;
        String[] data = null;
        
        try {
            store = RecordStore.openRecordStore("ConverterRecord", true);
            numRecords = (byte)store.getNumRecords();
            data = new String[numRecords];
            
            // Record i lands at index numRecords-i, which reverses the order: with 3 records,
            // record 3 (newest) goes to index 0 and record 1 to index 2.
            for(int i=1; i<=numRecords; i++) {
                byte[] b = new byte[store.getRecordSize(i)];
                int len = store.getRecord(i, b, 0);
                data[numRecords-i] = new String(b, 0, len);
            }
        } catch (Exception e) {
        	System.out.println("Exception in converter record manager, read the record...");
            e.printStackTrace();
        } finally {
        	try {
        		if(store != null)
        			store.closeRecordStore();
        	} catch(Exception e) {
        		System.out.println("Exception in converter record manager, read the record, while closing.....");
        		e.printStackTrace();
        	}
        }
        // Null if opening the store failed before the array was made; if a read fails partway, the
        // lower indices are still null.
        return data;
    }

    
}
