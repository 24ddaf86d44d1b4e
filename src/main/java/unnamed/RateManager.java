package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Holds the rate table as parallel static Vectors indexed by record position; all of them must
 * keep the same length and order.
 */
public final class RateManager {
	private static Vector cpIds;
	private static Vector quoteCodes;
	private static Vector sellRates;
    private static Vector timestamps;
    private static Vector baseCodes;
    private static Vector alertFlags;
    private static String[] currencyNames;
    private static String[][] subCurrencies;
    private static byte currencyCount; 
	private AlertChecker fetcher;
	private static String[] currencyCodes;
    private Timer timer; 
    private float refreshSeconds = AppConfig.getExchangeRate();
    private byte[] dataBuffer = AppConfig.getAlertLevels();
    private byte[] intervals = new byte[] {100,50,25};
    private byte refreshMode;
    private volatile boolean busy;
    private volatile boolean dirty;
    private StartupMidlet midlet;
    private static FeedFetchTask refreshTask;
    
    private static String storeKey;
    
    private static Vector spacers;
    
    /**
     * Only acts when a refresh task exists; cancels it, then rebuilds one record per sub-currency
     * in the same order the table was loaded.
     */
    public static void saveRecords(){
    	if(refreshTask != null)
    	{
    		refreshTask.cancel();
    		
	    	Vector records = new Vector();
	    	int counter = 0;
			for(int i = 0; i<currencyNames.length; i++){
				for (int n = 0; n<subCurrencies[i].length; n++){
					// Record layout is name*sub/base@quote@id@sell@time@alert@, the form
					// parseRecords reads back after the slash.
					String row = currencyNames[i]+"*";
					row+=(subCurrencies[i][n]+"/");
					row+=((String)baseCodes.elementAt(counter)+"@");
					row+=((String)quoteCodes.elementAt(counter)+"@");
					row+=((String)cpIds.elementAt(counter)+"@");
					row+=((String)sellRates.elementAt(counter)+"@");
					row+=((String)timestamps.elementAt(counter)+"@");
					row+=((String)alertFlags.elementAt(counter)+"@");
					System.out.println("Record added: "+row);
					records.addElement(row);
					counter++;
				}
			}
			CurrencyPersistence.setRecords(records);
			saveStore();
			System.gc();
			System.out.println("Shutting down the currency timer...");
    	}
    		
    }
   
    // allows the UIs to force refresh of configurable settings
    public final void reloadSettings(){
        refreshSeconds = AppConfig.getExchangeRate() ;
        dataBuffer = AppConfig.getAlertLevels();
    }
    
	public RateManager(StartupMidlet midlet2) {
		
		this.midlet = midlet2;
		
		System.out.println("Class name: "+this.getClass().getName());
		// load the currencies from the storage
        loadCurrencies();
        // load the records from the storage
        parseRecords();
        fetcher = new AlertChecker();
        fetcher.reloadAlerts(); 
        timer = new Timer(); 
        
        scheduleRefresh(500);
        
	}
	
	 public static String[] getCodes() {
			return currencyCodes;
	}
		
	public static Vector getQuoteCodes(){
		return quoteCodes;
	}
	
	public static Vector getBuyRates(){
		return cpIds;
	}
	
	public static Vector getBaseCodes(){
		return baseCodes;
	}
	
	public static Vector getTimestamps(){
		return timestamps;
	}
	
	public static Vector getSellRates(){
		return sellRates;
	}
	
	public static Vector getSpacers(){
		return spacers;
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
    
    public final boolean isDirty() {
        return this.dirty;
    }
    
    public final void clearDirty() {
        this.dirty = false;
    }

    // per-instance views of the tables, as the refresh task reads them
    final String[] getPairCodes() { return currencyNames; }
    final String[][] getAlertValues() { return subCurrencies; }
    final String[] getIntervals() { return currencyCodes; }
    final byte getCurrentIndex() { return this.refreshMode; }
    final void setCurrentIndex(byte index) { this.refreshMode = index; }
    final byte getIndexLimit() { return currencyCount; }
    final Vector getLastPrices() { return baseCodes; }
    final Vector getAskPrices() { return quoteCodes; }
    final Vector getBidPrices() { return cpIds; }
    final Vector getHighPrices() { return sellRates; }
    final Vector getLowPrices() { return timestamps; }
    final Vector getOpenPrices() { return spacers; }
    final Vector getAlertStatuses() { return alertFlags; }
    final AlertChecker getAlertChecker() { return this.fetcher; }
    final byte[] getAlertSettings() { return this.dataBuffer; }
    final byte[] getAlertTones() { return this.intervals; }
    final StartupMidlet getMidlet() { return this.midlet; }
    final void setBusy(boolean busy) { this.busy = busy; }
    final void setError(boolean error) { this.dirty = error; }
    final boolean hasError() { return this.dirty; }
    final void setFeedLabel(String label) { storeKey = label; }
    final String getFeedDate() { return storeKey; }
	
	private static void loadCurrencies(){
        CurrencyRecordManager cpMgr = new CurrencyRecordManager();
        Vector[] cpVec = cpMgr.loadRecords();
        // The count comes from AppConfig, not from cpVec, so cpVec must hold at least that many
        // entries.
        currencyCount = (byte)AppConfig.getRefreshIndex();
        currencyCodes = new String[currencyCount];
        System.out.println("total currencies: "+currencyCount);
        currencyNames = new String[currencyCount];
        subCurrencies = new String[currencyCount][];
        System.out.println("hi...");
        for(byte j = 0; j<currencyCount; j++){
            currencyNames[j] = (String)cpVec[j].elementAt(0);
            System.out.println("main window "+currencyNames[j]);
            // Element 0 of each entry is the currency name; the rest are its sub-currencies.
            subCurrencies[j] = new String[cpVec[j].size()-1];
            for(byte p = 1; p<cpVec[j].size(); p++){
                subCurrencies[j][p-1] = (String)cpVec[j].elementAt(p);
                System.out.println(subCurrencies[j][p-1]);
            }
        }
    }
	
	private static void parseRecords(){
		Vector list = CurrencyPersistence.loadRecords();
		String rd, code, cp, rate, timestamp;
		int delimiter, subdelimiter;
		baseCodes = new Vector();
		quoteCodes = new Vector();
		cpIds = new Vector();
		sellRates = new Vector();
		timestamps = new Vector();
		spacers = new Vector();
		alertFlags = new Vector();
		for(int i = 0; i<list.size(); i++){
			rd = (String)list.elementAt(i);
			// Everything up to the first slash is skipped; a record missing any '@' field throws
			// here.
			delimiter = rd.indexOf('/');
			rd = rd.substring(delimiter+1);
			
			subdelimiter = rd.indexOf('@');
			code = rd.substring(0, subdelimiter);
			baseCodes.addElement(code);
			rd = rd.substring(subdelimiter+1);
			
			subdelimiter = rd.indexOf('@');
			cp = rd.substring(0, subdelimiter);
			quoteCodes.addElement(cp);
			rd = rd.substring(subdelimiter+1);
			
			subdelimiter = rd.indexOf('@');
			cp = rd.substring(0, subdelimiter);
			cpIds.addElement(cp);
			rd = rd.substring(subdelimiter+1);
			
			subdelimiter = rd.indexOf('@');
			rate = rd.substring(0, subdelimiter);
			sellRates.addElement(rate);
			rd = rd.substring(subdelimiter+1);
			
			subdelimiter = rd.indexOf('@');
			timestamp = rd.substring(0, subdelimiter);
			timestamps.addElement(timestamp);
			rd = rd.substring(subdelimiter+1);
			
			subdelimiter = rd.indexOf('@');
			timestamp = rd.substring(0, subdelimiter);
			alertFlags.addElement(timestamp);
			rd = rd.substring(subdelimiter+1);

			spacers.addElement(" ");
		}
		System.out.println("Rates Loaded successfully");
	}
	
    private void scheduleRefresh(float initialDelay) {
        
    	// Automatic refresh is only scheduled in mode 1; any previous task is cancelled first so
    	// only one runs.
    	if(AppConfig.getMode()==1)
    	{
    		if(refreshTask != null)
    			refreshTask.cancel();
    		
		    // refreshSeconds is converted to milliseconds, e.g. 30 seconds gives 30000.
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
   	 fetcher.reloadAlerts();
    }
    
    // user has changed their refresh mode
    public final void setRefreshMode(byte mode) {
        this.refreshMode = mode;
        this.scheduleRefresh(0);
    }
    
    // user has adjusted refresh timer
    // a negative value falls back to a 5000 ms initial delay
    public final void setRefreshSeconds(int seconds) {
        if (seconds < 0) {
            this.scheduleRefresh(5000);
        }
        else {
            // The value is passed as the initial delay in milliseconds, not seconds.
            this.scheduleRefresh(seconds);
        }
    }
    public static void markAlert(int index, boolean value){
    	alertFlags.setElementAt(""+value, index);
    	
    	System.out.println("Alert set to "+value+" at: "+index);
    }
    
    private static void saveStore(){
    	RecordStore rs = null;
       
    	try {
    		rs = RecordStore.openRecordStore("FonoFXSecurityDatabase", false);
    		int id = 3 ;
    		byte[] data = rs.getRecord(id) ;
    		String record = new String(data) ;
    		int delimiter = record.indexOf('@');
    		String key = record.substring(0, delimiter);
    			
    		// Record 3 is rewritten with storeKey and a zero counter only when its stored key
    		// differs, ignoring case.
    		if(!key.equalsIgnoreCase(storeKey)){
    			record = storeKey+"@0";
				data = record.getBytes();
				rs.setRecord(id, data, 0, data.length);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			if (rs != null) {
    				rs.closeRecordStore() ;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
   /**
    * Returns the offset of currency index in the flat tables, e.g. sub counts 2 and 3 give 5 for
    * index 2.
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
