/*
 * Five-entry settings menu on MenuCanvas; onSelect opens the screen for the cursor's entry, and
 * Back opens MainScreen with 6, the index of "Settings" in AppConfig's menu labels. The refresh
 * and revoke screens are also stored in AppConfig.currentScreen before display; the other three
 * are not.
 */
package unnamed;

public final class SettingsMenu extends MenuCanvas {
	
    private StartupMidlet controller;
    /**
     * Order matches cases 0 to 4 in onSelect.
     */
    private static String[] menuLabels = {"Currency Settings", "Refresh Time", "Alert Effects", "Ticker Settings", "Revoke Application"};
    
    public SettingsMenu(StartupMidlet midlet, byte cursor) {
        super(menuLabels, false);
        controller = midlet;
        super.moveTo(cursor);
    }
    
    public final void onSelect() {
    	
    	switch(super.getCursor()) {
        
    		default:
    			break;
        	
    		case 0:
    			// Records are saved before the currency picker opens, and the picker is given this
    			// menu as an argument.
    			RateManager.saveRecords();
    			CurrencyPickerCanvas cPickerCanvas = new CurrencyPickerCanvas(controller, true, this);
    			controller.getDisplay().setCurrent(cPickerCanvas);
    			System.gc();
    			break;
    
    		case 1:
    			AppConfig.currentScreen = new RefreshRateScreen(controller);
    			controller.getDisplay().setCurrent(AppConfig.currentScreen);
    			System.gc();
    			break;
        	
    		case 2:
    			AlertEffectsCanvas alertEffectsCanvas = new AlertEffectsCanvas(controller);
    			controller.getDisplay().setCurrent(alertEffectsCanvas);
    			System.gc();
    			break;
        	
    		case 3:
    			SettingsCanvas settingsCanvas = new SettingsCanvas(controller);
    			controller.getDisplay().setCurrent(settingsCanvas);
    			System.gc();
    			break;
        	
    		case 4:
    			AppConfig.currentScreen = new RevokeSettingsScreen(controller);
    			controller.getDisplay().setCurrent(AppConfig.currentScreen);
    			System.gc();
    			break;
    	}
    }
    
    public final void onBack() {
    	MainScreen mainScreen = new MainScreen(controller, (byte)6);
        controller.getDisplay().setCurrent(mainScreen);
    }
}
