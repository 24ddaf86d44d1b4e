/*
 * Menu screen where choosing an entry builds the matching canvas and makes it current on the
 * midlet's display, while Back rebuilds the main screen.
 */
package unnamed;

/**
 * FX Calc. menu: entry 0 opens the last ten conversions, entry 1 a new conversion.
 */
public final class ConverterMenu extends MenuCanvas {
    private static String[] choices={"Last Ten", "New"};
    private StartupMidlet midlet; 
    
    public ConverterMenu(StartupMidlet midlet, byte cursor) {
        super(choices, false);
        this.midlet = midlet;
        // Restores the highlighted entry, so a caller returning here can pass back the index it
        // left from.
        super.moveTo(cursor);
    }
    
    public final void onSelect() {
        switch(super.getCursor()) {
        case 0 :
            RecentConversionsCanvas recentCanvas = new RecentConversionsCanvas(midlet, false, (byte) 0);
            midlet.getDisplay().setCurrent(recentCanvas);
            // Clearing the local reference before System.gc() means this method no longer holds
            // the new canvas when collection is requested.
            recentCanvas = null;
            System.gc();
            break;
        case 1 :
            CurrencyCanvas currencyCanvas = new CurrencyCanvas(midlet, (byte) 1, (byte) 0);
            midlet.getDisplay().setCurrent(currencyCanvas);
            currencyCanvas = null;
            System.gc();
            break;
        default:
    }
    }
    
    public final void onBack() {
        MainScreen ms = new MainScreen(midlet, (byte) 1);
        midlet.getDisplay().setCurrent(ms);
    }
}
