/*
 * Exercises FX Live on one new-user app, with tests in name order, each starting where the last
 * one left off. It covers choosing USD with EUR and GBP, rates changing on refresh, editing
 * currencies, dropping an alert whose pair is removed, the picker's limits, a connection failure,
 * and timers ending on leaving. Checks go to the screen text, RateManager's price vectors, and
 * records such as MyCurrencyRecord ("USD/EUR/GBP") and MyRatesRecord ("USD*EUR/...").
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** FX Live rates and choosing currencies, and the rules they rest on. One app, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FxLiveTest {
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
    }

    @Test
    public void t1_j2FirstFxLiveChoosesCurrencies() throws Exception {
        AppDriver.openMenu("FX Live");
        AppDriver.waitFor(CurrencyPickerCanvas.class);
        AppDriver.waitForText("Select Base and Counter Currencies");
        AppDriver.markCurrencies(2);                        // base USD, counters EUR and GBP
        AppDriver.submitCurrencies("Do you want to select");
        assertTrue(AppDriver.waitForText("USD - GBP").contains("USD - EUR"));
        assertEquals("USD/EUR/GBP", AppDriver.record("MyCurrencyRecord", 1));
        assertTrue(AppDriver.record("MyRatesRecord", 1).startsWith("USD*EUR/"));
        assertTrue(AppDriver.record("MyRatesRecord", 2).startsWith("USD*GBP/"));
    }

    @Test
    public void t2_j1LiveRatesChangeOnRefresh() throws Exception {
        AppDriver.waitFor(RatesCanvas.class);
        String before = AppDriver.rateOtherThan(0, "N/A");
        String shown = AppDriver.waitForText(before);
        // The screen shows the first pair's fetch time.
        assertTrue(shown.contains(RateManager.getFetchTimes()[0]));
        // parseFloat throws if any of the first pair's ask, bid, high or low is not numeric, which
        // fails the test without an assert.
        Float.parseFloat((String) RateManager.getAskPrices().elementAt(0));
        Float.parseFloat((String) RateManager.getBidPrices().elementAt(0));
        Float.parseFloat((String) RateManager.getHighPrices().elementAt(0));
        Float.parseFloat((String) RateManager.getLowPrices().elementAt(0));
        AppDriver.option("Refresh");
        AppDriver.waitForText(AppDriver.rateOtherThan(0, before));
    }

    @Test
    public void t3_j2EditCurrency() throws Exception {
        Displayable rates = AppDriver.waitFor(RatesCanvas.class);
        AppDriver.option("Edit Currency");
        AppDriver.waitFor(CurrencyPickerCanvas.class);
        AppDriver.waitForText("2 Counter Currencies Selected");
        AppDriver.key(-6);                                  // Submit, nothing changed
        // Submitting with nothing changed keeps the very same RatesCanvas instance. Test t4 checks
        // that a change gives a different screen.
        assertSame(rates, AppDriver.waitFor(RatesCanvas.class));
        String before = (String) RateManager.getLastPrices().elementAt(0);
        AppDriver.option("Refresh");
        AppDriver.waitForText(AppDriver.rateOtherThan(0, before)); // the screen still follows the session
    }

    @Test
    public void t4_j2EditCurrencyDropsAlertsOfRemovedPairs() throws Exception {
        Displayable rates = AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // an alert on USD - GBP
        AppDriver.saveAlert("50");
        // Alert records start with the pair as "base*counter/".
        assertTrue(AppDriver.record("ActiveAlertsRecord", 1).startsWith("USD*GBP/"));
        AppDriver.option("Edit Currency");
        AppDriver.waitForText("2 Counter Currencies Selected");
        AppDriver.key(-2);                                  // into the counters, on EUR
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // unmark GBP
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // mark JPY
        assertNotEquals(rates, AppDriver.submitCurrencies("any more Aditions"));
        String shown = AppDriver.waitForText("USD - JPY");
        assertFalse(shown.contains("GBP"));
        assertEquals("USD/EUR/JPY", AppDriver.record("MyCurrencyRecord", 1));
        assertTrue(AppDriver.record("MyRatesRecord", 2).startsWith("USD*JPY/"));
        // Removing GBP also removes the USD - GBP alert, leaving ActiveAlertsRecord with no
        // records.
        assertEquals(0, AppDriver.count("ActiveAlertsRecord"));
    }

    @Test
    public void t5_pickerAllowsFiveBasesOfEightCounters() throws Exception {
        AppDriver.option("Edit Currency");
        AppDriver.waitForText("2 Counter Currencies Selected");
        AppDriver.key(-2);                                  // counters, on EUR (1); JPY (3) is marked too
        // Marks GBP and the 4th to 8th counters but skips i == 3, because JPY is already marked
        // and pressing would unmark it. With EUR, that makes 8.
        for (int i = 2; i <= 8; i++) {                      // GBP, CAD .. HKD: 8 in all
            AppDriver.key(-2);
            if (i != 3) {
                AppDriver.key(-5);
            }
        }
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // a 9th: SGD
        AppDriver.waitForText("Maximum 8 Allowed");
        AppDriver.key(-3);                                  // back to the bases, on USD
        // These four bases plus USD make 5, so the CHF pick below exceeds the limit.
        for (int base = 1; base <= 4; base++) {            // EUR, GBP, JPY, CAD with one counter each
            AppDriver.key(-4);
            AppDriver.key(-5);
            AppDriver.waitForText("Select Counter Currencies");
            AppDriver.key(-5);                              // counter USD
            AppDriver.key(-3);
        }
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // a 6th base: CHF
        AppDriver.waitForText("Maximum 5 Allowed");
        AppDriver.key(-7);                                  // Back
        AppDriver.waitForText("Save the Changes");
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // No: nothing saved
        AppDriver.waitFor(RatesCanvas.class);
        // Answering No discards every pick, so the record is unchanged and RateManager still holds
        // a single base.
        assertEquals("USD/EUR/JPY", AppDriver.record("MyCurrencyRecord", 1));
        assertEquals(1, RateManager.getCurrencyNames().length);
    }

    @Test
    public void t6_unreachableServerShowsConnectionError() throws Exception {
        AppDriver.waitFor(RatesCanvas.class);
        String port = System.getProperty("http.proxyPort");
        // Binds and then closes a socket to get a port that is likely unused, so the refresh's
        // proxy connection is refused.
        ServerSocket probe = new ServerSocket(0);
        String closed = "" + probe.getLocalPort();
        probe.close();
        String before = (String) RateManager.getLastPrices().elementAt(0);
        System.setProperty("http.proxyPort", closed);
        try {
            AppDriver.option("Refresh");
            AppDriver.waitForText("Unable to Connet to Server");
        } finally {
            // Restored in finally, so later refreshes reach the normal server even if the wait
            // fails.
            System.setProperty("http.proxyPort", port);
        }
        // A failed refresh leaves the stored last price untouched.
        assertEquals(before, RateManager.getLastPrices().elementAt(0));
        AppDriver.key(-5);                                  // Ok
        AppDriver.option("Refresh");
        String after = AppDriver.rateOtherThan(0, before);
        assertFalse(AppDriver.waitForText(after).contains("Unable to Connet"));
    }

    /** Back to the main menu ends the screen's ticker, spinner and repaint timers, visit after visit. */
    @Test
    public void t7_leavingEndsTheScreensTimers() throws Exception {
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
        // The timer threads seen after the first leave form the baseline. After a second visit and
        // leave, no timer thread may exist outside that set, so each visit's timers end instead of
        // piling up.
        Set timers = AppDriver.timerThreadsBeyond(new HashSet());
        AppDriver.openMenu("FX Live");
        AppDriver.waitForText("USD - EUR");
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
        Set left = AppDriver.timerThreadsBeyond(timers);
        assertTrue(left.toString(), left.isEmpty());
    }
}
