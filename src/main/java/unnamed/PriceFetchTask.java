/*
 * A timer task that fetches quotes for one metal in every currency held by MetalRatesCanvas and
 * writes them into the canvas's shared price vectors. Each run starts a MetalsAnimationTask on the
 * canvas timer every 25 ms and sets busy. It then builds a GET URL from the metal code at the
 * saved metal index and each currency code, reads the whole response, parses it with FeedParser,
 * and stores last, ask, bid, high, low and change strings. An empty result or any exception raises
 * message type 0. The finally block closes the stream and connection, clears busy, cancels the
 * animation, may restart the ticker, and moves the saved metal index to the next metal, wrapping
 * to 0.
 */
package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class PriceFetchTask extends TimerTask {

    private InputStream input;
    private HttpConnection connection;
    /**
     * The canvas whose static accessors provide the metal codes, the currencies, the result
     * vectors and the busy and message flags.
     */
    final MetalRatesCanvas owner;

    PriceFetchTask(MetalRatesCanvas owner) {
        this.owner = owner;
    }

    public final synchronized void run() {
        MetalRatesCanvas.setAnimFrame(this.owner, (byte) 0);
        MetalRatesCanvas.setAnimationTask(this.owner, new MetalsAnimationTask(this));
        // The animation runs with no delay every 25 ms until the finally block cancels it.
        MetalRatesCanvas.getTaskTimer(this.owner).schedule(MetalRatesCanvas.getAnimationTask(this.owner), 0l, 25l);
        MetalRatesCanvas.setBusy(this.owner, true);
        this.owner.repaint();
        String url = "http://feeds.example/WidgetsFeed/metalFeed.aspx?var=";
        String query = "";
        // Example: metal code m with currencies a and b gives the query "3Xm4a4b" after "var=".
        query = query + "3X" + MetalRatesCanvas.getMetalCodes(this.owner)[MetalRatesCanvas.getSavedMetalIndex(this.owner)];
        for (byte i = 0; i < MetalRatesCanvas.getCurrencies(this.owner).length; i++) {
            query = query + "4" + MetalRatesCanvas.getCurrencies(this.owner)[i];
        }
        url = url + query;
        System.out.println("query is: " + url);
        try {

            MetalRatesCanvas.setBusy(this.owner, true);
            this.owner.repaint();

            // The time stamp is taken before connecting, so it records the attempt even when the
            // fetch fails. The next line drops the last five characters of the Date text.
            this.owner.getUpdateTimes()[MetalRatesCanvas.getSavedMetalIndex(this.owner)] = Calendar.getInstance().getTime().toString();
            this.owner.getUpdateTimes()[MetalRatesCanvas.getSavedMetalIndex(this.owner)] = this.owner.getUpdateTimes()[MetalRatesCanvas.getSavedMetalIndex(this.owner)].substring(0, this.owner.getUpdateTimes()[MetalRatesCanvas.getSavedMetalIndex(this.owner)].length() - 5);
            this.connection = (HttpConnection) Connector.open(url);
            this.connection.setRequestMethod(HttpConnection.GET);
            System.out.println("url connected");
            System.out.println("in response");
            this.input = this.connection.openInputStream();
            // The length is only logged; the loop below reads until end of stream whatever the
            // header says.
            long len = this.connection.getLength();
            StringBuffer buf = new StringBuffer();
            int ch;

            System.out.println("length: " + len);
            // Each byte becomes one char, so only single-byte text comes through unchanged.
            while ((ch = this.input.read()) != -1) {
                buf.append((char) ch);
            }
            System.out.println("received data: " + buf.toString());
            FeedParser parser = new FeedParser(buf.toString());
            parser.parse();
            // The results for each metal occupy a block of currencyCount slots. Example: metal
            // index 2 with 4 currencies writes slots 8 to 11. The vectors must already hold these
            // slots, because setElementAt does not grow them.
            int index = MetalRatesCanvas.getSavedMetalIndex(this.owner) * MetalRatesCanvas.getCurrencies(this.owner).length;
            Vector prices = parser.getLastPrices();
            Vector asks = parser.getAskPrices();
            Vector bids = parser.getBidPrices();
            Vector highs = parser.getHighPrices();
            Vector lows = parser.getLowPrices();
            Vector opens = parser.getOpenPrices();
            // Entry i of each parser vector is taken to belong to the i-th slot of this metal's
            // block.
            if (prices.size() != 0) {

                for (int i = 0; i < prices.size(); i++) {
                    // Padding with "0000" ensures formatPrice can always cut four decimals. A
                    // value of "N/A" becomes "N/A0000", which the next test catches.
                    String price = (String) prices.elementAt(i) + "0000";
                    String open;

                    if (price.equalsIgnoreCase("N/A0000")) {
                        price = "N/A";
                    } else {
                        price = formatPrice(price);
                        // The change is only computed when both the last price and the open price
                        // are numeric; otherwise the change slot keeps its earlier value.
                        open = (String) opens.elementAt(i) + "0000";
                        System.out.println("Opne price: " + open);
                        if (!open.equalsIgnoreCase("N/A0000")) {
                            open = formatPrice(open);
                            String change = formatChange(open, price);
                            MetalRatesCanvas.getPriceChanges(this.owner).setElementAt(change, index);
                        }
                    }
                    // The last price is stored whether it is "N/A" or numeric. Ask, bid, high and
                    // low follow the same pad, test and format steps.
                    MetalRatesCanvas.getPrices(this.owner).setElementAt(price, index);
                    price = (String) asks.elementAt(i) + "0000";
                    if (price.equalsIgnoreCase("N/A0000")) {
                        price = "N/A";
                    } else {
                        price = formatPrice(price);
                    }
                    MetalRatesCanvas.getAsks(this.owner).setElementAt(price, index);
                    price = (String) bids.elementAt(i) + "0000";
                    if (price.equalsIgnoreCase("N/A0000")) {
                        price = "N/A";
                    } else {
                        price = formatPrice(price);
                    }
                    MetalRatesCanvas.getBids(this.owner).setElementAt(price, index);
                    price = (String) highs.elementAt(i) + "0000";
                    if (price.equalsIgnoreCase("N/A0000")) {
                        price = "N/A";
                    } else {
                        price = formatPrice(price);
                    }
                    MetalRatesCanvas.getHighs(this.owner).setElementAt(price, index);
                    price = (String) lows.elementAt(i) + "0000";
                    if (price.equalsIgnoreCase("N/A0000")) {
                        price = "N/A";
                    } else {
                        price = formatPrice(price);
                    }
                    MetalRatesCanvas.getLows(this.owner).setElementAt(price, index);
                    index++;
                }
                // Data arrived, so any earlier error message is cleared.
                MetalRatesCanvas.setShowingMessage(this.owner, false);
            } else {
                // Busy is cleared before the message is raised: a paint while busy clears it.
                MetalRatesCanvas.setBusy(this.owner, false);
                MetalRatesCanvas.setShowingMessage(this.owner, true);
                MetalRatesCanvas.resetMessageType(this.owner, (byte) 0);
            }
            prices = null;
            parser = null;
            System.gc();

        } catch (ConnectionNotFoundException cnfe) {
            // A missing connection is handled the same way as any other failure: busy off and
            // message type 0 shown.
            MetalRatesCanvas.setBusy(this.owner, false);
            MetalRatesCanvas.setShowingMessage(this.owner, true);
            MetalRatesCanvas.resetMessageType(this.owner, (byte) 0);
            cnfe.printStackTrace();
        } catch (Exception exception) {
            MetalRatesCanvas.setBusy(this.owner, false);
            MetalRatesCanvas.setShowingMessage(this.owner, true);
            MetalRatesCanvas.resetMessageType(this.owner, (byte) 0);
            exception.printStackTrace();
        } finally {
            // The stream is closed before its connection; a failure while closing is only logged.
            try {
                if (this.input != null) {
                    this.input.close();
                }
                if (this.connection != null) {
                    this.connection.close();
                }
            } catch (Exception ex) {
                System.out.println("Error during closing http and input stream connection");
                ex.printStackTrace();
            }
            // Busy is cleared here after every outcome, so the canvas never stays in the loading
            // state.
            MetalRatesCanvas.setBusy(this.owner, false);
            if (MetalRatesCanvas.getAnimationTask(this.owner) != null) {
                MetalRatesCanvas.getAnimationTask(this.owner).cancel();
            }
            // The ticker restarts only when the first setting is 0 and AppConfig.mode is 1.
            if (MetalRatesCanvas.getSettings(this.owner)[0] == 0 && AppConfig.mode == 1) {
                this.owner.startTicker();
            }
            // The next run fetches the next metal; after the last metal code the index wraps to 0.
            MetalRatesCanvas.setSavedMetalIndex(this.owner, (byte) (MetalRatesCanvas.getSavedMetalIndex(this.owner) + 1));
            if (MetalRatesCanvas.getSavedMetalIndex(this.owner) == MetalRatesCanvas.getMetalCodes(this.owner).length) {
                MetalRatesCanvas.setSavedMetalIndex(this.owner, (byte) 0);
            }
            this.owner.repaint();
        }
    }

    /**
     * Converts both prices to longs in units of 1/10000 and returns the signed difference with
     * four decimals. Example: 12.3456 and 12.4000 give 544, printed as +0.0544.
     */
    private static String formatChange(String open, String price) {
        int index;
        String openDigits = new String(open);
        if ((index = openDigits.indexOf('.')) != -1) {
            openDigits = openDigits.substring(0, index) + openDigits.substring(index + 1);
        } else {
            // A value without a dot gets four zeros, so both numbers are in units of 1/10000;
            // formatPrice output always has four decimals or none.
            openDigits = openDigits + "0000";
        }
        long openValue = Long.parseLong(openDigits);
        System.out.println("formatted open value: " + openValue);
        String priceDigits = new String(price);
        if ((index = priceDigits.indexOf('.')) != -1) {
            priceDigits = priceDigits.substring(0, index) + priceDigits.substring(index + 1);
        } else {
            priceDigits = priceDigits + "0000";
        }
        long priceValue = Long.parseLong(priceDigits);
        System.out.println("formatted mid value: " + priceValue);
        long change = priceValue - openValue;
        System.out.println("Difference is : " + change);
        // A zero change gives a blank. So does an open value of 0, because the difference then
        // equals the price.
        if (change == priceValue || change == 0) {
            return " ";
        } else {
            String buffer = "" + change;
            if (change >= 0) {
                buffer = "+" + buffer;
            }
            StringBuffer sb = new StringBuffer(buffer);
            // Zeros are inserted after the sign until there are at least five digits, so the dot
            // keeps one whole digit. Example: "-12" becomes "-00012" and then "-0.0012".
            for (byte x = (byte) (buffer.length() - 1); x < 5; x++) {
                sb.insert(1, '0');
            }
            sb.insert(sb.length() - 4, '.');
            buffer = sb.toString();
            System.out.println("Difference is : " + buffer);
            return buffer;
        }
    }

    private static String formatPrice(String price) {
        int index;
        if ((index = price.indexOf('.')) != -1) {
            // Keeps exactly four decimals. Example: "12.345678" padded to "12.3456780000" becomes
            // "12.3456".
            String decimals = price.substring(index + 1, index + 5);
            String wholePart = price.substring(0, index + 1);
            price = wholePart + decimals;
        } else {
            // Without a dot only the "0000" padding is removed, so "12" padded to "120000" comes
            // back as "12".
            price = price.substring(0, price.length() - 4);
        }
        System.out.println("return Price :" + price);
        return price;

    }
}
