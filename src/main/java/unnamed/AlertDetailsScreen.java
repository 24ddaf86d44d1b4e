/*
 * Lists saved alert history entries so the user can pick which to send, and builds the message
 * text for the picked ones. The constructor loads the entries from AlertHistoryStore and, when
 * there are none, shows the superclass info alert instead of setting up the list. populate splits
 * each entry into parallel arrays indexed by list position and appends one row per entry.
 * buildPayload reads those arrays by the same index, so populate must have run first.
 */
package unnamed;

public final class AlertDetailsScreen extends EmailSendList
{

    private AlertHistoryStore alertManager;
    private String alertEntries[];
    private String baseNames[];
    private String counterNames[];
    private String midPrices[];
    private String askPrices[];
    private String bidPrices[];
    private String statuses[];
    private String bounds[][];
    private StringBuffer details;

    AlertDetailsScreen(StartupMidlet midlet)
    {
        super(midlet, "Select Alerts to be Send", (byte)2);
        alertManager = new AlertHistoryStore();
        alertEntries = alertManager.getAlerts();
        if(alertEntries == null || alertEntries.length == 0)
            super.createInfoAlert();
        else
            super.initScreen();
        setCommandListener(this);
    }

    public final void populate()
    {
        baseNames = new String[alertEntries.length];
        counterNames = new String[alertEntries.length];
        midPrices = new String[alertEntries.length];
        askPrices = new String[alertEntries.length];
        bidPrices = new String[alertEntries.length];
        statuses = new String[alertEntries.length];
        bounds = new String[alertEntries.length][6];
        for(byte i = 0; i < alertEntries.length; i++)
        {
            String data = alertEntries[i];
            int index = data.indexOf('/');
            String pair = data.substring(0, index);
            String rest = data.substring(index + 1);
            index = pair.indexOf('*');
            baseNames[i] = pair.substring(0, index);
            counterNames[i] = pair.substring(index + 1);
            // Splitting after the final '@' keeps that '@' in the bounds text, so each of the six
            // bounds passes finds a terminator.
            index = rest.lastIndexOf('@');
            String prices = rest.substring(index + 1);
            String sBounds = rest.substring(0, index + 1);
            System.out.println("No error till here , 1");
            System.out.println("sData3: " + prices);
            for(byte j = 0; j < 6; j++)
            {
                index = sBounds.indexOf('@');
                bounds[i][j] = sBounds.substring(0, index);
                sBounds = sBounds.substring(index + 1);
            }

            System.out.println("No error till here , 2");
            index = prices.indexOf('#');
            midPrices[i] = prices.substring(0, index);
            System.out.println("No error till here " + midPrices[i]);
            prices = prices.substring(index + 1);
            index = prices.indexOf('#');
            askPrices[i] = prices.substring(0, index);
            System.out.println("No error till here " + askPrices[i]);
            prices = prices.substring(index + 1);
            index = prices.indexOf('#');
            bidPrices[i] = prices.substring(0, index);
            System.out.println("No error till here " + bidPrices[i]);
            prices = prices.substring(index + 1);
            index = prices.indexOf('#');
            String status = prices.substring(0, index);
            statuses[i] = status;
            // Only the text true becomes "Not Achieved", giving the row "EUR - USD ( Not Achieved
            // )"; any other status is shown as stored.
            if(status.equalsIgnoreCase("true"))
                statuses[i] = "Not Achieved";
            System.out.println("No error till here " + statuses[i]);
            append(baseNames[i] + " - " + counterNames[i] + " ( " + statuses[i] + " )", null);
        }

    }

    public final StringBuffer buildPayload(boolean flags[])
    {
        details = new StringBuffer("Alerts Details : \n\n");
        // flags[i] corresponds to list row i and entry i, so flags must not be longer than the
        // entries. Record numbers are 1-based positions: ticking rows 0 and 2 gives Record: 1 and
        // Record: 3.
        for(byte i = 0; i < flags.length; i++)
            if(flags[i])
            {
                details.append("Record: " + (i + 1) + "\n");
                details.append(baseNames[i] + " - " + counterNames[i] + ",\t\tStatus: " + statuses[i] + "\n");
                details.append("Mid Price: " + midPrices[i] + "\n");
                // Bounds come in pairs, 0 and 1 for mid, 2 and 3 for ask, 4 and 5 for bid, each
                // printed as max then min.
                details.append("Max. Bound: " + bounds[i][0] + ", Min. Bound: " + bounds[i][1] + "\n");
                details.append("Ask Price: " + askPrices[i] + "\n");
                details.append("Max. Bound: " + bounds[i][2] + ", Min. Bound: " + bounds[i][3] + "\n");
                details.append("Bid Price: " + bidPrices[i] + "\n");
                details.append("Max. Bound: " + bounds[i][4] + ", Min. Bound: " + bounds[i][5] + "\n\n");
            }

        // details is rebuilt on every call, so earlier payloads are not carried over.
        return details;
    }
}
