package obbeZa;

/**
 * The application the engine starts: initialize shows its first screen, shutdown ends it.
 */
public abstract class Application {

    public abstract void initialize();

    public abstract void shutdown();

    /**
     * Only runs shutdown; nothing here tells the MIDlet itself to end.
     */
    public final void exitApp() {
        shutdown();
    }
}
