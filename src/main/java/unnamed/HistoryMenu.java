package unnamed;

/**
 * History menu: the alert history and the conversion history; Back returns to the main grid.
 */
public final class HistoryMenu extends MenuCanvas {
    private static String[] choices = { "Alerts", "FX Calc."};
    private StartupMidlet midlet;
    
    public HistoryMenu(StartupMidlet midlet, byte startOption) {
        super(choices, false);
        this.midlet = midlet;
        
        // advance to the desired item
        super.moveTo(startOption);
    }
    
    // overridden methods from the MenuCanvas
    public final void onBack() {
        // Returns to the main grid with item 4 selected, which is the menu position that opened
        // this screen.
        MainScreen mainScreen = new MainScreen(this.midlet, (byte) 4);
        this.midlet.getDisplay().setCurrent(mainScreen);
    }
    
    public final void onSelect() {
        switch (super.getCursor()) {
            case 0: // alerts screen
            {
                ViewAlertsScreen alertsScreen = new ViewAlertsScreen(this.midlet, (byte) 1, (byte) 1);
                this.midlet.getDisplay().setCurrent(alertsScreen);
                System.gc();
                break;
            }
            case 1: // FX Calculator Screen
            {
                RecentConversionsCanvas screen = new RecentConversionsCanvas(this.midlet, true, (byte) 0);
                this.midlet.getDisplay().setCurrent(screen);
                System.gc();
                break;
            }
        }
    }
}
