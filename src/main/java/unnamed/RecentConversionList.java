/*
 * Lists the saved recent conversions read from ConverterStore, one list entry per record. If there
 * are none, an info alert is shown instead. Each record is a '$'-separated string. The entry label
 * uses the first three fields: from currency, to currency and amount. buildPayload turns the
 * ticked entries into a text report, one block per record.
 */
package unnamed;

/**
 * This widget is a list displaying all records
 * saved in the Recent Conversions record store
 *
 */
final class RecentConversionList extends EmailSendList {

    private String[] records;
    private String[] parts = new String[3];
    private StringBuffer details;

    public RecentConversionList(StartupMidlet midlet) {
        super(midlet, "Select the Calculations Performed", (byte) 1);

        records = ConverterStore.readRecords();

        if ((records == null) || (records.length == 0)) {
            // Without records, the info alert replaces the list, and populate is never needed.
            super.createInfoAlert();
        } else {
            super.initScreen();
        }
    }

    public final StringBuffer buildPayload(boolean[] options) {
        details = new StringBuffer("Conversion Details : \n\n");
        // options[i] is assumed to line up with records[i], so the option array must not be longer
        // than the record array.
        for (byte i = 0; i < options.length; i++) {
            if (options[i]) {
                details.append("Record: ").append((i + 1)).append("\n");
                appendRecord(this.records[i]);
            }

        }
        return details;
    }

    private void appendRecord(String record) {
        String rest = record;
        // Field order is from, to, amount, date, result, rate. Text after the last '$' is not
        // captured, so each of the six fields must end with '$'.
        String[] fields = new String[6];
        int i = rest.indexOf('$');
        byte count = 0;

        while (i != -1) {
            // split off the next '$'-terminated field
            fields[count] = rest.substring(0, i);
            System.out.println("sItem: " + fields[count]);

            rest = rest.substring(i + 1);
            i = rest.indexOf('$');
            System.out.println("Value: " + fields[count]);
            count++;
        }
        details.append("Amount: ").append(fields[2]).append("\n");
        details.append("From Currency: ").append(fields[0]).append("\n");
        details.append("To Currency: ").append(fields[1]).append("\n");
        details.append("Result: ").append(fields[4]).append("\n");
        details.append("At Rate:  1 ").append(fields[0]).append(" = ").append(fields[5]).append(" ").append(fields[1]).append("\n");
        details.append("Date: ").append(fields[3]).append("\n\n");

    }

    public final void populate() {
        for (byte i = 0; i < records.length; i++) {
            String s = records[i];
            int dollarIndex = 0;

            for (byte j = 0; j < parts.length; j++) {
                dollarIndex = s.indexOf('$');

                // Each record must contain at least three '$' characters, or substring receives
                // -1.
                parts[j] = s.substring(0, dollarIndex);

                s = s.substring(dollarIndex + 1);
            }
            // insert thousands separators into the amount
            int len= parts[2].length();
            if(len>3){
                StringBuffer sb = new StringBuffer(parts[2]);
                sb.reverse();
                // The separators are inserted on the reversed string every fourth position. For
                // "1234567", the length is 7 and 2 commas are needed. "7654321" becomes "765,4321"
                // and then "765,432,1", which reverses to "1,234,567".
                int noOfCommas = len/3;
                // When the length is a multiple of 3, no comma is placed before the first digit.
                // For "123456" the result is "123,456".
                if(len%3==0){
                    noOfCommas -=1;
                }
                byte index=3;
                for(byte j =0;j<noOfCommas;j++){
                    sb.insert(index, ',');
                    index =(byte)(index+4);
                }
                sb.reverse();
                parts[2] = sb.toString();
            }
            parts[2]= parts[2]+".00";
            append(parts[0] + " to " + parts[1]+" ( "+parts[2]+" )", null);
        }
    }
}
