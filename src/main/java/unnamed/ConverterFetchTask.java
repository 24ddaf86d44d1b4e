/*
 * Fetches the exchange rate for the canvas's selected currency pair over HTTP, converts the
 * entered amount and writes rate, subtitle and result back into the canvas. While the request runs
 * it marks the canvas busy and drives a progress animation on the canvas's animation timer; the
 * finally block stops that animation, clears busy and repaints on every exit path. Exceptions and
 * an empty price list show the connection alert with code 1.
 */
package unnamed;

import java.io.InputStream;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Canvas;

final class ConverterFetchTask extends TimerTask {

    private InputStream is = null;
    private HttpConnection conn = null;
    final CurrencyCanvas owner;

    ConverterFetchTask(CurrencyCanvas owner) {
        this.owner = owner;
    }

    public final void run() {

        //set busy true
        CurrencyCanvas.setBusy(owner, true);

        // The two codes follow the prefixes "1" and "2"; with USD and EUR selected the query ends
        // "var=1USD2EUR".
        String query = "http://www.feedhost.example/WidgetsFeed/FxFeedForAll.aspx?var=";
        query += "1" + AppConfig.currencyCodes[CurrencyCanvas.getLeftCurrency(owner)];
        query += "2" + AppConfig.currencyCodes[CurrencyCanvas.getRightCurrency(owner)];

        System.out.println("Query sent: " + query);
        try {

            
            CurrencyCanvas.setAnimFrame(owner, (byte) 0);
            //Start the progress animation
            CurrencyCanvas.setAnimationTask(owner, new ConverterAnimationTask(this));
            // The animation task runs at once and then every 25 ms until the finally block cancels
            // it.
            CurrencyCanvas.getAnimationTimer(owner).schedule(CurrencyCanvas.getAnimationTask(owner), 0, 25);
            owner.repaint();
            conn = (HttpConnection) Connector.open(query);
            conn.setRequestMethod(HttpConnection.GET);
            System.out.println("url connected");
            System.out.println("in response");
            is = conn.openInputStream();
            long length = conn.getLength();
            StringBuffer chars = new StringBuffer();

            int ch;
            System.out.println("length: " + length);
            while ((ch = is.read()) != -1) {

                // Each byte is cast straight to a char, so only single-byte characters come
                // through unchanged.
                chars.append((char) ch);
            }


            System.out.println("received data: " + chars.toString());

            System.out.println("received data: " + chars.toString());

            FeedParser parser = new FeedParser(chars.toString());
            parser.parse();
            parser.validateLists();
            Vector lastPrices = parser.getLastPrices();
            if (lastPrices.size() != 0) {
            // Only element 0 of the last prices is used, as the rate text.
            CurrencyCanvas.setRateText(owner, (String) lastPrices.elementAt(0));
            if (CurrencyCanvas.getRateText(owner).equalsIgnoreCase("N/A")) {
                CurrencyCanvas.setResultText(owner, "N/A");
                CurrencyCanvas.setSubtitle(owner, "");
                // This return still passes through finally, so the animation stops and busy is
                // cleared.
                return;
            } else {
                CurrencyCanvas.setRate(owner, Float.parseFloat(CurrencyCanvas.getRateText(owner)));
                // The subtitle is built before the multiplication below, so it shows the unit
                // rate.
                CurrencyCanvas.setSubtitle(owner, "1 " + AppConfig.currencyCodes[CurrencyCanvas.getLeftCurrency(owner)] + " = " + CurrencyCanvas.getRate(owner) + " " + AppConfig.currencyCodes[CurrencyCanvas.getRightCurrency(owner)]);

                float amount = Float.parseFloat(CurrencyCanvas.getAmount(owner));
                // From here the rate field holds the converted amount: rate 0.9 and amount "10"
                // give the subtitle "1 USD = 0.9 EUR" and the result " = 9.0 EUR".
                CurrencyCanvas.setRate(owner, CurrencyCanvas.getRate(owner) * amount);
                System.out.println("fConvertedValue: " + CurrencyCanvas.getRate(owner));
                String convertedValue = "" + CurrencyCanvas.getRate(owner);
                System.out.println("fConvertedValue: " + convertedValue + ", length: " + convertedValue.length());

                int exponentIndex = convertedValue.indexOf('E');
                System.out.println("index: " + exponentIndex);

                // Large values print in exponent form such as "1.0E7"; those are shown as a whole
                // number, 10000000, and saved with true instead of false.
                if (exponentIndex == -1) {
                    CurrencyCanvas.setResultText(owner, " = " + CurrencyCanvas.getRate(owner) + " " + AppConfig.currencyCodes[CurrencyCanvas.getRightCurrency(owner)]);
                    owner.saveRecord(false);
                } else {
                    long wholeValue = (long) CurrencyCanvas.getRate(owner);
                    CurrencyCanvas.setResultText(owner, " = " + wholeValue + " " + AppConfig.currencyCodes[CurrencyCanvas.getRightCurrency(owner)]);
                    owner.saveRecord(true);
                }
            }


            } else {
                CurrencyCanvas.showAlert(owner, true);
                CurrencyCanvas.showConnectError(owner, (byte) 1);
            }

            // Cancelling this TimerTask stops any later runs of it after a completed fetch.
            cancel();
        } catch (Exception e) {

            //Show alert
            CurrencyCanvas.showAlert(owner, true);
            CurrencyCanvas.showConnectError(owner, (byte) 1);
        } finally {

            try {
                //To Clean up

                if (is != null) {
                    is.close();

                }

                // clean up resources at the end

                if (conn != null) {
                    conn.close();

                }

            } catch (Exception closeError) {
                System.out.println("In finally, run method");

                
            }
            if (CurrencyCanvas.getAnimationTask(owner) != null)
            CurrencyCanvas.getAnimationTask(owner).cancel();
            CurrencyCanvas.setBusy(owner, false);
            owner.repaint();

        }


    }
}
