package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class NotesTest {
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
    }

    /** What a later start runs once the validity check has answered (StatusCheckTask). */
    private static void laterStart() {
        // Runs the later-start path directly, without restarting the app.
        new RegistrationCheck(StartupMidlet.getInstance()).checkRegistration();
    }

    /** Moves the highlight by the given rows and presses fire, which an implicit list turns into its Select. */
    private static void pick(int rows) throws Exception {
        // A negative count moves up, a positive one moves down, each by |rows| steps.
        AppDriver.keys(rows < 0 ? -1 : -2, Math.abs(rows));
        AppDriver.key(-5);
    }

    /** J0c: the first run stored "show the notes"; a later start shows them, Yes keeps them, No stops them. */
    @Test
    public void notesShowUntilTheUserSaysNo() throws Exception {
        // A new user's first run stores "yes".
        assertEquals("yes", AppDriver.record("DisplayNoteManager", 1));
        laterStart();
        AppDriver.waitFor(PhoneSettingsList.class);
        pick(2);                                           // Samsung
        AppDriver.waitFor(BackTextBox.class);
        assertTrue(AppDriver.waitForText("Samsung").indexOf("Application Manager") > 0);
        AppDriver.command("Back");
        AppDriver.waitFor(PhoneSettingsList.class);
        // Back left the highlight on Samsung (row 2), so two steps up reach Nokia.
        pick(-2);                                          // Nokia
        AppDriver.waitFor(AccessHelpList.class);
        pick(2);                                           // S60 3rd Edition
        assertTrue(AppDriver.waitForText("S60 3rd Edition").indexOf("Application Manager") > 0);
        AppDriver.command("Back");
        AppDriver.waitFor(AccessHelpList.class);
        AppDriver.command("Back");
        AppDriver.waitFor(PhoneSettingsList.class);
        AppDriver.command("Skip");
        AppDriver.waitFor(DisplayNoteCanvas.class);
        AppDriver.waitForText("Landscape");
        AppDriver.key(-6);
        AppDriver.waitForText("Do you want to see these Messages");
        AppDriver.key(-6);                                           // Yes
        AppDriver.waitFor(LogoSplashCanvas.class);
        AppDriver.waitFor(MainScreen.class);
        assertEquals("yes", AppDriver.record("DisplayNoteManager", 1));

        laterStart();
        AppDriver.waitFor(PhoneSettingsList.class);
        AppDriver.command("Skip");
        AppDriver.waitFor(DisplayNoteCanvas.class);
        AppDriver.key(-5);
        AppDriver.waitForText("again? Press 'Yes' or 'No'");
        AppDriver.key(-7);                                           // No
        AppDriver.waitFor(MainScreen.class);
        // Stored as "No", not in the lower case of "yes".
        assertEquals("No", AppDriver.record("DisplayNoteManager", 1));

        // With "No" stored, a later start skips the phone settings list and the notes.
        laterStart();
        AppDriver.waitFor(LogoSplashCanvas.class);
        AppDriver.waitFor(MainScreen.class);
    }
}
