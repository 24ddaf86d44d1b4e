/*
 * Drives the Metals screen through AppDriver and checks what it paints, its moving ticker, the
 * rates it stores and how it handles a failed fetch. All three tests share one app session that is
 * started once, and their name order matters. The second test starts from the main screen with
 * Metals still selected after the first. The third opens Metals again against an AppDriver.Server
 * that answers the metal feed path with fixed quotes. waitForPrices polls the painted text and the
 * canvas's private busy flag until a fetch has finished.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Metal prices. Tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MetalsTest {
    /**
     * Index m of this array gives the m-th metal name checked in the first test, and the pair of
     * records 2m+1 and 2m+2 checked after it.
     */
    private static final String[] CODES = {"AU", "AG", "PT", "PD"};

    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
    }

    @Test
    public void a_j7MetalPrices() throws Exception {
        AppDriver.openMenu("Metals");
        MetalRatesCanvas metals = (MetalRatesCanvas) AppDriver.waitFor(MetalRatesCanvas.class);
        // m = 0 is the metal shown when the screen opens; each later pass steps to the next metal
        // before waiting for its prices.
        for (int m = 0; m < 4; m++) {
            if (m > 0) {
                AppDriver.key(-4);      // next metal, then Refresh fetches it
                AppDriver.key(-6);
            }
            String shown = waitForPrices(CODES[m]);
            assertTrue(shown, shown.indexOf(new String[] {"Gold", "Silver", "Platinum", "Palladium"}[m]
                    + " (" + CODES[m] + ") ") >= 0);
        }
        int x = MetalRatesCanvas.getScrollX(metals);   // the ticker moves
        // The two reads are 300 ms apart and must differ, so the ticker's timer is running while
        // the screen is open.
        Thread.sleep(300);
        assertTrue(x != MetalRatesCanvas.getScrollX(metals));

        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
        // Records 1 to 8 hold two rates per metal, USD first: i = 3 gives (3-1)/2 = 1, so AG, and
        // since 3 is odd, USD; i = 8 gives PD and EUR. Each record must read CODE*CUR/ followed by
        // a price with four decimals, then @ and anything.
        for (int i = 1; i <= 8; i++) {
            String r = AppDriver.record("MetalRatesRecord", i);
            assertTrue(r, r.matches(CODES[(i - 1) / 2] + "\\*" + (i % 2 == 1 ? "USD" : "EUR") + "/\\d+\\.\\d{4}@.*"));
        }
    }

    /** Waits until the fetch is over and the ticker shows the metal's price in USD and in EUR. */
    private static String waitForPrices(String code) throws Exception {
        // busy is private, so it is read by reflection, on each poll, from whatever displayable is
        // current at that moment.
        Field busy = MetalRatesCanvas.class.getDeclaredField("busy");
        busy.setAccessible(true);
        String shown = "";
        // Up to 100 polls 100 ms apart, about ten seconds in all; the last text read goes into the
        // failure message.
        for (int i = 0; i < 100; i++) {
            shown = AppDriver.text();
            // (?s) lets .* span lines: the text must hold a line with the code and (USD), a price
            // with four decimals on the next line, one more line, and then the same for (EUR).
            if (!busy.getBoolean(AppDriver.current()) && shown.matches("(?s).*\n" + code
                    + " \\(USD\\)\n\\d+\\.\\d{4}\n.*\n" + code + " \\(EUR\\)\n\\d+\\.\\d{4}\n.*")) {
                return shown;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(code + " prices not shown: " + shown);
    }

    @Test
    public void b_failedConnectionShowsTheErrorAndKeepsThePrices() throws Exception {
        AppDriver.backToMain();     // back from Metals: Metals stays selected
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");     // nothing listens there: the feed is unreachable
        String shown;
        // The old port is put back in finally, so the third test reaches its server even when an
        // assertion here fails.
        try {
            AppDriver.key(-5);
            AppDriver.waitFor(MetalRatesCanvas.class);
            shown = AppDriver.text();   // painted without pause, as the spinner repaints a device
            // Polls for at most five seconds without sleeping; if the message never shows, the
            // assertion below reports the last text read.
            for (long end = System.currentTimeMillis() + 5000; shown.indexOf("Unable to Connect") < 0
                    && System.currentTimeMillis() < end; ) {
                shown = AppDriver.text();
            }
            assertTrue(shown, shown.indexOf("Unable to Connect to Server, \nPlease try after sometime") >= 0);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The AU prices from the first test are still painted alongside the error, so a failed
        // fetch keeps the prices already shown.
        assertTrue(shown, shown.matches("(?s)(.*\n)?AU \\(USD\\)\n\\d+\\.\\d{4}\n.*"));
        AppDriver.key(-5);          // any key closes the message
        assertFalse(AppDriver.text().indexOf("Unable to Connect") >= 0);
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
    }

    /** Prices of 214749 and more (past the int range in 1/10000 units) with their change; Back ends the screen's timers. */
    @Test
    public void c_largePricesAndLeaving() throws Exception {
        // The change checked below is LSE minus OP: 250000.1234 - 249000.0000 = +1000.1234.
        String q = "<Q><LSE>250000.1234</LSE><AP>250001.0000</AP><BP>249999.0000</BP><HP>251000.0000</HP>"
                + "<LP>249000.0000</LP><OP>249000.0000</OP></Q>";
        // Snapshot of the timer threads running before the screen opens, so that only the threads
        // it adds are checked after leaving.
        Set timers = AppDriver.timerThreadsBeyond(new HashSet());
        AppDriver.Server server = new AppDriver.Server("/widgetsfeed/metalfeed.aspx", "<Feed><SD>2026-12-12</SD>" + q + q + "</Feed>", null);
        MetalRatesCanvas metals;
        try {
            AppDriver.openMenu("Metals");
            metals = (MetalRatesCanvas) AppDriver.waitFor(MetalRatesCanvas.class);
            waitForPrices("AU");
        } finally {
            // Closed in finally, so the server does not outlive a failed wait.
            server.close();
        }
        assertEquals("250000.1234", MetalRatesCanvas.getPrices(metals).elementAt(0));
        assertEquals("+1000.1234", MetalRatesCanvas.getPriceChanges(metals).elementAt(0));
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
        // Any timer thread started since the snapshot that is still present after Back fails the
        // test.
        Set left = AppDriver.timerThreadsBeyond(timers);
        assertTrue(left.toString(), left.isEmpty());
    }
}
