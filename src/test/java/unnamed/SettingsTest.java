/*
 * Walks a new user's main menu through About, Help, App Power!, the four Settings screens and
 * Exit. It checks painted text, stored records and session state, reading the session state by
 * reflection. The user picks USD against EUR once in start, and the ticker and exit tests rely on
 * that pair. Tests run in name order, and zExit sorts last because it ends the app. Every other
 * test returns to the main screen so the next one can open the menu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Settings, Help, App Power!, About and Exit from the main menu
 * of a new user who picked USD against EUR in FX Live. Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
        AppDriver.openMenu("FX Live");                     // pick USD against EUR
        AppDriver.waitFor(CurrencyPickerCanvas.class);
        AppDriver.markCurrencies(1);
        AppDriver.submitCurrencies("Do you want to select");
        AppDriver.key(-7);
    }

    /**
     * Opens Settings, moves down entry rows, fires, then waits for the expected screen type and
     * returns it. The tests below use entry 1 for refresh, 2 for alert effects, 3 for the ticker
     * and 4 for revoke.
     */
    private static Displayable openSettings(int entry, Class screen) throws Exception {
        AppDriver.openMenu("Settings");
        AppDriver.waitFor(SettingsMenu.class);
        AppDriver.keys(-2, entry);
        AppDriver.key(-5);
        return AppDriver.waitFor(screen);
    }

    /**
     * Reads a declared field of type, even a private one; owner is null for a static field such as
     * refreshTask.
     */
    private static Object field(Class type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void aboutShowsNameVersionAndVendor() throws Exception {
        AppDriver.openMenu("About");
        String about = AppDriver.waitForText("About");
        assertTrue(about, about.indexOf("Pocket Rates\nVersion 1.0.0\nPocket Rates Developers") >= 0);
        AppDriver.command("Back");
        AppDriver.waitFor(MainScreen.class);
    }

    @Test
    public void alertEffectsAreStoredInRecord2AndUsedByTheSession() throws Exception {
        openSettings(2, AlertEffectsCanvas.class);
        AppDriver.key(-4);                                 // Sound: Off
        AppDriver.key(-5);
        AppDriver.key(-2);                                 // Volume: Low (Left wraps to the last)
        AppDriver.key(-3);
        AppDriver.key(-5);
        AppDriver.key(-2);                                 // Vibration: Off, not selected
        AppDriver.key(-4);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        // The record stores the four values, each followed by @, in the same order as the
        // session's byte array checked next.
        assertEquals("1@2@0@0@", AppDriver.record("SettingsRecordDatabase", 2));
        assertArrayEquals(new byte[] {1, 2, 0, 0}, AppConfig.session.getAlertSettings());
        AppDriver.key(-7);
    }

    @Test
    public void appPowerShowsTheStandInWithBack() throws Exception {
        // The main screen captured before must be the same object after Back, so App Power!
        // returns to the existing menu rather than to a new one.
        Displayable menu = AppDriver.waitFor(MainScreen.class);
        AppDriver.openMenu("App Power!");
        assertTrue(AppDriver.waitForText("App Power!").indexOf("service") >= 0);
        AppDriver.command("Back");
        assertSame(menu, AppDriver.waitFor(MainScreen.class));
    }

    @Test
    public void helpScrollsAndReturnsToTheMenu() throws Exception {
        AppDriver.openMenu("Help");
        AppDriver.waitFor(HelpScreen.class);
        AppDriver.waitForText("Help:");
        // Thirty Down presses scroll far enough that the Help: heading is gone and the text about
        // being unable to connect shows; thirty Up presses bring the heading back.
        AppDriver.keys(-2, 30);
        String down = AppDriver.waitForText("Unable to connect to server");
        assertFalse(down, down.indexOf("Help:") >= 0);
        AppDriver.keys(-1, 30);
        AppDriver.waitForText("Help:");
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
        // After Back from Help, the main screen's second painted line must read Help.
        assertEquals("Help", AppDriver.text().split("\n")[1]);
    }

    @Test
    public void refreshTimeIsStoredAndReschedulesTheSession() throws Exception {
        // The static task is captured before the change, so a different task object afterwards
        // shows that the refresh was rescheduled.
        Object task = field(RateManager.class, null, "refreshTask");
        openSettings(1, RefreshRateScreen.class);
        AppDriver.keys(-1, 4);                             // from 5 Mins up to 15 Secs
        AppDriver.key(-5);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        assertEquals("15", AppDriver.record("SettingsRecordDatabase", 1));
        // refreshSeconds is held on the session as a Float and must be exactly 15.
        assertEquals(15f, ((Float) field(RateManager.class, AppConfig.session, "refreshSeconds")).floatValue(), 0);
        assertNotSame(task, field(RateManager.class, null, "refreshTask"));
        AppDriver.key(-7);
    }

    @Test
    public void tickerSettingsAreStoredInRecord3AndStopTheTicker() throws Exception {
        AppDriver.openMenu("FX Live");
        // The ticker shows the pair chosen in start until it is turned off.
        AppDriver.waitForText("USD - EUR");
        AppDriver.key(-7);
        openSettings(3, SettingsCanvas.class);
        AppDriver.key(-4);                                 // Ticker: Off
        AppDriver.key(-5);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        // Record 3 reads "1@1@" once the ticker is off.
        assertEquals("1@1@", AppDriver.record("SettingsRecordDatabase", 3));
        AppDriver.key(-7);
        AppDriver.openMenu("FX Live");
        AppDriver.waitFor(RatesCanvas.class);
        assertFalse(AppDriver.text().indexOf("USD - EUR") >= 0);
        AppDriver.key(-7);
    }

    @Test
    public void revokeListMarksTheStoredChoiceAndBackWithoutChangeKeepsTheSchedule() throws Exception {
        openSettings(4, RevokeSettingsScreen.class);
        AppDriver.keys(-2, 6);                             // After 4 Hours
        AppDriver.key(-5);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        assertEquals("240", AppDriver.record("SettingsRecordDatabase", 4));
        AppDriver.key(-5);                                 // reopened: "240", not its prefix "2"
        // The reopened list must mark the entry six rows down, the one stored as "240".
        assertEquals(6, ((RevokeSettingsScreen) AppDriver.waitFor(RevokeSettingsScreen.class)).checkedIndex);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        AppDriver.key(-7);
        // Opening the refresh screen and leaving without a choice must keep the same task object,
        // so nothing is rescheduled.
        Object task = field(RateManager.class, null, "refreshTask");
        openSettings(1, RefreshRateScreen.class);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        assertSame(task, field(RateManager.class, null, "refreshTask"));
        AppDriver.key(-7);
    }

    @Test
    public void zExitSavesTheRatesAndEndsTheApp() throws Exception {
        // Before exit the stored pair still has N/A as its rate. After exit the record must start
        // with the first of RateManager's last prices, so exit saves them.
        assertTrue(AppDriver.record("MyRatesRecord", 1).startsWith("USD*EUR/N/A@"));
        AppDriver.openMenu("Exit");
        AppDriver.waitForEnd();
        assertTrue(AppDriver.record("MyRatesRecord", 1).startsWith("USD*EUR/" + RateManager.getLastPrices().elementAt(0) + "@"));
    }
}
