/*
 * Drives the running app through FX Live's price alerts, in name order, with each test starting
 * where the one before left off. j5 saves a mid-price alert, j6 lets a refresh fire it and removes
 * it into history, and j8 reads it back from History. The rule tests then check bound validation,
 * the ten-alert limit and AlertChecker's firing rules. Results are checked both in the text
 * AppDriver captures from painting and in the raw records of ActiveAlertsRecord and
 * AlertsHistorRecord.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Setting and editing an alert, the alerts list, an alert that fires, the alert history and their rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlertsTest {
    /**
     * The max bound j5 saves; j6 and j8 look for this exact string in the records and on screen.
     */
    private static String bound;

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class: one app per JVM, so every test shares this session and its
        // record stores.
        AppDriver.startAsNewUser();
        AppDriver.openMenu("FX Live");                      // 11 pairs: USD with 8 counters, EUR with 3
        AppDriver.waitFor(CurrencyPickerCanvas.class);
        AppDriver.markCurrencies(8);                        // base USD, counters EUR .. HKD
        AppDriver.key(-4);
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // base EUR
        AppDriver.key(-5);                                  // USD
        AppDriver.keys(-2, 2);
        AppDriver.key(-5);                                  // GBP
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // JPY
        AppDriver.submitCurrencies("Do you want to select");
        // USD - HKD is the last of USD's eight pairs, so seeing it means the rates list has been
        // built.
        AppDriver.waitForText("USD - HKD");
    }

    @Test
    public void j5_setAndEditAnAlert() throws Exception {
        String mid = AppDriver.rateOtherThan(0, "N/A");     // USD - EUR
        // Rounds the mid to four places and adds 0.0005: mid 0.9213 gives 9213 + 5 = 9218, and
        // 9218 / 10000f = 0.9218, just above the price, so the alert starts Not Achieved.
        bound = "" + (Math.round(Float.parseFloat(mid) * 10000) + 5) / 10000f;
        AppDriver.option("Alert");
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.waitForText("USD - EUR");
        AppDriver.saveAlert(bound);
        assertEquals("true", RateManager.getAlertFlags().elementAt(0));            // the red ball
        // The record is the pair as base*counter/, then @-separated bound fields; the bound fills
        // the first, the rest stay empty.
        assertEquals("USD*EUR/" + bound + "@@@@@@", AppDriver.record("ActiveAlertsRecord", 1));
        AppDriver.option("Alert");                          // now "Edit Alert": the bound is loaded
        assertTrue(AppDriver.waitForText(bound).contains("Not Achieved"));
        AppDriver.key(-7);                                  // Back, unchanged
        AppDriver.waitFor(RatesCanvas.class);
    }

    @Test
    public void j6_alertFiresThenIsListedAndRemoved() throws Exception {
        AppDriver.option("Refresh");                        // the next price crosses the bound
        AppDriver.waitFor(AlertCanvas.class);
        assertTrue(AppDriver.waitForText("Total Alerts Achieved: 1").contains("USD - EUR"));
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // Cancel
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-7);
        AppDriver.openMenu("Alerts");
        AppDriver.waitFor(ViewAlertsScreen.class);
        assertTrue(AppDriver.waitForText("USD - EUR").contains("Achieved"));
        AppDriver.key(-6);                                  // Options
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // Remove
        AppDriver.waitForText("removed successfully");
        // Removing moves the alert into the history store with the same fields, followed by the
        // price it was reached at and #Achieved#.
        String removed = AppDriver.record("AlertsHistorRecord", 1);
        assertTrue(removed, removed.startsWith("USD*EUR/" + bound + "@@@@@@"));
        assertTrue(removed, removed.endsWith("#Achieved#"));
        assertEquals(0, AppDriver.count("ActiveAlertsRecord"));
        AppDriver.key(-5);
        AppDriver.waitForText("No Data Available");
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
    }

    @Test
    public void j8_alertHistoryShowsTheRemovedAlert() throws Exception {
        AppDriver.openMenu("History");
        AppDriver.waitFor(HistoryMenu.class);
        AppDriver.key(-5);                                  // Alerts
        AppDriver.waitFor(ViewAlertsScreen.class);
        assertTrue(AppDriver.waitForText("USD - EUR").contains("Achieved"));
        AppDriver.key(-5);
        AppDriver.waitFor(AlertDetailCanvas.class);
        String removed = AppDriver.record("AlertsHistorRecord", 1);
        // The reached price sits between the last @ and the first #:
        // "USD*EUR/0.9218@@@@@@0.9221#Achieved#" gives 0.9221.
        String price = removed.substring(removed.lastIndexOf('@') + 1, removed.indexOf('#'));
        String shown = AppDriver.waitForText(bound);
        assertTrue(shown, shown.contains(price) && shown.contains("Achieved"));
        AppDriver.key(-7);
        AppDriver.waitFor(ViewAlertsScreen.class);
        AppDriver.key(-7);
        AppDriver.waitFor(HistoryMenu.class);
        AppDriver.key(-7);
    }

    @Test
    public void rule1_boundsAreCheckedAgainstTheCurrentPrice() throws Exception {
        AppDriver.openMenu("FX Live");
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-5);                                  // alert on USD - EUR
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.key(-6);                                  // Save with no bound
        AppDriver.waitForText("No Bounds set");
        AppDriver.key(-5);
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // Max. Bound
        // Each refused value shows its error alert, and refused dismisses it before the next try.
        refused("0.5", "Max. Bound less than Mid Price");   // below the price
        refused("0", "Max. Bound less than Mid Price");
        refused("-", "Max. Bound less than Mid Price");     // no number
        // A max above the mid is taken, and the alert screen comes back with it.
        AppDriver.enter(BoundInputForm.class, "50", "Done");
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.waitForText("Not Achieved");              // the status follows the new bound
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // Min. Bound
        refused("2", "Min. Bound more than Mid Price");     // above the price
        AppDriver.enter(BoundInputForm.class, "0.01", "Done");
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.waitForText("0.01");
        AppDriver.key(-7);                                  // Back
        AppDriver.waitForText("Do you want to save");
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // No
        AppDriver.waitFor(RatesCanvas.class);
        // No discards the unsaved bounds, and j6 already removed the only alert, so the store
        // stays empty.
        assertEquals(0, AppDriver.count("ActiveAlertsRecord"));
    }

    @Test
    public void rule2_atMostTenAlerts() throws Exception {
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-4);                                  // EUR's pairs
        AppDriver.option("Refresh");
        // Row 8 is EUR - USD, the first of EUR's pairs; waiting for its price means EUR's rates
        // are in before alerts are set on them.
        AppDriver.rateOtherThan(8, "N/A");
        AppDriver.key(-4);                                  // back to USD's
        for (int i = 0; i < 10; i++) {                      // USD's 8 pairs, then EUR - USD, EUR - GBP
            if (i == 8) {
                // At i == 8 the cursor moves over to EUR's pairs instead of down a row; at i == 0
                // it stays on the pair in focus.
                AppDriver.key(-4);
            } else if (i > 0) {
                AppDriver.key(-2);
            }
            AppDriver.key(-5);
            AppDriver.saveAlert("9999");
        }
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // an 11th: EUR - JPY
        // The 11th is refused on screen, and no record is added.
        AppDriver.waitForText("Maximum 10 Alerts allowed");
        assertTrue(AppDriver.current() instanceof RatesCanvas);
        assertEquals(10, AppDriver.count("ActiveAlertsRecord"));

        // addAlert caps the store itself: the 11th drops the oldest, USD - EUR, so the second
        // saved, USD - GBP, becomes record 1 and the new alert becomes record 10.
        new RecordStoreManager().addAlert("GBP*JPY/@@@1.5@190@@");   // the store keeps the newest 10
        assertEquals(10, AppDriver.count("ActiveAlertsRecord"));
        assertTrue(AppDriver.record("ActiveAlertsRecord", 1).startsWith("USD*GBP/"));
        assertEquals("GBP*JPY/@@@1.5@190@@", AppDriver.record("ActiveAlertsRecord", 10));
    }

    @Test
    public void rule3_alertFiresWhenAPriceReachesABound() throws Exception {
        AlertChecker checker = new AlertChecker();         // over the 10 alerts rule2 left
        // Loads the ten alerts from the store before any check.
        checker.reloadAlerts();
        // Prices go in as mid, ask, bid. The USD - GBP alert has only a mid max of 9999; GBP - JPY
        // has an ask min of 1.5 and a bid max of 190.
        assertTrue(fires(checker, "USD", "GBP", "9999", "1", "1"));      // Mid max: at it
        // Pair codes match whatever their case, and a mid past the max fires as well as one at it.
        assertTrue(fires(checker, "usd", "gbp", "10000", "1", "1"));
        assertFalse(fires(checker, "USD", "GBP", "9998.99", "9999", "9999"));  // only Mid has a bound
        assertTrue(fires(checker, "GBP", "JPY", "1", "1.5", "100"));     // Ask min: at it
        assertTrue(fires(checker, "GBP", "JPY", "1", "1.2", "100"));
        assertTrue(fires(checker, "GBP", "JPY", "1", "2", "190"));       // Bid max
        // Ask 1.51 is above the min and bid 189.9 is below the max, so nothing is reached.
        assertFalse(fires(checker, "GBP", "JPY", "0", "1.51", "189.9"));
        assertFalse(fires(checker, "JPY", "GBP", "1", "1", "190"));      // no alert for that pair
    }

    private static boolean fires(AlertChecker checker, String base, String counter, String mid, String ask,
            String bid) {
        // Called before each check so every case starts from the same checker state.
        checker.resetTriggered();
        return checker.checkRates(base, counter, new String[] {mid, ask, bid});
    }

    /** Types a bound the alert screen refuses: its error shows and is dismissed. */
    private static void refused(String value, String error) throws Exception {
        AppDriver.enter(BoundInputForm.class, value, "Done");
        AppDriver.waitForText(error);
        // An Alert with no commands of its own carries DISMISS_COMMAND, so its label is the one to
        // fire.
        AppDriver.command(Alert.DISMISS_COMMAND.getLabel());
    }
}
