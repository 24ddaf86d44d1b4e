package obbeZa;

import javax.microedition.midlet.MIDlet;

/**
 * Holds the MIDlet and the licence file; runAction switches the key file mode.
 */
final class EngineCore {
    static String fileMode = "KeyFile";
    MIDlet midletContext;
    EngineCore engine;
    LicenceFile licenceFile;

    EngineCore(EngineMidlet midlet) {
        this.midletContext = midlet;
        this.engine = this;
        this.licenceFile = new LicenceFile(this);
    }

    /**
     * Only the exact, case-sensitive text "FULL FILE" changes fileMode; other actions leave it
     * alone, and a null action throws.
     */
    final void runAction(String action) {
        if (action.equals("FULL FILE")) {
            fileMode = "FullFile";
        }
    }
}
