package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordStore;

public final class RegistrationCheck {
	private StartupMidlet controller;
	private boolean registered;

	public RegistrationCheck(StartupMidlet app) {
		controller = app;
	}

	public final void markRegistered() {
		registered = true;
	}

	/**
	 * On first run (no records) it stores "yes" as record 1 and shows the splash, preceded by a
	 * success alert if markRegistered was called. On later runs the notes (PhoneSettingsList) appear
	 * if record 1 equals "yes" ignoring case; otherwise the splash is shown.
	 */
	public final void checkRegistration() {
		RecordStore store = null;
		try {
			String value = "yes";
			store = RecordStore.openRecordStore("DisplayNoteManager", true);
			int numRecords = store.getNumRecords();
			System.out.println((new StringBuffer()).append("number of records: ").append(numRecords).toString());
			byte[] bytes;
			LogoSplashCanvas screen;
			if (numRecords == 0) {
				bytes = value.getBytes();
				// The string length equals its byte count here because the text is ASCII.
				store.addRecord(bytes, 0, value.length());
				screen = new LogoSplashCanvas(controller);
				if (registered) {
					Alert alert = new Alert("Info: ", "Registration Successful", null, AlertType.INFO);
					controller.getDisplay().setCurrent(alert, screen);
				} else {
					controller.getDisplay().setCurrent(screen);
				}
			} else {
				bytes = store.getRecord(1);
				value = new String(bytes);
				if (!value.equalsIgnoreCase("yes")) {
					screen = new LogoSplashCanvas(controller);
					controller.getDisplay().setCurrent(screen);
				} else {
					controller.getDisplay().setCurrent(new PhoneSettingsList(controller));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing runs after the catch, so the store is closed on failure too.
		try {
			if (store != null) {
				store.closeRecordStore();
			}
			System.out.println("record store closed");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
