/*
 * Lets the user pick a revoke delay from a checked list. It reads the current value from AppConfig
 * on entry and writes the chosen minute count to the settings record store only when leaving with
 * a changed choice. The constructor sets both checkedIndex and savedIndex from the stored minutes,
 * onSelect moves only checkedIndex to the cursor, and onBack compares the two to decide whether to
 * write before reloading AppConfig and showing the settings menu.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * List menu for choosing after how long a setting is revoked.
 */
final class RevokeSettingsScreen extends MenuCanvas {

    private StartupMidlet midlet;
    /**
     * Entries must keep the same order and count as minuteValues, since one index picks both the
     * label and the stored value.
     */
    private static String[] labels = {"No Revoke", "After 2 Mins", "After 5 Mins", "After 15 Mins", "After 30 Mins", "After 1 Hour", "After 4 Hours", "After 24 Hours", "After 3 Days", "After a Week"};
    // Minutes stored for each entry of labels
    private String[] minuteValues = {"0", "2", "5", "15", "30", "60", "240", "1440", "4320", "10080"};
    /**
     * Index found at construction; onBack writes only when checkedIndex differs from it.
     */
    private byte savedIndex;

    /**
     * Builds the list and selects the entry matching the stored value.
     */
    public RevokeSettingsScreen(StartupMidlet root) {
        super(labels, true);
        midlet = root;

        try {
            String value = String.valueOf(AppConfig.getRevokeMinutes());

            // Matching is by prefix and the loop keeps going, so the last match wins: a stored 240
            // also starts with 2 but ends on index 6. With no match, savedIndex stays 0.
            for (byte i = 0; i < minuteValues.length; i++) {
                if (value.startsWith(minuteValues[i])) {
                    checkedIndex = i;
                    savedIndex = i;
                }
            }

            moveTo(savedIndex);

        } catch (Exception e) {
            System.out.println("exception in refresh rates, set the data");
            e.printStackTrace();
        }

    }

    /**
     * Saves the selected entry if it changed and returns to the settings menu.
     */
    public final void onBack() {
        if (savedIndex != checkedIndex) {
            RecordStore rs = null;
            try {
                // The store is opened without being created, so a missing store throws and is only
                // logged; the choice is written as text into record 4.
                rs = RecordStore.openRecordStore("SettingsRecordDatabase", false);
                byte[] b = (minuteValues[this.checkedIndex]).getBytes();
                rs.setRecord(4, b, 0, b.length);
            } catch (Exception exp) {
                System.out.println("exception in refresh rates, save the data");
                exp.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (Exception exp) {
                    System.out.println("In refresh Rates Record Manager, save the data, outer exception");
                    exp.printStackTrace();
                    exp.printStackTrace();
                }
            }
            // Reloads so AppConfig reflects the record just written.
            AppConfig.loadSettings();
        }

        SettingsMenu settingsMenu = new SettingsMenu(midlet, (byte) 4);
        midlet.getDisplay().setCurrent(settingsMenu);
    }

    public final void onSelect() {
        checkedIndex = getCursor();
    }
}
