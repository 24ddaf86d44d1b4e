package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Menu 6 "Email", in order: one app, so later tests build on the data of earlier ones. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest {
    /**
     * One app start serves the whole class, so record stores and the outbox carry over from test
     * to test. The a_ to f_ prefixes fix that order.
     */
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
    }

    /** Main menu › Email › entry (0 FX Live Data, 1 FX Calc. History, 2 Alerts History). */
    private static void openEmail(int entry) throws Exception {
        AppDriver.openMenu("Email");
        AppDriver.waitFor(EmailMenu.class);
        // Starts from the first entry, moves down `entry` rows, then fires on that entry.
        AppDriver.keys(-2, entry);
        AppDriver.key(-5);
    }

    private static void address(String to) throws Exception {
        AppDriver.enter(Form.class, to, "Send");
    }

    /** Sends the mail form to this address: the mail reaches the outbox, which is returned. */
    private static String send(String to) throws Exception {
        address(to);
        // Reading the outbox only after the confirmation has shown ties the read to the completed
        // send.
        AppDriver.waitForText("Mail sent successfully");
        return outbox();
    }

    /** Email › entry: on its list showing this first item, sends that item to me@mail.example; the outbox. */
    private static String sendFirst(int entry, Class list, String first, String form) throws Exception {
        openEmail(entry);
        AppDriver.waitFor(list);
        AppDriver.waitForText(first);
        // Only the first item is checked. Any selection left from an earlier visit is cleared
        // first.
        checkAndSend(0);
        AppDriver.waitForText(form);
        return send("me@mail.example");
    }

    private static String outbox() throws Exception {
        // Returns the whole file, including every earlier mail. Callers that need only the newest
        // mail must cut it out, as f_ does.
        return new String(Files.readAllBytes(AppDriver.outbox.toPath()), "UTF-8");
    }

    private static int mails() throws Exception {
        // The limit -1 keeps trailing empty parts, so the count is the number of separators. An
        // empty file gives 1 part, so 0 mails; "=====a=====b" gives 3 parts, so 2 mails.
        return outbox().split("=====", -1).length - 1;
    }

    /** An error alert shows and stays (the app does not go on to send); nothing reaches the outbox. */
    private static void refused(String error) throws Exception {
        // Counted before the alert shows, so a mail sent alongside the alert is still caught.
        int before = mails();
        AppDriver.waitForText(error);
        // The pause gives a send that wrongly goes on time to reach the outbox. The alert must
        // also still be showing afterwards.
        Thread.sleep(1000);
        assertTrue(AppDriver.text().indexOf(error) >= 0);
        assertEquals(before, mails());
        // Dismissing the alert brings back the form for the next attempt.
        AppDriver.command("OK");
    }

    private static void checkAndSend(int... items) throws Exception {
        List list = (List) AppDriver.current();
        // Every item is unchecked first, because checks stay on the list between calls. With no
        // items given, nothing is checked.
        for (int i = 0; i < list.size(); i++) {
            list.setSelectedIndex(i, false);
        }
        for (int i : items) {
            list.setSelectedIndex(i, true);
        }
        AppDriver.command("Send");
    }

    /** E: with no conversions or alerts stored, both lists say so, and Back leads to the Email menu. */
    @Test
    public void a_emptyHistoriesHaveNothingToSend() throws Exception {
        openEmail(1);
        AppDriver.waitForText("No data available to send");
        AppDriver.command("Back");
        AppDriver.waitFor(EmailMenu.class);
        // After Back the Email menu keeps entry 1 highlighted, so one step down reaches Alerts
        // History.
        AppDriver.key(-2);
        AppDriver.key(-5);
        AppDriver.waitForText("No data available to send");
        AppDriver.command("Back");
        AppDriver.waitFor(EmailMenu.class);
        AppDriver.backToMain();
    }

    /** Choose USD with a counter on FX Live, then mail its live feed. */
    @Test
    public void b_mailTheLiveFeed() throws Exception {
        AppDriver.openMenu("FX Live");
        AppDriver.waitFor(CurrencyPickerCanvas.class);
        AppDriver.key(-5);                       // mark USD
        AppDriver.keys(-2, 2);                   // to its counters, next one
        AppDriver.key(-5);                       // mark it
        AppDriver.submitCurrencies("Do you want to select");
        AppDriver.waitForText("USD - ");
        AppDriver.backToMain();
        openEmail(0);
        AppDriver.waitFor(EmailFeedForm.class);
        String mail = send("me@mail.example");
        assertTrue(mail, mail.indexOf("===== SendFeed") >= 0 && mail.indexOf("To: me@mail.example") > 0);
        // The query marks the base currency with '1' and each counter currency with '2'.
        assertTrue(mail, mail.indexOf("Query: 1USD2") > 0 && mail.indexOf("1 USD = ") > 0);
        // The address entered is kept in record 1 of this store.
        assertEquals("me@mail.example", AppDriver.record("FonoFXSecurityDatabase", 1));
        AppDriver.command("OK");
        AppDriver.backToMain();
    }

    /** EmailFeedForm: one address, not empty, and three mails a day counted under the feed's day key. */
    @Test
    public void c_liveFeedMailRules() throws Exception {
        AppDriver.openMenu("Alerts");            // the session saves its records, the feed's day key too
        AppDriver.waitFor(ViewAlertsScreen.class);
        AppDriver.backToMain();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The record reads date@count. It starts at 0 here.
        assertEquals(day + "@0", AppDriver.record("FonoFXSecurityDatabase", 3));
        openEmail(0);
        AppDriver.waitFor(EmailFeedForm.class);
        address("");
        refused("No Email Id");
        // A comma and a semicolon are both taken as address separators.
        address("a@mail.example,b@mail.example");
        refused("Only 1 Email Id is Allowed at a time");
        address("a@mail.example;b@mail.example");
        refused("Only 1 Email Id is Allowed at a time");
        // Each send raises the stored count by one (1, 2, 3). The fourth attempt is refused and
        // never reaches the outbox.
        for (int i = 1; i <= 3; i++) {
            send("me@mail.example");
            // Closes the success message so the form is back for the next address.
            AppDriver.command("OK");
            assertEquals(day + "@" + i, AppDriver.record("FonoFXSecurityDatabase", 3));
        }
        address("me@mail.example");
        refused("Maximum 3 Mails Allowed per day");
        AppDriver.backToMain();
    }

    /** Convert 100 USD to EUR on FX Calc., then mail that conversion. */
    @Test
    public void d_mailConversions() throws Exception {
        AppDriver.openNewConversion();
        AppDriver.enterAmount("100");
        AppDriver.key(-2);                       // from list
        AppDriver.keys(-4, 2);                   // Go, then the "to" list
        AppDriver.key(-2);                       // EUR
        AppDriver.key(-5);
        AppDriver.key(-3);                       // Go
        AppDriver.key(-5);
        AppDriver.waitForText(" EUR");
        AppDriver.waitForText("1 USD = ");
        AppDriver.backToMain();
        // The list label shows the amount with two decimals ("100.00"). The mail shows it as
        // entered ("Amount: 100").
        String mail = sendFirst(1, RecentConversionList.class, "USD to EUR ( 100.00 )", "Email Conversion Details");
        assertTrue(mail, mail.indexOf("mailType: Convert\n\nConversion Details") > 0);
        assertTrue(mail, mail.indexOf("Amount: 100\nFrom Currency: USD\nTo Currency: EUR") > 0);
        AppDriver.backToMain();
    }

    /** An alert removed earlier is in the alert history; mail it. */
    @Test
    public void e_mailAlertHistory() throws Exception {
        // The record is written straight into the store rather than raised through the Alerts
        // screens.
        new AlertHistoryStore().addAlert("USD*GBP/0.9@0.7@@@@@0.7877#0.7878#0.7876#true#");
        String mail = sendFirst(2, AlertDetailsScreen.class, "USD - GBP ( Not Achieved )", "Email Alerts Details");
        assertTrue(mail, mail.indexOf("Alerts Details : \n\nRecord: 1\nUSD - GBP") > 0);
        assertTrue(mail, mail.indexOf("Mid Price: 0.7877\nMax. Bound: 0.9, Min. Bound: 0.7") > 0);
        AppDriver.backToMain();
    }

    /** The conversion list: 15 kept, newest first; 1-5 checked; one address, not empty. */
    @Test
    public void f_conversionListRules() throws Exception {
        // One record more than the 15 kept, so the oldest (1) must drop out. The conversion from
        // d_ drops out too.
        for (int i = 1; i <= 16; i++) {
            ConverterStore.addRecord("USD$GBP$" + i + "$12/12/2026 ( 7:0:0 )$" + i + "$1$");
        }
        String[] kept = ConverterStore.readRecords();
        assertEquals(15, kept.length);
        assertTrue(kept[0], kept[0].startsWith("USD$GBP$16$"));
        // Newest first: 16 down to 2 makes the 15 kept records.
        assertTrue(kept[14], kept[14].startsWith("USD$GBP$2$"));
        openEmail(1);
        AppDriver.waitFor(RecentConversionList.class);
        assertEquals(15, ((List) AppDriver.current()).size());
        assertEquals("USD to GBP ( 16.00 )", ((List) AppDriver.current()).getString(0));
        // No item checked.
        checkAndSend();
        refused("Please Select the data to be send");
        // Six items are checked, one more than allowed.
        checkAndSend(0, 1, 2, 3, 4, 5);
        refused("You can Select 5 atmost");
        // Five is the largest selection accepted.
        checkAndSend(0, 1, 2, 3, 4);
        AppDriver.waitForText("Email Conversion Details");
        address("");
        refused("No Email Id");
        address("a@mail.example;b@mail.example");
        refused("Only 1 Email Id is Allowed at a time");
        String mail = send("me@mail.example");
        // The outbox still holds the mails of earlier tests, so only the last one is checked.
        mail = mail.substring(mail.lastIndexOf("====="));
        // Items 0 to 4 hold amounts 16 down to 12 and are numbered Record 1 to 5 in list order.
        assertTrue(mail, mail.indexOf("Record: 1\nAmount: 16\n") > 0 && mail.indexOf("Record: 5\nAmount: 12\n") > 0);
        AppDriver.backToMain();
    }
}
