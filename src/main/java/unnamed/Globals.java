package unnamed;

/**
 * Mutable static values shared across the whole application.
 */
public final class Globals {

    public static boolean enabled;
    public static int count;
}
