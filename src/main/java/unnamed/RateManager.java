/*
 * Holds price data for each base currency and its sub-currencies in parallel static Vectors. Names
 * come from CurrencyRecordManager, and the '@'-separated price rows come from CurrencyPersistence,
 * which saveRecords writes back. The constructor loads that state, then schedules a FeedFetchTask
 * on its own Timer, but only when AppConfig.getMode() returns 1. The package-private accessors
 * give that task the current index, the alert settings and the busy and error flags. The Vectors
 * are indexed by a flat position that counts sub-currencies across all bases in order, and
 * countEntries turns a base index into that position.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RateManager {
	/**
	 * Each Vector holds one String per sub-currency in flat order; saveRecords walks them with one
	 * counter, so each needs at least as many elements as there are sub-currencies in total.
	 */
	private static Vector bidPrices;
	private static Vector askPrices;
	private static Vector highPrices;
    private static Vector lowPrices;
    private static Vector lastPrices;
    private static Vector alertFlags;
    private static String[] currencyNames;
    /**
     * Row i lists the sub-currency names for currencyNames[i].
     */
    private static String[][] subCurrencies;
    private static byte currencyCount; 
	private AlertChecker alertChecker;
	/**
	 * One slot per base currency, allocated empty by loadCurrencies.
	 */
	private static String[] fetchTimes;
    private Timer timer; 
    private float refreshSeconds = AppConfig.getRefreshSeconds();
    private byte[] alertSettings = AppConfig.getAlertLevels();
    private byte[] toneVolumes = new byte[] {100,50,25};
    private byte currentIndex;
    /**
     * Written through setBusy and setError and read through isBusy and hasError; volatile makes
     * each write visible across threads, such as the Timer's task thread.
     */
    private volatile boolean busy;
    private volatile boolean fetchError;
    private StartupMidlet midlet;
    /**
     * Static, so only the most recent task is tracked, even across instances; scheduleRefresh
     * cancels it before making a new one.
     */
    private static FeedFetchTask refreshTask;
    
    private static String feedDate;
    
    /**
     * Filled with one blank string per record on load.
     */
    private static Vector priceChanges;
    
    /**
     * Does nothing unless a refresh task has been scheduled; otherwise it stops the task before
     * serializing every row and updating the stored date record.
     */
    public static void saveRecords(){
    	if(refreshTask != null)
    	{
    		refreshTask.cancel();
    		
	    	Vector records = new Vector();
	    	int counter = 0;
			// The counter gives the flat position across all bases, matching the order in which
			// parseRecords appends rows.
			for(int i = 0; i<currencyNames.length; i++){
				for (int n = 0; n<subCurrencies[i].length; n++){
					// Record layout is name*sub/last@ask@bid@high@low@alert@, the form
					// parseRecords reads back after the slash.
					String row = currencyNames[i]+"*";
					row+=(subCurrencies[i][n]+"/");
					row+=((String)lastPrices.elementAt(counter)+"@");
					row+=((String)askPrices.elementAt(counter)+"@");
					row+=((String)bidPrices.elementAt(counter)+"@");
					row+=((String)highPrices.elementAt(counter)+"@");
					row+=((String)lowPrices.elementAt(counter)+"@");
					row+=((String)alertFlags.elementAt(counter)+"@");
					System.out.println("Record added: "+row);
					records.addElement(row);
					counter++;
				}
			}
			// The rows are stored before saveStore updates the date record.
			CurrencyPersistence.setRecords(records);
			saveStore();
			System.gc();
			System.out.println("Shutting down the currency timer...");
    	}
    		
    }
   
    // allows the UIs to force refresh of configurable settings
    public final void reloadSettings(){
        // The new refresh period is used only at the next scheduleRefresh, because a running task
        // keeps the interval it was scheduled with.
        refreshSeconds = AppConfig.getRefreshSeconds() ;
        alertSettings = AppConfig.getAlertLevels();
    }
    
	public RateManager(StartupMidlet midlet) {
		
		this.midlet = midlet;
		
		System.out.println("Class name: "+this.getClass().getName());
		// load the currencies from the storage
        loadCurrencies();
        // load the records from the storage
        parseRecords();
        alertChecker = new AlertChecker();
        alertChecker.reloadAlerts(); 
        // The timer must exist before scheduleRefresh uses it, and the loads above must finish
        // first so the shared Vectors are in place.
        timer = new Timer(); 
        
        scheduleRefresh(500);
        
	}
	
	 /**
	  * These getters return the live static arrays and Vectors, so a caller's changes alter the
	  * shared state.
	  */
	 public static String[] getFetchTimes() {
			return fetchTimes;
	}
		
	public static Vector getAskPrices(){
		return askPrices;
	}
	
	public static Vector getBidPrices(){
		return bidPrices;
	}
	
	public static Vector getLastPrices(){
		return lastPrices;
	}
	
	public static Vector getLowPrices(){
		return lowPrices;
	}
	
	public static Vector getHighPrices(){
		return highPrices;
	}
	
	public static Vector getPriceChanges(){
		return priceChanges;
	}
	
	public static Vector getAlertFlags(){
		return alertFlags;
	}
	
	public static String[] getCurrencyNames(){
		return currencyNames;
	}
	
    public static String[][] getSubCurrencies(){
        return subCurrencies;
    }
	
	public final boolean isBusy() {
        return this.busy;
    }
    
    public final void clearError() {
        this.fetchError = false;
    }

    // the refresh task's view of this session
    final byte getCurrentIndex() { return this.currentIndex; }
    final void setCurrentIndex(byte index) { this.currentIndex = index; }
    final byte getIndexLimit() { return currencyCount; }
    final AlertChecker getAlertChecker() { return this.alertChecker; }
    final byte[] getAlertSettings() { return this.alertSettings; }
    final byte[] getToneVolumes() { return this.toneVolumes; }
    final StartupMidlet getMidlet() { return this.midlet; }
    final void setBusy(boolean busy) { this.busy = busy; }
    final void setError(boolean error) { this.fetchError = error; }
    final boolean hasError() { return this.fetchError; }
    final void setFeedDate(String date) { feedDate = date; }
    final String getFeedDate() { return feedDate; }
	
	/**
	 * Each entries[j] holds the base name at element 0 and its sub-currencies after it, so a
	 * Vector of 4 elements gives 3 sub-currencies.
	 */
	private static void loadCurrencies(){
        CurrencyRecordManager cpMgr = new CurrencyRecordManager();
        Vector[] entries = cpMgr.loadRecords();
        // The count comes from AppConfig, not from entries, so entries must hold at least that many
        // entries.
        currencyCount = (byte)AppConfig.getBaseCount();
        fetchTimes = new String[currencyCount];
        System.out.println("total currencies: "+currencyCount);
        currencyNames = new String[currencyCount];
        subCurrencies = new String[currencyCount][];
        System.out.println("hi...");
        for(byte j = 0; j<currencyCount; j++){
            currencyNames[j] = (String)entries[j].elementAt(0);
            System.out.println("main window "+currencyNames[j]);
            subCurrencies[j] = new String[entries[j].size()-1];
            for(byte p = 1; p<entries[j].size(); p++){
                subCurrencies[j][p-1] = (String)entries[j].elementAt(p);
                System.out.println(subCurrencies[j][p-1]);
            }
        }
    }
	
	/**
	 * Each record's text after the first '/' must hold six '@'-terminated fields in the order
	 * last, ask, bid, high, low, alert; a missing '@' gives -1 to substring, which throws.
	 */
	private static void parseRecords(){
		Vector list = CurrencyPersistence.loadRecords();
		String record, lastPrice, price, highPrice, value;
		int delimiter, subdelimiter;
		lastPrices = new Vector();
		askPrices = new Vector();
		bidPrices = new Vector();
		highPrices = new Vector();
		lowPrices = new Vector();
		priceChanges = new Vector();
		alertFlags = new Vector();
		for(int i = 0; i<list.size(); i++){
			record = (String)list.elementAt(i);
			// With no '/', indexOf returns -1 and the whole record is parsed.
			delimiter = record.indexOf('/');
			record = record.substring(delimiter+1);
			
			subdelimiter = record.indexOf('@');
			lastPrice = record.substring(0, subdelimiter);
			lastPrices.addElement(lastPrice);
			record = record.substring(subdelimiter+1);
			
			subdelimiter = record.indexOf('@');
			price = record.substring(0, subdelimiter);
			askPrices.addElement(price);
			record = record.substring(subdelimiter+1);
			
			subdelimiter = record.indexOf('@');
			price = record.substring(0, subdelimiter);
			bidPrices.addElement(price);
			record = record.substring(subdelimiter+1);
			
			subdelimiter = record.indexOf('@');
			highPrice = record.substring(0, subdelimiter);
			highPrices.addElement(highPrice);
			record = record.substring(subdelimiter+1);
			
			subdelimiter = record.indexOf('@');
			value = record.substring(0, subdelimiter);
			lowPrices.addElement(value);
			record = record.substring(subdelimiter+1);
			
			subdelimiter = record.indexOf('@');
			value = record.substring(0, subdelimiter);
			alertFlags.addElement(value);
			record = record.substring(subdelimiter+1);

			// priceChanges stays aligned with the other Vectors by getting one placeholder per
			// record.
			priceChanges.addElement(" ");
		}
		System.out.println("Rates Loaded successfully");
	}
	
    /**
     * Runs only in mode 1. A cancelled TimerTask cannot be scheduled again, so a new one is built
     * each time. The interval is refreshSeconds in milliseconds, for example 30.0 gives 30000; it
     * must be at least 1 ms, or scheduleAtFixedRate throws.
     */
    private void scheduleRefresh(float initialDelay) {
        
    	if(AppConfig.getMode()==1)
    	{
    		if(refreshTask != null)
    			refreshTask.cancel();
    		
		    long interval = (long)(refreshSeconds*1000);
		    System.out.println("Refresh Time: "+refreshSeconds);
		    long delay = (long)(initialDelay);
		    refreshTask = null;
		    
		    System.gc();
		    
		    refreshTask = new FeedFetchTask(this);
		    timer.scheduleAtFixedRate(refreshTask, delay, interval);
    	}
    }
    
    // user has requested an immediate refresh
    public final void fetchNow() {
   	 // Reloads only the alert checker; the timer and refresh task are left as they are.
   	 alertChecker.reloadAlerts();
    }
    
    // user has picked a base currency group: fetch it now
    public final void refreshGroup(byte group) {
        // The group is stored before scheduling, so it is in place when the task starts with no
        // delay.
        this.currentIndex = group;
        this.scheduleRefresh(0);
    }
    
    // restarts the refresh after delay ms; a negative value falls back to 5000 ms
    public final void restartRefresh(int delay) {
        if (delay < 0) {
            this.scheduleRefresh(5000);
        }
        else {
            this.scheduleRefresh(delay);
        }
    }
    public static void markAlert(int index, boolean value){
    	// Stores "true" or "false", the text saveRecords later writes as the alert field.
    	alertFlags.setElementAt(""+value, index);
    	
    	System.out.println("Alert set to "+value+" at: "+index);
    }
    
    private static void saveStore(){
    	RecordStore rs = null;
       
    	try {
    		// The store is opened without creating it; a missing store, a missing record 3 or a
    		// record without '@' throws, and the exception is caught and printed.
    		rs = RecordStore.openRecordStore("FonoFXSecurityDatabase", false);
    		int id = 3 ;
    		byte[] data = rs.getRecord(id) ;
    		String record = new String(data) ;
    		int delimiter = record.indexOf('@');
    		String key = record.substring(0, delimiter);
    			
    		// Record 3 is rewritten with feedDate and a zero counter only when its stored key
    		// differs, ignoring case.
    		if(!key.equalsIgnoreCase(feedDate)){
    			// With feedDate null, the comparison fails and "null@0" is written.
    			record = feedDate+"@0";
				data = record.getBytes();
				rs.setRecord(id, data, 0, data.length);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			// The store is closed even after a failure, and errors from closing are only
    			// printed.
    			if (rs != null) {
    				rs.closeRecordStore() ;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
   /**
    * Returns the flat position of the first sub-currency of a base; with sub-currency counts 3, 2
    * and 4, index 2 gives 5, and index 0 gives 0.
    */
   static int countEntries(int index){
    	int countValue = 0;
    	for(int i = 0; i<index; i++){
    		countValue+=subCurrencies[i].length;
    	}
    	System.out.println("cp value: "+countValue+", for index: "+index);
    	return countValue;
    }
    
}
