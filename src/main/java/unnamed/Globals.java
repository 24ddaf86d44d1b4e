package unnamed;

/**
 * Screen layout shared by all canvases: the width seen at start, and whether the current width
 * differs from it (then the soft-key labels swap sides).
 */
public final class Globals {

    public static boolean widthChanged;
    public static int referenceWidth;
}
