/*
 * Opens a record store by name in the constructor and reads a single UTF string from it. readName
 * decodes the first record the enumeration returns with DataInputStream.readUTF, so that record
 * must hold a length-prefixed modified UTF-8 string. An empty store or a caught read error gives
 * the literal "Error". hasRecords reports whether the store has any records. If opening fails,
 * store stays null and hasRecords returns false through its catch.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class NameStore
{
    private String name = "";
    RecordStore store;

    public NameStore(String storeName)
    {
        name = storeName;
        try
        {
            store = RecordStore.openRecordStore(name, true);
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append(e).toString());
        }
    }

    public final String readName()
    {
        try
        {
            // Null filter and comparator mean every record is enumerated in no set order, so
            // "first" is simply whichever id the enumeration yields.
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            if(enumeration.hasNextElement() && enumeration.numRecords() > 0)
            {
                int recordId = enumeration.nextRecordId();
                ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordId));
                DataInputStream dataStream = new DataInputStream(byteStream);
                String value = dataStream.readUTF();
                System.out.println((new StringBuffer()).append("name = ").append(value).toString());
                return value;
            }
            else
            {
                return "Error";
            }
        }
        catch(RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
        catch(EOFException e)
        {
            System.out.println((new StringBuffer()).append("getfileName seting EOFException").append(e).toString());
            e.printStackTrace();
        }
        catch(IOException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
        // Reached only after one of the catches above.
        return "Error";
    }


    public final boolean hasRecords()
    {
        try
        {
            int numRecords = store.getNumRecords();
            if(numRecords > 0)
                return true;
            else
                return false;
        }
        catch(Exception e)
        {
            return false;
        }
    }


}
