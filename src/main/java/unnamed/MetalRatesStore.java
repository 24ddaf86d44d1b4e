/*
 * Persists metal rate strings in the "MetalRatesRecord" store, one string per record. load seeds
 * an empty store with one record for each metal code and currency pair, then returns every record
 * in id order, while save overwrites records 1..n with the given strings. Because save uses
 * setRecord, the records must already exist, so load has to have seeded the store first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

final class MetalRatesStore {
    
    /**
     * Only load reads these; four codes times four currencies give 16 seed records.
     */
    private String[] metalCodes = {"AU", "AG", "PT", "PD"};
    private String[] currencies = {"USD", "EUR", "GBP", "JPY"};
    
    public static void save(Vector metals) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("MetalRatesRecord", true);
            for(int i=0; i<metals.size(); i++) {
                String rate = (String) metals.elementAt(i);
                byte[] b = rate.getBytes();
                // Element i goes to record i+1, and the first failing write ends the loop through
                // the catch below, leaving later records unchanged.
                rs.setRecord(i+1, b, 0, b.length);
                rate = null;
                b = null;
            }
        } catch(Exception e) {
            System.out.println("exception in Metal Rates Record Manager, save the data");
            e.printStackTrace();
        } finally {
            try { 
                if(rs!=null) {
                    rs.closeRecordStore();
                    rs = null;
                }
            } catch(Exception e) {
                System.out.println("In Metal Rates Record Manager, save the data, outer exception");
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }
    
    public Vector load() {
        RecordStore rs = null;
        Vector data = null;

        try {
            rs = RecordStore.openRecordStore("MetalRatesRecord", true); 
            int size = rs.getNumRecords();
            if(size == 0) {
                
                try {
                    for(int i=0; i<metalCodes.length; i++) {
                        for(int j=0; j<currencies.length; j++) {
                            // Metal is the outer loop and currency the inner one: record 1 is
                            // "AU*USD/...", record 4 "AU*JPY/..." and record 16 "PD*JPY/...", each
                            // followed by five "N/A" fields ended by '@'.
                            String placeholder = metalCodes[i] + "*" + currencies[j] + "/" + "N/A@N/A@N/A@N/A@N/A@";
                            byte[] b = placeholder.getBytes();
                            rs.addRecord(b, 0, b.length);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("exception coming in metal rates record manager, in write the data");
                    e.printStackTrace();
                }

            }
            // Stays null if opening fails; otherwise it holds one string per record, decoded with
            // the platform default encoding.
            data = new Vector(rs.getNumRecords());
            for(int i=1; i<=rs.getNumRecords(); i++) {
                byte[] b = rs.getRecord(i);
                data.addElement(new String(b));
            }
        } catch(Exception e) {
            System.out.println("exception coming in metal rates record manager, in get the data");
            e.printStackTrace();
        } finally {
            try {
                if(rs != null) {
                    rs.closeRecordStore();
                }
            } catch(Exception e) {
                e.printStackTrace();
                System.out.println("exception coming while closing record, in get the data, metal rates record manager");
            }
        }
        return data;
    }
}
