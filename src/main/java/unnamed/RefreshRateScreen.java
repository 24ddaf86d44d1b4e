/*
 * Menu screen where the user picks a refresh interval from twelve fixed choices. The constructor
 * checks and scrolls to the current setting, and selecting only moves the check mark. Leaving the
 * screen writes the chosen seconds to record 1 of "SettingsRecordDatabase" when the choice
 * changed, then reloads settings, restarts the session refresh and returns to SettingsMenu.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RefreshRateScreen extends MenuCanvas {

    private StartupMidlet midlet;
    /**
     * Parallel to rateSeconds; the same index gives the label and its value in seconds.
     */
    private static String[] rateLabels = new String[]{"15 Secs", "30 Secs", "1 Min", "2 Mins", "5 Mins", "15 Mins", "30 Mins", "1 Hr", "4 Hrs", "24 Hrs", "3 Days", "Week"};
    private String[] rateSeconds = new String[]{"15", "30", "60", "120", "300", "900", "1800", "3600", "14400", "86400", "259200", "604800"};
    private byte savedRate;

    public RefreshRateScreen(StartupMidlet midletInstance) {
        super(rateLabels, true);

        midlet = midletInstance;
        try {
            String rateStr = String.valueOf(AppConfig.getRefreshSeconds());
            // A prefix match where the last match wins. For 300 seconds, "300" starts with both
            // "30" and "300", and index 4 ("300") is kept. With no match, savedRate stays 0.
            for (byte i = 0; i < rateSeconds.length; i++) {
                if (rateStr.startsWith(rateSeconds[i])) {
                    checkedIndex = i;
                    savedRate = i;

                }
            }

            moveTo(savedRate);
        } catch (Exception e) {
            System.out.println("exception in refresh rates, set the data");
            e.printStackTrace();
        }
    }

    public final void onSelect() {
        // Only moves the check mark; nothing is saved until onBack.
        checkedIndex = getCursor();


    }

    public final void onBack() {

        // An unchanged choice skips the write and the refresh restart.
        if (savedRate != checkedIndex) {
            RecordStore recStore = null;
            try {
                // false means the record store must already exist; if it does not, the exception
                // is logged and the settings are still reloaded.
                recStore = RecordStore.openRecordStore("SettingsRecordDatabase", false);
                byte[] recValue = rateSeconds[checkedIndex].getBytes();
                recStore.setRecord(1, recValue, 0, recValue.length);
            } catch (Exception e) {
                System.out.println("exception in refresh rates, save the data");
                e.printStackTrace();
            } finally {
                try {
                    if (recStore != null) {
                        recStore.closeRecordStore();
                    }
                } catch (Exception ex) {
                    System.out.println("In refresh Rates Record Manager, save the data, outer exception");
                    ex.printStackTrace();
                    ex.printStackTrace();
                }
            }

            // Reloads the saved setting so AppConfig reflects the new interval before the session
            // is told to reload.
            AppConfig.loadSettings();

            if (AppConfig.session != null) {
                AppConfig.session.reloadSettings();
                AppConfig.session.restartRefresh(5000);
            }

        }

        SettingsMenu settingsMenu = new SettingsMenu(midlet, (byte) 1);
        midlet.getDisplay().setCurrent(settingsMenu);

    }

}
