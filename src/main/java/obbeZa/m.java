package obbeZa;

/**
 * App Power! state: c is set while its screen is open, k is 1 while it opens its own screen.
 */
public final class m {
    public static boolean c;
    /**
     * k starts at 1 and c starts false, before App Power! opens.
     */
    public static int k = 1;
}
