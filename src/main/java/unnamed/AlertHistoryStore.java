/*
 * Keeps a rolling history of at most ten alert strings in an RMS record store, opening and closing
 * the store on every call. addAlert appends records until the store holds maxRecords entries.
 * After that it shifts records 2 to 10 down one id and overwrites record 10, so record 1 always
 * holds the oldest entry. getAlerts reads records 1 to n and fills the array in reverse, so index
 * 0 is the newest alert. Both methods share the store field and print any error instead of
 * throwing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class AlertHistoryStore
{
    private RecordStore store;
    private byte maxRecords = 10;
    
    final  void addAlert(String alert)
    {
        try {
            store = RecordStore.openRecordStore("AlertsHistorRecord",true);
            // Record ids are assumed to run 1..numRecords, which holds because this class only
            // adds and overwrites records and never deletes them.
            byte numRecords = (byte) store.getNumRecords();
            byte[] bytes = alert.getBytes();
            if(numRecords >= maxRecords){
                // shift older entries down and put the new one in the last slot
                for(int i=2;i<=10;i++){
                	byte record[] = new byte[store.getRecordSize(i)];
                    store.getRecord(i, record, 0);
                    store.setRecord(i-1, record, 0, record.length);
                }
                System.out.println("Record edited successfully");
                store.setRecord(10, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }

        } catch(Exception e) {
            System.out.println("Exception in alert history record manager, write the record...");
            e.printStackTrace();
        } finally {
            try {
                if(store != null) {
                    store.closeRecordStore();
                }
            } catch(Exception closeError) {
                System.out.println("Exception in alert history record manager, write the record, while closing.....");
                closeError.printStackTrace();
            }
        }

    }

    public final String[] getAlerts()
    {
    	 // Stays null if opening the store fails before the array is allocated.
    	 String alerts[] = null;
        try {
            store = RecordStore.openRecordStore("AlertsHistorRecord",true);
            byte numRecords = (byte) store.getNumRecords();
            alerts= new String[numRecords];
            for(byte b=1;b<=numRecords;b++)
            {
            	byte record[] = new byte[store.getRecordSize(b)];
            	int length = store.getRecord(b, record, 0);
            	// Reverses the order: with 3 records, record 3 lands at index 0 and record 1 at
            	// index 2.
            	alerts[numRecords-b] = new String(record,0,length);
            }
        } catch(Exception e)
        {
            System.out.println("Exception in alerts history record manager, read the record...");
            e.printStackTrace();
        } finally
        {
            try{
                if(store != null)
                {
                	store.closeRecordStore();
                }
            } catch(Exception closeError)
            {
                System.out.println("Exception in alert history record manager, read the record, while closing.....");
                closeError.printStackTrace();
            }
        }
        return alerts;
    }

    
}
