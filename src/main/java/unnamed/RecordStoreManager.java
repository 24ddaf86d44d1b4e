/*
 * Keeps up to ten active alert strings in the "ActiveAlertsRecord" record store and offers add,
 * read, edit, remove and filter operations on them. Every method opens the store, does its work
 * and closes it in finally, reusing the single store field. Records are assumed to use ids 1 to n
 * without gaps: addAlert only appends until ten, and removeAlert and resetRecords rebuild by
 * deleting the store and re-adding the kept records, which renumbers them from 1. removeAlert
 * moves the alerts it takes out to AlertHistoryStore, and resetRecords filters against categories
 * given earlier through setCategories.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager
{

    final void addAlert(String data)
    {
        try
        {
            store = RecordStore.openRecordStore("ActiveAlertsRecord", true);
            // The count is narrowed to a byte, which is enough because no more than ten records
            // are added here.
            byte numRecords = (byte)store.getNumRecords();
            byte buf[] = data.getBytes();
            if(numRecords >= maxRecords)
            {
                // Store is full: shift records down by one and overwrite the last one
                for(int i = 2; i <= 10; i++)
                {
                    byte tempBuf[] = new byte[store.getRecordSize(i)];
                    store.getRecord(i, tempBuf, 0);
                    store.setRecord(i - 1, tempBuf, 0, tempBuf.length);
                }

                System.out.println("Record edited successfully");
                store.setRecord(10, buf, 0, buf.length);
            } else
            {
                // addRecord assigns the next id, which is numRecords + 1 while ids have no gaps.
                store.addRecord(buf, 0, buf.length);
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in active alerts record manager, write the record...");
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(store != null)
                    store.closeRecordStore();
            }
            catch(Exception e)
            {
                System.out.println("Exception in active alerts record manager, write the record, while closing.....");
                e.printStackTrace();
            }
        }
    }

    final String[] readAllRecords()
    {
        // data stays null if opening or counting fails; a failure while reading leaves the later
        // slots null.
        String data[] = null;
        try
        {
            store = RecordStore.openRecordStore("ActiveAlertsRecord", true);
            byte numRecords = (byte)store.getNumRecords();
            data = new String[numRecords];
            // Reads ids 1 to numRecords, relying on the gap-free ids that the other methods keep.
            for(int i = 1; i <= numRecords; i++)
            {
                byte tempBuf[] = new byte[store.getRecordSize(i)];
                int size = store.getRecord(i, tempBuf, 0);
                data[i - 1] = new String(tempBuf, 0, size);
            }

        }
        catch(Exception e)
        {
            System.out.println("Exception in active alerts record manager, read the record...");
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(store != null)
                    store.closeRecordStore();
            }
            catch(Exception e)
            {
                System.out.println("Exception in active alerts record manager, read the record, while closing.....");
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * id is a 1-based record id; the record must already exist for setRecord to succeed.
     */
    public final void editRecord(int id, String data)
    {
        try
        {
            store = RecordStore.openRecordStore("ActiveAlertsRecord", true);
            byte buf[] = data.getBytes();
            store.setRecord(id, buf, 0, buf.length);
        }
        catch(Exception e)
        {
            System.out.println("Exception in active alerts record manager, edit the record...");
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(store != null)
                    store.closeRecordStore();
            }
            catch(Exception e)
            {
                System.out.println("Exception in active alerts record manager, edit the record, while closing.....");
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the store without alerts whose base name matches; matched records are extended with
     * each entry of values followed by '#' and moved to the history store.
     */
    public final void removeAlert(String alertName, Vector values)
    {
        String records[];
        try
        {
            // readAllRecords closes the store before returning, which deleteRecordStore requires;
            // deleting a store that is still open raises the RecordStoreException caught below.
            records = readAllRecords();
            // A null result leaves the store untouched, while an empty array still deletes the
            // store and recreates it empty.
            if(records != null)
            {
                RecordStore.deleteRecordStore("ActiveAlertsRecord");
                store = RecordStore.openRecordStore("ActiveAlertsRecord", true);
                for(int i = 0; i < records.length; i++)
                {
                    // The key is all the text before '/', such as "EUR*USD" in "EUR*USD/...",
                    // compared to alertName without regard to case. The loop has no break, so
                    // every matching record is moved, not just the first.
                    int k = records[i].indexOf('/');
                    String key = records[i].substring(0, k);
                    if(key.equalsIgnoreCase(alertName))
                    {
                        AlertHistoryStore historyStore = new AlertHistoryStore();
                        // Each value is appended followed by '#': "EUR*USD/x" with values "1.35"
                        // and "true" becomes "EUR*USD/x1.35#true#".
                        for(int z = 0; z < values.size(); z++)
                            records[i] = records[i] + (String)values.elementAt(z) + "#";

                        System.out.println("Removed record: " + records[i]);
                        historyStore.addAlert(records[i]);
                    } else
                    {
                        // Kept records are re-added in their original order but get new ids
                        // starting at 1.
                        byte buf[] = records[i].getBytes();
                        store.addRecord(buf, 0, buf.length);
                    }
                }

            }
        }
        catch(RecordStoreException e)
        {
            e.printStackTrace();
            System.out.println("Record store open while deleting the active alerts record store");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(store != null)
                    store.closeRecordStore();
            }
            catch(Exception e)
            {
                System.out.println("Exception in active alerts record manager, remove  the record, while closing.....");
                e.printStackTrace();
            }
        }
    }

    public final void setCategories(Vector v[])
    {
        // Stores the array reference itself, so later changes to the array affect resetRecords.
        categories = v;
    }

    /**
     * Keeps only records whose base and counter still appear in the categories set by
     * setCategories; that must be called first, or categories is null and the store ends up emptied.
     */
    public final void resetRecords()
    {
        try
        {
            // If the read returns null, printing its length throws before the store is deleted, so
            // the store is left as it was.
            String[] lastSavedRecords = readAllRecords();
            System.out.println("Total records length in reset whole record set: " + lastSavedRecords.length);
            RecordStore.deleteRecordStore("ActiveAlertsRecord");
            store = RecordStore.openRecordStore("ActiveAlertsRecord", true);
            for(int i = 0; i < lastSavedRecords.length; i++)
            {

                String record = lastSavedRecords[i];
                // Only the text before '/' is used, split at '*' into base and counter.
                int s = record.indexOf('/');
                record = record.substring(0, s);

                int k = record.indexOf('*');
                String base = record.substring(0, k);
                String counter = record.substring(k + 1);
                System.out.println("Alert base: " + base + ", Alert Counter: " + counter);
                // Each category vector holds a base at index 0 and counters after it. With
                // ["EUR","USD","JPY"], a record EUR*JPY is kept and EUR*GBP is dropped.
                for(int j = 0; j < categories.length; j++)
                {
                    if(categories[j].size() == 0)
                        continue;
                    String sBase = (String)categories[j].elementAt(0);
                    if(!base.equalsIgnoreCase(sBase))
                        continue;
                    System.out.println("sBase: " + sBase);
                    for(int sC = 1; sC < categories[j].size(); sC++)
                    {
                        String sCounter = (String)categories[j].elementAt(sC);
                        System.out.println("sCounter: " + sCounter);
                        if(counter.equalsIgnoreCase(sCounter))
                        {
                            System.out.println("yes match found for alert record, in reset the whole record store");
                            record = lastSavedRecords[i];
                            byte buf[] = record.getBytes();
                            store.addRecord(buf, 0, buf.length);
                            // break ends only the counter scan; later category vectors with the
                            // same base are still checked.
                            break;
                        }
                    }

                }

            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(store != null)
                    store.closeRecordStore();
            }
            catch(Exception e)
            {
                System.out.println("Exception in active alerts record manager, reseting  the record, while closing.....");
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by every method and reopened on each call, so it refers to whichever store the latest
     * call opened.
     */
    private RecordStore store;
    /**
     * Limit on stored alerts, set to 10 by the constructor.
     */
    private byte maxRecords;
    private Vector categories[];

    public RecordStoreManager()
    {
        maxRecords = 10;
    }
}
