/*
 * Runs the app twice in one JVM. In the first test a new user sets the revoke time and exits; the
 * second test restarts the MIDlet and expects the startup check to fail. Name order makes t1 run
 * before t2, and t2 relies on what t1 stored and on the app having ended. AlarmRegistry is
 * registered with ImplFactory before the app starts, so alarm requests land in the shared alarms
 * list that t1 reads after exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.PushRegistryDelegate;

/**
 * A new user sets the relaunch alarm and exits; started again in the same JVM, the app
 * finds the stored key and meets the licence server's refusal.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReturningUserTest {
    /** The alarms the app registers (MicroEmulator's own push registry refuses every alarm). */
    static final List alarms = new Vector();

    /**
     * Only registerAlarm does anything: it appends "midlet@time" and returns 0, while the
     * connection methods register nothing and report no connections.
     */
    public static final class AlarmRegistry implements PushRegistryDelegate, Implementation {
        public long registerAlarm(String midlet, long time) {
            alarms.add(midlet + "@" + time);
            return 0;
        }

        public void registerConnection(String connection, String midlet, String filter) {
        }

        public boolean unregisterConnection(String connection) {
            return false;
        }

        public String[] listConnections(boolean available) {
            return new String[0];
        }

        public String getMIDlet(String connection) {
            return null;
        }

        public String getFilter(String connection) {
            return null;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        ImplFactory.register(PushRegistryDelegate.class, new AlarmRegistry());
        AppDriver.startAsNewUser();
    }

    @Test
    public void t1RevokeTimeSetsTheRelaunchAlarmOnExit() throws Exception {
        AppDriver.openMenu("Settings");
        AppDriver.waitFor(SettingsMenu.class);
        AppDriver.keys(-2, 4);                             // Revoke Application
        AppDriver.key(-5);
        AppDriver.waitFor(RevokeSettingsScreen.class);
        AppDriver.key(-2);                                 // After 2 Mins
        AppDriver.key(-5);
        AppDriver.key(-7);
        AppDriver.waitFor(SettingsMenu.class);
        // Record 4 of the settings store holds the chosen revoke time as text, here "2".
        assertEquals("2", AppDriver.record("SettingsRecordDatabase", 4));
        AppDriver.key(-7);
        AppDriver.waitFor(MainScreen.class);
        // Taken before Exit, so the delay below is measured from a point no later than the exit.
        long now = System.currentTimeMillis();
        AppDriver.display().keyPressed(-7);                // Exit
        AppDriver.waitForEnd();
        assertEquals(1, alarms.size());
        String alarm = (String) alarms.get(0);
        assertTrue(alarm, alarm.startsWith("obbeZa.EngineMidlet@"));
        // The alarm time is parsed from the text after the @. Two minutes is 120000 ms, and up to
        // 5000 ms more is allowed for the exit itself.
        long delay = Long.parseLong(alarm.substring(alarm.indexOf('@') + 1)) - now;
        assertTrue("alarm in " + delay + " ms", delay >= 120000 && delay < 125000);
    }

    @Test
    public void t2ReturningUserIsStoppedByTheValidityCheck() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);  // the user starts the app again
        String error = AppDriver.waitForText("Error Generated");
        assertTrue(error, error.indexOf("Check your Connection Settings") >= 0);
        // After the refused check, AppConfig.mode must still be 0.
        assertEquals(0, AppConfig.mode);
        AppDriver.command("Exit");
        AppDriver.waitForEnd();
    }
}
