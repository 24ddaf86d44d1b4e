/*
 * Starts the engine once, then serves the application with key helpers and two info screens.
 * startApp publishes this MIDlet through EngineContext, takes its Display, and builds EngineCore,
 * which builds the licence file. It then registers the ad manager and calls StartupMidlet's
 * initialize. registrationCompleted needs core, so before startApp its failure is only printed.
 */
package obbeZa;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;
import unnamed.StartupMidlet;

/**
 * The MIDlet the host starts: it loads the licence key, sets up the ad bar and starts the
 * application. It also shows the App Power! and About screens.
 */
public class EngineMidlet extends MIDlet implements CommandListener {
    public Display display;
    public static boolean licensed = false;
    private static EngineCore core;
    private static Displayable backScreen;
    private Application application;
    private boolean destroyed = false;

    protected void startApp() {
        // A host may call startApp again after pauseApp; this guard keeps a resume from building a
        // second engine and application.
        if (this.application != null) {
            return;
        }
        // Set first: show and EngineContext.getDisplay reach this MIDlet only through this field.
        EngineContext.midlet = this;
        this.display = Display.getDisplay(this);
        core = new EngineCore(this);
        new AdManager(this, "PocketRates", "PR01");
        this.application = new StartupMidlet();
        this.application.initialize();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // destroyed lets shutdown run at most once across repeated destroyApp calls; before
        // startApp there is no application to end.
        if (!this.destroyed && this.application != null) {
            this.destroyed = true;
            this.application.shutdown();
        }
    }

    public static boolean hasUniqueKey() {
        return licensed;
    }

    public static String getUniqueKey() {
        return LicenceFile.keyValue;
    }

    public static String generateUserId() {
        // When keyValue holds "Error", the install time replaces it in place, so later
        // getUniqueKey and getImei calls return that same id.
        if (LicenceFile.keyValue.equals("Error")) {
            LicenceFile.keyValue = LicenceFile.installTime;
        }
        return LicenceFile.keyValue;
    }

    public static void registrationCompleted() {
        try {
            LicenceFile.keyLoaded = true;
            // saveKeyIfUnset gets the id generateUserId settles on; saveKeyAsync then gets
            // keyValue, which by now is that same id.
            core.licenceFile.saveKeyIfUnset(generateUserId());
            core.licenceFile.saveKeyAsync(LicenceFile.keyValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getImei() {
        return LicenceFile.keyValue;
    }

    public static String readSavedDate() {
        return new StoredValue(EngineContext.midlet, "intiliedate").get();
    }

    public static void b() {
        EngineContext.midlet.display = Display.getDisplay(EngineContext.midlet);
    }

    /**
     * App Power!: stand-in for the maker's app-store and promotion service.
     */
    public static void b(Displayable back) {
        // Set before the form shows; commandAction clears it when Back is pressed.
        m.c = true;
        show("App Power!", "Updates, more applications, sharing, reviews, ratings, bug reports and"
                + " feedback are offered by a service that this build does not reach.", back);
    }

    public static void showAbout(Displayable back) {
        MIDlet midlet = EngineContext.midlet;
        // A JAD or manifest attribute that is missing appears as "null" in the text.
        show("About", midlet.getAppProperty("MIDlet-Name") + "\nVersion "
                + midlet.getAppProperty("MIDlet-Version") + "\n"
                + midlet.getAppProperty("MIDlet-Vendor"), back);
    }

    private static void show(String title, String text, Displayable back) {
        // One slot serves both screens: each call overwrites it, and Back returns to the screen
        // the latest call was given.
        backScreen = back;
        Form form = new Form(title);
        form.append(text);
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(EngineContext.midlet);
        EngineContext.midlet.display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        // Back is the only command added, so every command lands here and returns to backScreen
        // whatever c and d are.
        m.c = false;
        this.display.setCurrent(backScreen);
    }
}
