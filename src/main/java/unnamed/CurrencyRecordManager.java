/*
 * Persists lists of currency strings in the "MyCurrencyRecord" record store, one '/'-joined record
 * per non-empty list. setCurrencyVectors must be called before saveRecords, which deletes and
 * recreates the store; loadRecords reads records 1 to n back into vectors and sets AppConfig's
 * base count to n, while countRecords only reports n. Each method opens the store itself and
 * closes it in its finally block.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class CurrencyRecordManager {

    private RecordStore recordStore;  // the record store is here
    private Vector []currencyVectors;

    public final int countRecords() {
        try {
            // Opening with create set to true makes an absent store appear with zero records; the
            // finally block closes it even after this return, and any error yields 0.
            recordStore = RecordStore.openRecordStore("MyCurrencyRecord", true);
            return recordStore.getNumRecords();
        } catch (Exception exception) {

            System.out.println("exception, In currency record manager, totalRecords, RecordStore closing...");

        } finally {
            try {
                recordStore.closeRecordStore();
                System.out.println("RecordStore closing...");
            } catch (Exception exception) {
                System.out.println("exception, In currency record manager, total records, RecordStore closing...");
            }
        }
        return 0;
    }

    final void setCurrencyVectors(Vector[] vectors) {
        // Keeps the caller's array reference, so saveRecords writes whatever the vectors hold at
        // save time.
        currencyVectors = vectors;
        System.out.println("currency vector length: "+currencyVectors.length);
        
    }

    /**
     * Recreates the record store and writes one record per non-empty
     * currency vector, its elements joined by '/'.
     */
    public final void saveRecords() {

        
        try {
            // Deleting first makes the new store number its records from 1 in write order, which
            // loadRecords relies on when it reads IDs 1 to n.
            RecordStore.deleteRecordStore("MyCurrencyRecord");
            recordStore = RecordStore.openRecordStore("MyCurrencyRecord", true);
            for (byte currencyCounter = 0; currencyCounter < currencyVectors.length;
                    currencyCounter++) {

                // Empty vectors are skipped, so with vectors of sizes 2, 0 and 3 only two records
                // are written and the third vector becomes record 2.
                if (currencyVectors[currencyCounter].size() != 0) {
                    String buffer = "";
                    // For ["USD","EUR","GBP"] the record text is "USD/EUR/GBP".
                    buffer += ((String) currencyVectors[currencyCounter].elementAt(0));
                    for (byte j = 1; j < currencyVectors[currencyCounter].size(); j++) {
                        buffer += ("/" + (String) currencyVectors[currencyCounter].elementAt(j));
                    }

                    //Write the record in to the RecordStore
                    System.out.println("we r here in writeTheData() CurrencyRecordManager");
                    byte[] rec = buffer.getBytes();
                    recordStore.addRecord(rec, 0, rec.length);
                }
            }
        
        } catch (Exception exception) {
            // Any failure, including a null vector array, is printed; records written before it
            // stay in the store.
            System.out.println("in write record");
            exception.printStackTrace();
        } finally {
            try {
                recordStore.closeRecordStore();
                System.out.println("In currency record manager, write the record, RecordStore closing...");
            } catch (Exception exception) {
                exception.printStackTrace();
                System.out.println("exception, In currency record manager, write the Record, RecordStore closing...");
            }
        }

    }

    /**
     * Loads every record of the record store, splitting each one at '/'
     * into a vector.
     *
     * @return the loaded vectors, <code>null</code> if the store is empty
     */
    public final Vector[] loadRecords() {

        System.out.println("in loading data...");
        // Reset to zero first so an empty store, or an error before the count is read, leaves the
        // base count at 0.
        AppConfig.setBaseCount((byte)0);
        Vector[] currencyRecords = null;
        try {
            recordStore = RecordStore.openRecordStore("MyCurrencyRecord", true);
            int numRecords = recordStore.getNumRecords();

            if (numRecords == 0) {

                System.out.println("number of records: "+recordStore.getNumRecords() );
                return null;
            } else {
                
                AppConfig.setBaseCount((byte)numRecords);
                currencyRecords = new Vector[numRecords];
                // Assumes record IDs 1 to n all exist, which holds after saveRecords has recreated
                // the store.
                for(byte i=0;i<numRecords;i++){
                    currencyRecords[i] = new Vector();
                    int recordLength = recordStore.getRecordSize(i + 1);
                    byte[] recordBytes = new byte[recordLength];
                    // getRecord returns the number of bytes it copied, so the string is built from
                    // that count.
                    recordLength = recordStore.getRecord(i + 1, recordBytes, 0);
                    String recordText = null;
                    recordText = new String(recordBytes, 0, recordLength);
                    String categoryInfo = null;
                    int index = recordText.indexOf('/');
                    while(index != -1){

                        categoryInfo = recordText.substring(0, index);
                            
                        currencyRecords[i].addElement(categoryInfo);
                        recordText = recordText.substring(index + 1);
                        index = recordText.indexOf('/');
                    }
                    // index is -1 here, so this takes the whole remaining text; "A/B" gives
                    // ["A","B"].
                    categoryInfo = recordText.substring(index + 1);
                    currencyRecords[i].addElement(categoryInfo);
                }
            
            
            }
        } catch (Exception exception) {
            // After an error mid-loop the partly filled array is returned, with null for the
            // records not reached.
            System.out.println("exception, In currency record manager, load the data");
            exception.printStackTrace();
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception exception) {
                System.out.println("exception, In currency record manager, load the data, RecordStore closing...");
                exception.printStackTrace();
            }
        }
        return currencyRecords;
    }
}
