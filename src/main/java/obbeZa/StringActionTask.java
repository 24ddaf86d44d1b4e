/*
 * Calls the owner's runAction with a fixed text when run, for use on another thread.
 */
package obbeZa;

final class StringActionTask implements Runnable {
    private EngineCore owner;
    private final String text;
    
    StringActionTask(EngineCore sc, String SText) {
        this.owner = sc;
        this.text = SText;
    }

    public final void run() {
        this.owner.runAction(this.text);
    }
}
