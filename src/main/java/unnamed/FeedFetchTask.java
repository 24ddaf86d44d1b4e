/*
 * Fetches quotes for one base currency per timer run and stores them in RateManager's shared price
 * vectors, rotating through the base currencies from run to run. run builds a query from the base
 * and its sub currencies, reads the whole HTTP response and hands it to FeedParser. It then
 * formats each price to four decimals and writes mid, ask, bid, high, low and the open-to-mid
 * change at the base's offset in the flat vectors. After a non-empty update it checks that base's
 * alerts, which may sound, vibrate, flash and switch to an alert screen, and then advances the
 * current index. The busy flag is set while the run lasts, and the error flag reports whether the
 * last attempt failed.
 */
package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

final class FeedFetchTask extends TimerTask {

    /**
     * Holds the current base index, the busy and error flags, the alert settings and the midlet
     * used for the display.
     */
    private RateManager state;
    /**
     * Kept in fields so the finally block can close them whichever step failed.
     */
    private HttpConnection connection;
    private InputStream inputStream;

    FeedFetchTask(RateManager parent) {
        state = parent;
    }

    /**
     * Synchronized on the task, so two calls to run on one instance cannot interleave on the
     * connection fields.
     */
    public final synchronized void run() {
        state.setBusy(true);

        String connectivity = "";
        String httpPrefix = "";
        String query = "http://feeds.example/WidgetsFeed/FxFeedForAll.aspx?var=";
        // With base "EUR" and sub currencies "USD" and "GBP", the query ends in
        // "var=1EUR2USD2GBP": the base code is prefixed with 1 and each sub currency code with 2.
        query += "1" + RateManager.getCurrencyNames()[state.getCurrentIndex()];

        for (byte i = 0; i < RateManager.getSubCurrencies()[state.getCurrentIndex()].length; i++) {
            query += "2" + RateManager.getSubCurrencies()[state.getCurrentIndex()][i];
        }

        // The fetch time for this base is stored as the Date text with its last five characters
        // cut off.
        RateManager.getFetchTimes()[state.getCurrentIndex()] = Calendar.getInstance().getTime().toString();
        RateManager.getFetchTimes()[state.getCurrentIndex()] = RateManager.getFetchTimes()[state.getCurrentIndex()].substring(0, RateManager.getFetchTimes()[state.getCurrentIndex()].length() - 5);

        query = connectivity + query;

        System.out.println("In Invoked Midlet, query is: " + query);

        try {
            connection = (HttpConnection) Connector.open(httpPrefix + query);
            connection.setRequestMethod(HttpConnection.GET);

            System.out.println("url connected");

            System.out.println("in response");
            long length;
            int ch;
            inputStream = connection.openInputStream();
            // The length is only logged; reading continues until the stream ends, so an unknown
            // length of -1 does no harm.
            length = connection.getLength();
            StringBuffer response = new StringBuffer();

            System.out.println("length: " + length);
            // read the input data
            while ((ch = inputStream.read()) != -1) {
                // Each byte becomes one char, with no character-set decoding.
                response.append((char) ch);
            }

            System.out.println("received data: " + response.toString());

            FeedParser parser = new FeedParser(response.toString());
            parser.parse();

            // This is the offset of the base's first entry in the flat vectors; it rises by one
            // per quote, so quote j lands at the offset plus j.
            int index = state.countEntries(state.getCurrentIndex());

            // All six vectors are read at the same j, so each must have at least as many entries
            // as mid.
            Vector mid = parser.getLastPrices();
            Vector ask = parser.getAskPrices();
            Vector bid = parser.getBidPrices();
            Vector high = parser.getHighPrices();
            Vector low = parser.getLowPrices();
            Vector open = parser.getOpenPrices();

            // Sets feed label
            state.setFeedDate(parser.feedDate);
            System.out.println("Feed Date: " + state.getFeedDate());

            String newRate;

            if (mid.size() == 0) {
                System.out.println("Got no record...");
            } else {
                for (int j = 0; j < mid.size(); j++, index++) {
                    // Padding with "0000" lets formatPrice always find four decimals: "1.2"
                    // becomes "1.20000" and then "1.2000". "N/A" becomes "N/A0000" and is caught
                    // below.
                    newRate = (String) mid.elementAt(j) + "0000";

                    if (newRate.equalsIgnoreCase("N/A0000")) {
                        newRate = "N/A";
                    } else {
                        newRate = formatPrice(newRate);

                        String openRate = (String) open.elementAt(j) + "0000";

                        System.out.println("Opne price: " + openRate);

                        if (!openRate.equalsIgnoreCase("N/A0000")) {
                            openRate = formatPrice(openRate);
                            // The change is written only when both mid and open are prices;
                            // otherwise the earlier change at this index stays in place.
                            openRate = calculateDifference(openRate, newRate);

                            RateManager.getPriceChanges().setElementAt(openRate, index);
                        }
                    }

                    // setElementAt replaces an entry in place, so the vectors must already hold an
                    // entry at every index this base uses.
                    RateManager.getLastPrices().setElementAt(newRate, index);
                    newRate = (String) ask.elementAt(j) + "0000";

                    if (newRate.equalsIgnoreCase("N/A0000")) {
                        newRate = "N/A";
                    } else {
                        newRate = formatPrice(newRate);
                    }

                    RateManager.getAskPrices().setElementAt(newRate, index);
                    newRate = (String) bid.elementAt(j) + "0000";

                    if (newRate.equalsIgnoreCase("N/A0000")) {
                        newRate = "N/A";
                    } else {
                        newRate = formatPrice(newRate);
                    }

                    RateManager.getBidPrices().setElementAt(newRate, index);
                    newRate = (String) high.elementAt(j) + "0000";

                    if (newRate.equalsIgnoreCase("N/A0000")) {
                        newRate = "N/A";
                    } else {
                        newRate = formatPrice(newRate);
                    }

                    RateManager.getHighPrices().setElementAt(newRate, index);
                    newRate = (String) low.elementAt(j) + "0000";

                    if (newRate.equalsIgnoreCase("N/A0000")) {
                        newRate = "N/A";
                    } else {
                        newRate = formatPrice(newRate);
                    }

                    RateManager.getLowPrices().setElementAt(newRate, index);
                }

                // The flags are reset before checkAlerts, which reads the prices just written.
                state.setBusy(false);
                state.setError(false);
                checkAlerts();
                System.out.println("status of alert checked");

                // Now increment the current pair code index
                state.setCurrentIndex((byte) (state.getCurrentIndex() + 1));
                // If pair code index reached a limit, set it to start from zero
                if (state.getCurrentIndex() == state.getIndexLimit()) {
                    state.setCurrentIndex((byte) 0);
                }
            }

            System.gc();

        } catch (ConnectionNotFoundException e) {
            state.setError(true);
            System.out.println("Is error produced: " + state.hasError());
            e.printStackTrace();
        } catch (Exception e) {
            state.setError(true);
            System.out.println("Is error produced: " + state.hasError());
            e.printStackTrace();
        } finally {
            // Runs on every path, so busy is cleared even after an exception; the stream is closed
            // before the connection.
            state.setBusy(false);
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                System.out.println("Error during closing http and input stream connection");
                e.printStackTrace();
            }
        }


    }

    /**
     * Takes each sub currency of the current base whose flag is not "false", rechecks its mid, ask
     * and bid through the alert checker, and sets the flag to "Achieved" or back to "true". If any
     * alert fired, it counts every "Achieved" flag across all bases. It then signals according to
     * the alert settings and shows an AlertCanvas naming the last pair that fired.
     */
    private void checkAlerts() {

        byte alertFired = 0;
        int alertIndex = 0;
        // Uses the same offset as run, so the flags line up with the prices written there.
        int index = state.countEntries(state.getCurrentIndex());

        System.out.println("In check if  alert updated, length of bIndex: " + RateManager.getSubCurrencies()[state.getCurrentIndex()].length);

        for (byte i = 0; i < RateManager.getSubCurrencies()[state.getCurrentIndex()].length; i++) {
            System.out.println("no error here: ");
            String status = (String) RateManager.getAlertFlags().elementAt(index);

            if (!status.equalsIgnoreCase("false")) {

                System.out.println("alert is set on : " + i);

                String value[] = new String[3];

                value[0] = (String) RateManager.getLastPrices().elementAt(index);
                value[1] = (String) RateManager.getAskPrices().elementAt(index);
                value[2] = (String) RateManager.getBidPrices().elementAt(index);

                state.getAlertChecker().resetTriggered();
                if (state.getAlertChecker().checkRates(RateManager.getCurrencyNames()[state.getCurrentIndex()], RateManager.getSubCurrencies()[state.getCurrentIndex()][i], value)) {
                    alertIndex = i;
                    alertFired = 1;
                    RateManager.getAlertFlags().setElementAt("Achieved", index);
                    System.out.println("yes alert reached");
                } else {
                    RateManager.getAlertFlags().setElementAt("true", index);
                }

            }
            System.out.println("no error here: " + index);
            index++;
        }


        if (alertFired != 0) {
            byte count = 0;
            for (byte i = 0; i < RateManager.getAlertFlags().size(); i++) {
                String status = (String) RateManager.getAlertFlags().elementAt(i);
                if (status.equalsIgnoreCase("Achieved")) {
                    count++;
                }
            }

            try {
                // A setting of 0 turns a signal on: entry 0 for the tone, entry 2 for vibration
                // and entry 3 for the backlight, while entry 1 picks the tone volume. Each signal
                // lasts 3000 ms.
                if (state.getAlertSettings()[0] == 0) {
                    try {
                        // A tone failure is caught here, so vibration, flashing and the alert
                        // screen still follow.
                        Manager.playTone(120, 3000, state.getToneVolumes()[state.getAlertSettings()[1]]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Display display = state.getMidlet().getDisplay();
                if (state.getAlertSettings()[2] == 0) {
                    display.vibrate(3000);
                }
                if (state.getAlertSettings()[3] == 0) {
                    display.flashBacklight(3000);
                }
                AlertCanvas alertCanvas = new AlertCanvas(state.getMidlet(),
                        count, RateManager.getCurrencyNames()[state.getCurrentIndex()],
                        RateManager.getSubCurrencies()[state.getCurrentIndex()][alertIndex]);
                state.getMidlet().getDisplay().setCurrent(alertCanvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        System.out.println("exiting from check if alert is updated  , successfully");
    }

    /**
     * Compares prices in units of 0.0001: removing the point from a four-decimal price gives an
     * integer, and a price without a point is scaled by appending "0000". Example: open "1.2000"
     * and last "1.2050" give 12000 and 12050, a difference of 50, shown as "+0.0050"; a loss of 50
     * gives "-0.0050". Returns a single space when there is no change or when the open value is 0.
     */
    private static String calculateDifference(String open, String last) {
        int index = open.indexOf('.');

        if (index != -1) {//if decimal point exists
            String rates = open.substring(0, index);
            rates += open.substring(index + 1);
            open = rates;
        } else {
            open += "0000";
        }

        int openValue = Integer.parseInt(open);
        System.out.println("last open value: " + openValue);

        index = last.indexOf('.');

        if (index != -1) {//if decimal point exists
            String rates = last.substring(0, index);
            rates += last.substring(index + 1);
            last = rates;
        } else {
            last += "0000";
        }

        int lastValue = Integer.parseInt(last);
        System.out.println("LSE value: " + lastValue);

        index = lastValue - openValue;
        System.out.println("Difference is : " + index);

        if (index != lastValue && index != 0) {
            last = index + "";

            if (index >= 0) {
                last = "+" + last;
            }

            StringBuffer b = new StringBuffer(last);
            byte i = (byte) (last.length() - 1);

            // Inserts zeros after the sign until five digits follow it, so the point can go four
            // places from the end: "+50" becomes "+00050" and then "+0.0050".
            while (i < 5) {
                b.insert(1, '0');
                i++;
            }

            b.insert(b.length() - 4, '.');
            open = b.toString();

            System.out.println("Difference is : " + open);

        } else {
            open = " ";
        }

        return open;
    }


    /**
     * Cuts a padded price to four decimals, or removes the "0000" padding when there is no point.
     * For example, "1.234567" padded to "1.2345670000" gives "1.2345", and "105" padded to
     * "1050000" gives "105". The padding keeps the substring within range.
     */
    private static String formatPrice(String rate) {
        String result;

        int index = rate.indexOf('.');
        if (index != -1) {
            String decimalDigits = rate.substring(index + 1, index + 5);
            String integralPart = rate.substring(0, index + 1);
            result = integralPart + decimalDigits;
        } else {
            result = rate.substring(0, rate.length() - 4);
        }

        return result;
    }
}
