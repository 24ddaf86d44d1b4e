package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J5 (set/edit an alert), J6 (alerts list, an alert fires), J8 (alert history) and their rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlertsTest {
    private static String bound;

    @BeforeClass
    public static void start() throws Exception {
        AppDriver.start();
        AppDriver.waitFor(AgreementForm.class);
        AppDriver.select(3);
        AppDriver.waitFor(TrialNoticeCanvas.class);
        AppDriver.key(-6);
        openMenu("FX Live");                                // 11 pairs: USD with 8 counters, EUR with 3
        AppDriver.waitFor(CurrencyPickerCanvas.class);
        AppDriver.key(-5);                                  // base USD
        for (int i = 0; i < 8; i++) {
            AppDriver.key(-2);
            AppDriver.key(-5);                              // EUR .. HKD
        }
        AppDriver.key(-4);
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // base EUR
        AppDriver.key(-5);                                  // USD
        AppDriver.keys(-2, 2);
        AppDriver.key(-5);                                  // GBP
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // JPY
        AppDriver.key(-6);
        AppDriver.waitForText("Do you want to select");
        AppDriver.key(-4);
        AppDriver.key(-5);
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.waitForText("USD - HKD");
    }

    @Test
    public void j5_setAndEditAnAlert() throws Exception {
        String mid = rateOtherThan(0, "N/A");               // USD - EUR
        bound = "" + (Math.round(Float.parseFloat(mid) * 10000) + 5) / 10000f;
        option("Alert");
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.waitForText("USD - EUR");
        AppDriver.key(-5);                                  // Max. Bound of the Mid Price
        enter(bound);
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.key(-6);                                  // Save
        AppDriver.waitForText("Alert saved");
        AppDriver.key(-5);
        AppDriver.waitFor(RatesCanvas.class);
        assertEquals("true", RateManager.getAlertFlags().elementAt(0));            // the red ball
        assertEquals("USD*EUR/" + bound + "@@@@@@", AppDriver.record("ActiveAlertsRecord", 1));
        option("Alert");                                    // now "Edit Alert": the bound is loaded
        assertTrue(AppDriver.waitForText(bound).contains("Not Achieved"));
        AppDriver.key(-7);                                  // Back, unchanged
        AppDriver.waitFor(RatesCanvas.class);
    }

    @Test
    public void j6_alertFiresThenIsListedAndRemoved() throws Exception {
        option("Refresh");                                  // the next price crosses the bound
        AppDriver.waitFor(AlertCanvas.class);
        assertTrue(AppDriver.waitForText("Total Alerts Achieved: 1").contains("USD - EUR"));
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // Cancel
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-7);
        openMenu("Alerts");
        AppDriver.waitFor(ViewAlertsScreen.class);
        assertTrue(AppDriver.waitForText("USD - EUR").contains("Achieved"));
        AppDriver.key(-6);                                  // Options
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // Remove
        AppDriver.waitForText("removed successfully");
        String removed = AppDriver.record("AlertsHistorRecord", 1);
        assertTrue(removed, removed.startsWith("USD*EUR/" + bound + "@@@@@@"));
        assertTrue(removed, removed.endsWith("#Achieved#"));
        assertEquals(0, count("ActiveAlertsRecord"));
        AppDriver.key(-5);
        AppDriver.waitForText("No Data Available");
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
    }

    @Test
    public void j8_alertHistoryShowsTheRemovedAlert() throws Exception {
        openMenu("History");
        AppDriver.waitFor(MenuScreen.class);
        AppDriver.key(-5);                                  // Alerts
        AppDriver.waitFor(ViewAlertsScreen.class);
        assertTrue(AppDriver.waitForText("USD - EUR").contains("Achieved"));
        AppDriver.key(-5);
        AppDriver.waitFor(AlertDetailCanvas.class);
        String removed = AppDriver.record("AlertsHistorRecord", 1);
        String price = removed.substring(removed.lastIndexOf('@') + 1, removed.indexOf('#'));
        String shown = AppDriver.waitForText(bound);
        assertTrue(shown, shown.contains(price) && shown.contains("Achieved"));
        AppDriver.key(-7);
        AppDriver.waitFor(ViewAlertsScreen.class);
        AppDriver.key(-7);
        AppDriver.waitFor(MenuScreen.class);
        AppDriver.key(-7);
    }

    @Test
    public void rule1_boundsAreCheckedAgainstTheCurrentPrice() throws Exception {
        openMenu("FX Live");
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-5);                                  // alert on USD - EUR
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.key(-6);                                  // Save with no bound
        AppDriver.waitForText("No Bounds set");
        AppDriver.key(-5);
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // Max. Bound
        enter("0.5");                                       // below the price
        AppDriver.waitForText("Max. Bound less than Mid Price");
        AppDriver.command(Alert.DISMISS_COMMAND.getLabel());
        enter("0");
        AppDriver.waitForText("Max. Bound less than Mid Price");
        AppDriver.command(Alert.DISMISS_COMMAND.getLabel());
        enter("50");
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // Min. Bound
        enter("2");                                         // above the price
        AppDriver.waitForText("Min. Bound more than Mid Price");
        AppDriver.command(Alert.DISMISS_COMMAND.getLabel());
        enter("0.01");
        AppDriver.waitFor(PriceAlertCanvas.class);
        AppDriver.waitForText("0.01");
        AppDriver.key(-7);                                  // Back
        AppDriver.waitForText("Do you want to save");
        AppDriver.key(-4);
        AppDriver.key(-5);                                  // No
        AppDriver.waitFor(RatesCanvas.class);
        assertEquals(0, count("ActiveAlertsRecord"));
    }

    @Test
    public void rule2_atMostTenAlerts() throws Exception {
        AppDriver.waitFor(RatesCanvas.class);
        AppDriver.key(-4);                                  // EUR's pairs
        option("Refresh");
        rateOtherThan(8, "N/A");
        AppDriver.key(-4);                                  // back to USD's
        for (int i = 0; i < 10; i++) {                      // USD's 8 pairs, then EUR - USD, EUR - GBP
            if (i == 8) {
                AppDriver.key(-4);
            } else if (i > 0) {
                AppDriver.key(-2);
            }
            AppDriver.key(-5);
            AppDriver.waitFor(PriceAlertCanvas.class);
            AppDriver.key(-5);
            enter("9999");
            AppDriver.waitFor(PriceAlertCanvas.class);
            AppDriver.key(-6);
            AppDriver.waitForText("Alert saved");
            AppDriver.key(-5);
            AppDriver.waitFor(RatesCanvas.class);
        }
        AppDriver.key(-2);
        AppDriver.key(-5);                                  // an 11th: EUR - JPY
        AppDriver.waitForText("Maximum 10 Alerts allowed");
        assertTrue(AppDriver.current() instanceof RatesCanvas);
        assertEquals(10, count("ActiveAlertsRecord"));

        new RecordStoreManager().addAlert("GBP*JPY/@@@1.5@190@@");   // the store keeps the newest 10
        assertEquals(10, count("ActiveAlertsRecord"));
        assertTrue(AppDriver.record("ActiveAlertsRecord", 1).startsWith("USD*GBP/"));
        assertEquals("GBP*JPY/@@@1.5@190@@", AppDriver.record("ActiveAlertsRecord", 10));
    }

    @Test
    public void rule3_alertFiresWhenAPriceReachesABound() throws Exception {
        AlertChecker checker = new AlertChecker();         // over the 10 alerts rule2 left
        checker.reloadAlerts();
        assertTrue(fires(checker, "USD", "GBP", "9999", "1", "1"));      // Mid max: at it
        assertTrue(fires(checker, "usd", "gbp", "10000", "1", "1"));
        assertFalse(fires(checker, "USD", "GBP", "9998.99", "9999", "9999"));  // only Mid has a bound
        assertTrue(fires(checker, "GBP", "JPY", "1", "1.5", "100"));     // Ask min: at it
        assertTrue(fires(checker, "GBP", "JPY", "1", "1.2", "100"));
        assertTrue(fires(checker, "GBP", "JPY", "1", "2", "190"));       // Bid max
        assertFalse(fires(checker, "GBP", "JPY", "0", "1.51", "189.9"));
        assertFalse(fires(checker, "JPY", "GBP", "1", "1", "190"));      // no alert for that pair
    }

    private static boolean fires(AlertChecker checker, String base, String counter, String mid, String ask,
            String bid) {
        checker.resetTriggered();
        return checker.checkRates(base, counter, new String[] {mid, ask, bid});
    }

    /** Types a bound into the BoundInputForm and presses Done. */
    private static void enter(String value) throws Exception {
        Displayable form = AppDriver.waitFor(BoundInputForm.class);
        ((TextField) ((BoundInputForm) form).get(0)).setString(value);
        AppDriver.command("Done");
    }

    private static int count(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** From the main menu, the item with this caption. */
    private static void openMenu(String label) throws Exception {
        AppDriver.waitFor(MainScreen.class);
        for (int i = 0; i < 11 && AppDriver.text().indexOf("\n" + label + "\n") < 0; i++) {
            AppDriver.key(-4);
        }
        for (int i = 0; i < 3 && AppDriver.current() instanceof MainScreen; i++) {
            AppDriver.key(-5);
            Thread.sleep(1000);
        }
    }

    /** FX Live's Options menu: the item with this label. */
    private static void option(String item) throws Exception {
        Displayable rates = AppDriver.waitFor(RatesCanvas.class);
        int want = Arrays.asList(new String[] {"Refresh", "View Alert", "Alert", "Remove Alert", "Edit Currency"})
                .indexOf(item);
        Field index = RatesCanvas.class.getDeclaredField("menuIndex");
        index.setAccessible(true);
        for (int i = 0; i < 50 && AppConfig.session.isBusy(); i++) {
            Thread.sleep(100);                              // keys other than Back wait for the fetch
        }
        AppDriver.key(-6);
        AppDriver.waitForText("Edit Currency");
        for (int i = 0; i < 5 && index.getByte(rates) != want; i++) {
            AppDriver.key(-2);
        }
        AppDriver.key(-5);
    }

    private static String rateOtherThan(int i, String old) throws Exception {
        for (int n = 0; n < 200; n++) {
            String rate = (String) RateManager.getBaseCodes().elementAt(i);
            if (!rate.equals(old)) {
                return rate;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("rate stays " + old);
    }
}
