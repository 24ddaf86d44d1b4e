/*
 * Drives the currency converter of a freshly started new-user app through AppDriver key presses.
 * All tests share one app and run in name order, so each builds on the records left before it: the
 * first conversion stores one record, the rerun adds a second, the failed fetch adds none, and
 * twelve more bring the store to 14. Results are checked on the screen text and in ConverterStore
 * records. Helpers read amounts from a scrolling list, point the HTTP proxy at a local server with
 * a canned reply, and poll the canvas's private busy flag until a fetch ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The FX converter, its recent list and its history. Tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConverterTest {
    /**
     * Runs once for the whole class. Each test ends with backToMain, so the next one starts from
     * the main menu.
     */
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
    }

    @Test
    public void a_j3ConvertAnAmount() throws Exception {
        AppDriver.openNewConversion();
        AppDriver.enterAmount("100");
        AppDriver.key(-2);          // left list: EUR
        AppDriver.key(-2);
        AppDriver.key(-5);
        AppDriver.key(-4);          // Go, then the right list: GBP
        AppDriver.key(-4);
        AppDriver.keys(-2, 2);
        AppDriver.key(-5);
        AppDriver.key(-3);          // Go
        AppDriver.key(-5);
        // The wait returns once the rate line is on screen. The record count below is read only
        // after waitIdle confirms the fetch has finished.
        String shown = AppDriver.waitForText(" GBP\n1 EUR = ");
        waitIdle();
        // The pattern accepts any rate from 0.8 upward below 0.9, with 100 EUR giving 84 to 86.x
        // GBP. The (?s) flag lets .* span the newlines.
        assertTrue(shown, shown.matches("(?s).*\n = 8[4-6]\\.\\d+ GBP\n1 EUR = 0\\.8\\d* GBP\n.*"));
        String[] saved = ConverterStore.readRecords();
        assertEquals(1, saved.length);
        // Records are $-separated fields starting with the from currency, the to currency and the
        // amount, as in "EUR$GBP$100$...".
        assertTrue(saved[0], saved[0].startsWith("EUR$GBP$100$"));
        AppDriver.backToMain();
    }

    @Test
    public void b_j4RerunARecentConversion() throws Exception {
        AppDriver.openMenu("FX Calc.");
        AppDriver.waitFor(ConverterMenu.class);
        AppDriver.key(-5);          // Last Ten
        AppDriver.waitFor(RecentConversionsCanvas.class);
        assertTrue(AppDriver.text().indexOf("EUR to GBP\n100.00\n") >= 0);
        AppDriver.key(-5);
        AppDriver.waitFor(CurrencyCanvas.class);
        assertTrue(AppDriver.text().indexOf("Amount: \n100\n") >= 0);
        AppDriver.key(-2);          // straight to Go: the pair and amount are filled in
        AppDriver.key(-4);
        AppDriver.key(-5);
        AppDriver.waitForText("1 EUR = 0.8");
        waitIdle();
        // The rerun stores a new record instead of reusing the first, so the count goes from 1 to
        // 2.
        assertEquals(2, ConverterStore.readRecords().length);
        AppDriver.backToMain();
    }

    @Test
    public void c_j9ConversionHistory() throws Exception {
        AppDriver.openMenu("History");
        AppDriver.waitFor(HistoryMenu.class);
        AppDriver.key(-2);          // FX Calc.
        AppDriver.key(-5);
        AppDriver.waitFor(RecentConversionsCanvas.class);
        AppDriver.key(-5);
        AppDriver.waitFor(ConversionCanvas.class);
        String shown = AppDriver.text();
        // The Date line must read d/d/yyyy followed by a space.
        assertTrue(shown, shown.matches("(?s).*Amount: 100\nFrom Currency: EUR\nTo Currency: GBP\n"
                + "Result: 8[4-6]\\.\\d+\nRate:  1 EUR = 0\\.8\\d* GBP\nDate: \\d+/\\d+/\\d{4} .*"));
        // This key returns from the details to the list, not to the menu.
        AppDriver.key(-7);
        AppDriver.waitFor(RecentConversionsCanvas.class);
        AppDriver.backToMain();
    }

    @Test
    public void d_converterErrorAlerts() throws Exception {
        AppDriver.openNewConversion();
        AppDriver.key(-2);          // Go with no amount
        AppDriver.key(-4);
        AppDriver.key(-5);
        AppDriver.waitForText("No Amount Entered");
        AppDriver.key(-5);          // any key dismisses it
        assertFalse(AppDriver.text().indexOf("No Amount Entered") >= 0);

        AppDriver.keys(-3, 2);      // amount 5, USD to EUR, the feed holding no records
        AppDriver.enterAmount("5");
        AppDriver.key(-2);
        AppDriver.key(-4);
        AppDriver.key(-4);
        AppDriver.key(-2);
        AppDriver.key(-5);
        AppDriver.key(-3);
        // The port is restored in finally, so later tests reach the normal feed even if the wait
        // below fails.
        String port = System.getProperty("http.proxyPort");
        // A valid 200 reply whose feed has a date but no rate records, which the converter reports
        // as a connection error.
        String feed = "<Feed><SD>2026-12-12</SD></Feed>";
        // Content-Length is feed.length(). This equals the byte count because the feed is ASCII
        // and is sent as ISO-8859-1.
        ServerSocket failing = proxyAnswering("200 OK\r\nContent-Length: " + feed.length() + "\r\n\r\n" + feed);
        try {
            AppDriver.key(-5);
            AppDriver.waitForText("Unable to Connect, \nPlease try after sometime");
            waitIdle();
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.close();
        }
        // The result screen remains after the error. The failed conversion adds no record, so the
        // count stays at 2.
        assertTrue(AppDriver.text().indexOf("\nResult\n") >= 0);
        assertEquals(2, ConverterStore.readRecords().length);
        AppDriver.key(-5);
        AppDriver.backToMain();
    }

    @Test
    public void e_lastTenAndHistoryLimits() throws Exception {
        AppDriver.openNewConversion();
        // Only the first pass picks the USD to EUR pair. Later passes keep the pair and change
        // only the amount.
        for (int i = 1; i <= 12; i++) {   // 12 more conversions, amounts 1..12, USD to EUR
            AppDriver.enterAmount("" + i);
            AppDriver.key(-2);
            AppDriver.key(-4);
            if (i == 1) {
                AppDriver.key(-4);
                AppDriver.key(-2);
                AppDriver.key(-5);
                AppDriver.key(-3);
            }
            AppDriver.key(-5);
            AppDriver.waitForText("1 USD = 0.9");
            waitIdle();
            AppDriver.keys(-3, 2);
        }
        // The 2 records from earlier tests plus these 12 make 14.
        assertEquals(14, ConverterStore.readRecords().length);
        AppDriver.backToMain();

        AppDriver.openMenu("FX Calc.");
        AppDriver.waitFor(ConverterMenu.class);
        AppDriver.key(-5);
        AppDriver.waitFor(RecentConversionsCanvas.class);
        // Last Ten lists newest first and holds exactly 10 rows, so it shows amounts 12.00 down to
        // 3.00.
        List amounts = listedAmounts();
        assertEquals("12.00", amounts.get(0));
        assertEquals(10, amounts.size());
        assertEquals("3.00", amounts.get(9));
        AppDriver.backToMain();

        AppDriver.openMenu("History");
        AppDriver.waitFor(HistoryMenu.class);
        AppDriver.key(-2);
        AppDriver.key(-5);
        AppDriver.waitFor(RecentConversionsCanvas.class);
        amounts = listedAmounts();
        // History lists all 14 records: 12.00 first and the first conversion, 100.00, last. The 5
        // from the failed fetch never appears.
        assertEquals(14, amounts.size());
        assertEquals("12.00", amounts.get(0));
        assertEquals("100.00", amounts.get(13));
        AppDriver.backToMain();
    }

    /** The amounts the list shows, top to bottom: each down key scrolls it by at most one row. */
    private static List listedAmounts() throws Exception {
        // Starts from the visible rows and presses down 16 times, enough for the 14 history rows.
        // Whenever the visible window changes, one new row has scrolled in at the bottom, so that
        // row is appended. A press that only moves the cursor leaves the window equal and adds
        // nothing.
        List shown = window();
        List previous = shown;
        for (int i = 0; i < 16; i++) {
            AppDriver.key(-2);
            List now = window();
            if (!now.equals(previous)) {
                shown.add(now.get(now.size() - 1));
            }
            previous = now;
        }
        return shown;
    }

    private static List window() {
        List amounts = new ArrayList();
        String[] lines = AppDriver.text().split("\n");
        for (int i = 0; i < lines.length; i++) {
            // A row counts as an amount when it ends in ".00". Every amount in these tests is a
            // whole number shown with two decimals.
            if (lines[i].endsWith(".00")) {
                amounts.add(lines[i]);
            }
        }
        return amounts;
    }

    /** Makes the app's HTTP proxy a server that gives every request this reply, until restored. */
    private static ServerSocket proxyAnswering(final String reply) throws Exception {
        // Port 0 lets the OS pick a free port, which is then written into http.proxyPort.
        final ServerSocket server = new ServerSocket(0);
        Thread t = new Thread() {
            public void run() {
                try {
                    // The loop ends when closing the server makes accept throw, and the empty
                    // catch absorbs that exception.
                    while (true) {
                        Socket s = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Discards the request header lines up to the blank line, reads no body,
                        // then writes the whole reply and closes the connection.
                        for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                        }
                        s.getOutputStream().write(("HTTP/1.1 " + reply).getBytes("ISO-8859-1"));
                        s.close();
                    }
                } catch (Exception e) {
                }
            }
        };
        // A daemon thread cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        System.setProperty("http.proxyPort", "" + server.getLocalPort());
        return server;
    }

    /** Waits until the converter has finished its fetch and takes keys again. */
    private static void waitIdle() throws Exception {
        // Reads the private busy field by reflection. The current displayable must therefore be a
        // CurrencyCanvas.
        Field busy = CurrencyCanvas.class.getDeclaredField("busy");
        busy.setAccessible(true);
        // Polls every 50 ms, up to 100 times (about 5 seconds), then asserts that busy has
        // cleared.
        for (int i = 0; i < 100 && busy.getBoolean(AppDriver.current()); i++) {
            Thread.sleep(50);
        }
        assertFalse(busy.getBoolean(AppDriver.current()));
    }
}
