package obbeZa;

import javax.microedition.lcdui.Display;

/**
 * The running engine MIDlet, for the application's classes.
 */
public final class EngineContext {
    public static EngineMidlet midlet;

    /**
     * Works only after EngineMidlet.startApp has set midlet; before that it dereferences null.
     */
    public static Display getDisplay() {
        return midlet.display;
    }
}
