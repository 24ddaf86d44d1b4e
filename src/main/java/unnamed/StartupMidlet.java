/*
 * Application entry point. initialize seeds three record stores with defaults when they are empty,
 * starts the splash thread, and loads images. It then shows AuthScreen when the engine has a
 * unique key; otherwise it reads the agreement flag and shows AgreementForm or constructs a
 * WaitScreen. shutdown saves rates when a session exists and, if revoke minutes are set, registers
 * a push alarm for that many minutes ahead before calling notifyDestroyed. getInstance returns the
 * instance stored by initialize, so it is null before initialize runs.
 */
package unnamed;

import java.util.Date;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import obbeZa.EngineMidlet;

public final class StartupMidlet extends obbeZa.Application {
    private Display display;
    private static StartupMidlet instance;
    
    public static StartupMidlet getInstance() {
    	return instance;
    }
    
    public final Display getDisplay() {
        return display;
    }

    public final void initialize() {
        instance = this;
        display = obbeZa.EngineContext.getDisplay();

        RecordStore store = null;
        try {
            // Record 1 of this store is the agreement flag; "0" makes the startup path below show
            // AgreementForm.
            store = RecordStore.openRecordStore("AgreementDatabase", true);
            int numRecords = store.getNumRecords();
            // Seeding happens only on an empty store, so values saved on earlier runs are kept.
            if (numRecords == 0) {
                byte[] bytes = "0".getBytes();
                store.addRecord(bytes, 0, bytes.length);
                System.out.println(new StringBuffer().append("Record set successfully, acceptance database at starting: ").append(numRecords).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
        
        store = null;
        try {
            store = RecordStore.openRecordStore("SettingsRecordDatabase", true);
            int numRecords = store.getNumRecords();

            // Records added to a new store get ids 1 to 4 in this order; id 3, "0@1@", is the one
            // SettingsCanvas overwrites with the ticker settings.
            if(numRecords == 0){
                byte[] bytes = "300".getBytes();
                store.addRecord(bytes, 0, bytes.length);

                String defaultFlags = "0@0@0@0@";
                bytes = defaultFlags.getBytes();
                store.addRecord(bytes, 0, bytes.length);

                String tickerDefaults = "0@1@";
                bytes = tickerDefaults.getBytes();
                store.addRecord(bytes, 0, bytes.length);
                
                bytes = "0".getBytes();
                store.addRecord(bytes, 0, bytes.length);
            }
        } catch(Exception e) {
            System.out.println("exception in refresh rates, run the midlet, save the data");
            e.printStackTrace();
        } finally {
            try {
            	if(store != null){
            		store.closeRecordStore();
            	}
            } catch (Exception closeError) {
                System.out.println("In runMidlet, refresh Rates Record Manager, save the data, outer exception");
                closeError.printStackTrace();
                closeError.printStackTrace();
            }
		}
        
        store = null;
        try {
            store = RecordStore.openRecordStore("FonoFXSecurityDatabase", true);
            int numRecords = store.getNumRecords();
            // Seeds three records on first run, including one with an empty value.
            if(numRecords == 0){
                String value = "@";
                byte[] bytes = value.getBytes();
                store.addRecord(bytes, 0, bytes.length);

                value = "";
                bytes = value.getBytes();
                store.addRecord(bytes, 0, bytes.length);

                value = "NoPreviousDate@0";
                bytes = value.getBytes();
                store.addRecord(bytes, 0, bytes.length);
                
                System.out.println("Record set successfully, fono fx security database");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
        
		SplashThread dumpThread = new SplashThread(this);
		dumpThread.start();
		try {
			// Gives the splash thread half a second before images load; an interruption is
			// ignored.
			Thread.sleep(500);
		} catch(Exception e) {}
		AppConfig.loadImages();
    	boolean isKeyexist = EngineMidlet.hasUniqueKey();
    	System.out.println("isKeyexist ="+isKeyexist);
	    if(isKeyexist){
	    	String sUniqueKey = EngineMidlet.getUniqueKey();
	    	System.out.println("sUniqueKey: "+sUniqueKey);
	        AuthScreen authScreen = new AuthScreen(this);
	        authScreen.showWait(sUniqueKey);
	    } else {
	    	RecordStore agreementStore = null;
	        try {
	            agreementStore = RecordStore.openRecordStore("AgreementDatabase", true);
	            int numRecords = agreementStore.getNumRecords();
	            System.out.println(new StringBuffer().append("number of records: ").append(numRecords).toString());
	            byte[] values = new byte[1];
	            for(byte i=0;i<values.length;i++){
	                // Record ids start at 1, so value i comes from record i+1; a non-numeric
	                // record makes parseByte throw, and the exception is only printed.
	                values[i] = Byte.parseByte(new String(agreementStore.getRecord(i+1)));
	            }
	            if(values[0] == 0) {
	            	AgreementForm agreementForm = new AgreementForm(this);
	                display.setCurrent(agreementForm);
	            } else {
	            	new WaitScreen(this);
	            }
	        } catch(Exception e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                if (agreementStore != null) {
	                	agreementStore.closeRecordStore();
	                }
	                System.out.println("record store closed");
	            } catch (Exception closeError) {
	                closeError.printStackTrace();
	            }
	
	        }
	    }
        System.out.println(new StringBuffer().append("Available Memory after starting : ").append(Runtime.getRuntime().freeMemory()).toString());

    }

    public final void shutdown() {
        try {
        	if(AppConfig.session != null){
        		RateManager.saveRecords();
        	}
            int refMin = AppConfig.getRevokeMinutes();
            if(refMin != 0) {
                // Minutes are converted to milliseconds; for example, 5 minutes gives a delta of
                // 300000.
                long delta = (refMin*60)*1000;
				Date date = new Date();
				long time = date.getTime() + delta;
				PushRegistry.registerAlarm("obbeZa.EngineMidlet", time);
				System.out.println("alarm time after adding delta: "+new Date(time).toString());
            }
		} catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("destroy app called");
		// Called even when saving or alarm registration threw, because those errors are caught
		// above.
		obbeZa.EngineContext.midlet.notifyDestroyed();
	}

}
