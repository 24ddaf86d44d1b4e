/*
 * Walks a new user's first start on one app, with tests in name order: the agreement form and its
 * checkbox, then the trial notice, registration and the main menu, checking the records each step
 * writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The first start of a new user, from the agreement to the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstStartTest {
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.start();
    }

    @Test
    public void a_agreementReadsAndContinueFollowsTheBox() throws Exception {
        Form form = (Form) AppDriver.waitFor(AgreementForm.class);
        assertTrue(AppDriver.text().indexOf("Risk & Disclaimer") > 0);
        // Before acceptance the first AgreementDatabase record is "0". After Continue, test b
        // finds it set to "1".
        assertEquals("0", AppDriver.record("AgreementDatabase", 1));
        AppDriver.command("Read");
        AppDriver.waitFor(AgreementScreen.class);
        AppDriver.key(-6);
        AppDriver.waitFor(AgreementForm.class);

        AppDriver.key(-5); // untick
        // With the box unticked the form keeps 3 items and offers no Continue.
        assertEquals(3, form.size());
        assertFalse(AppDriver.text().indexOf("Continue") >= 0);
        AppDriver.key(-5); // tick again
        assertTrue(AppDriver.text().indexOf("Continue..") > 0);
    }

    @Test
    public void b_newUserRegistersAndReachesTheMenu() throws Exception {
        AppDriver.command("Continue");
        AppDriver.waitFor(TrialNoticeCanvas.class);
        AppDriver.waitForText("of " + AppConfig.validityDays + " days");
        assertEquals("1", AppDriver.record("AgreementDatabase", 1));
        AppDriver.key(-6);
        AppDriver.waitForText("Registration Successful");
        AppDriver.waitFor(MainScreen.class);
        AppDriver.waitForText("FX Live");
        assertEquals(11, AppConfig.getMenuLabels().length);
        // Passes if a unique key exists or the key returned is not the string "Error".
        assertTrue(obbeZa.EngineMidlet.hasUniqueKey() || !obbeZa.EngineMidlet.getUniqueKey().equals("Error"));
        // Registration writes the default settings value and the "NoPreviousDate@0" security
        // record.
        assertEquals("300", AppDriver.record("SettingsRecordDatabase", 1));
        assertEquals("NoPreviousDate@0", AppDriver.record("FonoFXSecurityDatabase", 3));
    }
}
