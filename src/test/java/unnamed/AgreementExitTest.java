package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Exit on the agreement ends the app, and the host shows its launcher again. */
public class AgreementExitTest {
    @Test
    public void exitEndsTheApp() throws Exception {
        AppDriver.start();
        AppDriver.waitFor(AgreementForm.class);
        AppDriver.command("Exit");
        // Once the app ends, the emulator's launcher list becomes the current screen.
        AppDriver.waitFor(javax.microedition.lcdui.List.class);
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
    }
}
