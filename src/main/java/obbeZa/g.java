package obbeZa;

import javax.microedition.lcdui.Displayable;

/**
 * The screen to return to from App Power!.
 */
public final class g {
    /**
     * Static, so one return screen is shared by the whole application.
     */
    public static Displayable a;
}
