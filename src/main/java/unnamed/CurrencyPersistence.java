/*
 * Persists currency-pair rate records in the record store "MyRatesRecord". setRates supplies one
 * vector per base currency, holding the base code first and then its targets, along with a dirty
 * flag. save then either writes placeholder records for every pair into an empty store or, when
 * dirty, rebuilds the store through editRecords. Each record is text of the form BASE*TARGET/
 * followed by '@'-separated fields. Every method opens and closes the store itself, and all are
 * synchronized on the class, so the shared recordStore field is never used by two of them at once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class CurrencyPersistence {

   
    private static RecordStore recordStore;
    private static Vector [] currencyVectors; 
    private static boolean dirty;
    
    
    /**
     * The store is created if it is missing, so the count is 0 both for a new store and when
     * opening fails. Either case leads save into addRecords.
     */
    private static synchronized int getRecordCount(){
        int num = 0;
        try{
            recordStore = RecordStore.openRecordStore("MyRatesRecord",true);
            num = recordStore.getNumRecords();
            System.out.println("in rates record manager constructor: " + recordStore.getNumRecords());
        }catch (Exception e) {
            System.out.println("exception coming in get the number of record, rates record manager");
            e.printStackTrace();
        }
        finally {
            try {
                if(recordStore!=null)
                    recordStore.closeRecordStore();
            } catch (Exception e) {
                System.out.println("exception coming in closing, getting the num of record, rates record manager");
                e.printStackTrace();
            }
        }
        return num;
    }
    
    
    /**
     * The caller's array is kept as it is. save and the methods it calls read it later, so this
     * must be called first.
     */
    static synchronized void setRates (Vector [] currencyVectors, boolean dirty){
        CurrencyPersistence.currencyVectors = currencyVectors;
        CurrencyPersistence.dirty = dirty;
        System.out.println("In rates record manager, set values, currency vector length: " + CurrencyPersistence.currencyVectors.length);
    }
    
    
    public static synchronized void save (){
        try{
            int numRec = getRecordCount();
            // An empty store is always filled from the current vectors, whatever dirty says. A
            // non-empty store that is not dirty is left untouched.
            if (numRec == 0){
                addRecords();
                return;
            }
            if (dirty){
                editRecords();
                return;
            }
        }catch (Exception e) {
            System.out.println("exception write the record, rates record manager");
            e.printStackTrace();
        }
    }

    
    private static synchronized void addRecords(){
        try {
            recordStore = RecordStore.openRecordStore("MyRatesRecord",true);
            // Vectors with no elements are skipped, and one holding only a base code adds no
            // records because the inner loop starts at index 1.
            for (int i =0 ; i< currencyVectors.length; i++){
                if (currencyVectors [i].size() == 0)
                    continue;
                String first = (String) currencyVectors[i].elementAt(0) + "*";
                for(int j = 1; j< currencyVectors [i].size(); j++){
                    String target = (String) currencyVectors[i].elementAt(j);
                    String record ;
                    // For example, the vector [USD, EUR, GBP] adds
                    // "USD*EUR/N/A@N/A@N/A@N/A@N/A@false@" and then the GBP record, in that order.
                    record = first + target + "/N/A@N/A@N/A@N/A@N/A@false@";
                    byte bytes [] = record.getBytes();
                    recordStore.addRecord(bytes, 0, bytes.length);
                }
            }
            System.out.println("Records added successfully add record");
            System.out.println("num of records in: " + recordStore.getNumRecords());
        } catch (Exception e) {
            System.out.println("in add record, rates record manager");
            e.printStackTrace();
        }finally {
            try {
                if(recordStore!=null)
                    recordStore.closeRecordStore();
            } catch (Exception e) {
                System.out.println("exception in closing, add record, rates record manager");
                e.printStackTrace();
            }
        }
    }
    
    
    public static synchronized void setRecords(Vector v){
        try {
            recordStore = RecordStore.openRecordStore("MyRatesRecord",true);
            for (int i=0; i< v.size(); i++){
                String record = (String) v.elementAt(i);
                byte bytes[] = record.getBytes();
                // Element i overwrites record ID i+1, so IDs 1 to v.size() must already exist. A
                // missing ID throws, and the remaining elements are not written.
                recordStore.setRecord(i+1, bytes,0,bytes.length);
            }
        } catch (Exception e) {
            System.out.println("exception in In Rates Record Manager, save the data");
            e.printStackTrace();
        }
        finally{
            try {
                if (recordStore!=null)
                    recordStore.closeRecordStore();
            } catch (Exception e) {
                System.out.println("In Rates Record Manager, save the data, outer exception");
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }
    
    
    
    
    public static synchronized Vector loadRecords(){
        Vector v = null;
        try {
            recordStore = RecordStore.openRecordStore("MyRatesRecord", true);
            int num = recordStore.getNumRecords();
            v = new Vector(num);
            // Records are read by IDs 1 to num, which assumes no gaps. The result is null if
            // opening fails, or partial if a read fails midway.
            for(int i= 1; i<= num; i++){
                byte [] b = recordStore.getRecord(i);
                v.addElement(new String(b));
            }
        } catch (Exception e) {
            System.out.println("exception coming in rates record manager, in get the data");
            e.printStackTrace();
        }finally{
            try {
                if (recordStore != null)
                    recordStore.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception coming while closing record, in get the data");
            }
        }
        return v;
    }
    
    
    
    
    // Rebuilds the store, keeping stored rates for pairs that still exist and adding defaults for new ones
    private static synchronized void editRecords(){
        try {
            // The old records are read before the store is deleted, because the rebuilt store
            // takes its kept rates from this copy.
            Vector v = loadRecords();
            RecordStore.deleteRecordStore("MyRatesRecord");
            recordStore = RecordStore.openRecordStore("MyRatesRecord", true);
            for (int i =0 ; i< currencyVectors.length; i++){
                if (currencyVectors [i].size() == 0)
                    continue;
                String first = (String) currencyVectors[i].elementAt(0);
                for(int j = 1; j< currencyVectors [i].size(); j++){
                    boolean added = false;
                    String target = (String) currencyVectors[i].elementAt(j);
                    for(int k = 0; k< v.size(); k++){
                        String stored = (String) v.elementAt(k);
                        int slashIndex = stored.indexOf('/');
                        // The key is the text before the first '/' and is split at its '*', so
                        // "usd*eur/..." yields base "usd" and target "eur". Matching ignores case.
                        String key = stored.substring(0,slashIndex);
                        int starIndex = key.indexOf('*');
                        String storedBase = key.substring(0,starIndex);
                        String storedTarget = key.substring(starIndex+1);
                        if (first.equalsIgnoreCase(storedBase) && target.equalsIgnoreCase(storedTarget)){
                            byte bytes[] = stored.getBytes();
                            recordStore.addRecord(bytes, 0, bytes.length);
                            // Removing the matched record means it cannot be copied for a second
                            // pair. Records whose pairs no longer appear in the vectors are never
                            // re-added.
                            v.removeElementAt(k);
                            added = true;
                            break;
                        }
                    }
                    if (!added){
                        String record = first+ "*" + target + "/N/A@N/A@N/A@N/A@N/A@false@";
                        byte bytes [] = record.getBytes();
                        recordStore.addRecord(bytes, 0, bytes.length);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("exception coming in rates record manager, in edit record set");
            e.printStackTrace();
        }finally {
            try {
                if (recordStore!=null)
                    recordStore.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
