/*
 * Holds the app-wide static state: parallel currency code and name tables, shared images,
 * conversion strings, mode flags and settings read from the record store. The static initializer
 * runs loadSettings, takes the StartupMidlet instance and sets currencyCount from the code table.
 * Any static call triggers that initializer first, so currencyCount is set before loadImages uses
 * it to size the flag arrays. initSession builds a RateManager from the controller captured there.
 * Screens read and write most fields directly; menu images and stored settings are reached through
 * getters.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class AppConfig {
	
	/**
	 * Index i here matches index i of currencyNames and of flagsSmall and flagsMedium; the table
	 * holds 24 codes, which becomes currencyCount.
	 */
	public static final String currencyCodes[] = {
		"USD", "EUR", "GBP", "JPY", "CAD", "CHF", "AUD", "NZD", "HKD", "SGD", "CNY", "INR", "KRW", "THB",
		"AED", "TWD",  "RUB", "BRL", "MXN", "ZAR", "IDR", "MYR", "HUF", "TRY"
	};

	/**
	 * Same order as currencyCodes. A new currency needs an entry in both arrays and both flag
	 * files, or createImage throws in loadImages and the images after it stay unloaded.
	 */
	public static final String currencyNames[] = {
		"United States Dollars",
		"Euro",
		"British Pounds",
		"Japan Yen",
		"Canada Dollars",
		"Switzerland Francs",
		"Australia Dollars",
		"New Zealand Dollars",
		"Honkong Dollars",
		"Singapore Dollars",
		"China Yuan Renminbi",
		"India Rupees",
		"South Korea Won",
		"Thailand Baht",
		"UAE Dirhams",
		"Taiwan New Dollars",
		"Russia Rubles",
		"Brazil Reais",
		"Mexico Pesos",
		"South Africa Rand",
		"Indonesia Rupiahs",
		"Malaysia Ringgits",
		"Hungary Forint",
		"Turkey Lira"
	};
	public static String appTitle = "Pocket Rates";
	// days of validity the welcome screen offers and the registration activates
	public static int validityDays = 30;
	public static Image selectIcon;
	public static Image deselectIcon;
	public static Image flagsSmall[];
	public static Image flagsMedium[];
	public static Image baseCurrencyLarge;
	public static Image counterCurrencyLarge;
	public static Image rightArrowIcon;
	public static Image counterCurrencyIcon;
	public static Image baseCurrencyIcon;
	public static Image animationFrames[];
	/**
	 * One image per menuLabels entry, filled by loadImages; null until then.
	 */
	private static Image menuImages[];
	public static String inputAmount = "";
	public static Image appIconSmall;
	public static Image leftArrowImage;
	/**
	 * EmailMenu opens its sub-screens only when this is 1; any other value shows its expiry notice
	 * instead.
	 */
	public static byte mode = 1;
	public static String outputAmount = "";
	public static String baseRate = "0";
	/**
	 * Each label is also a file name under /mainMenuImages/, so renaming a label needs the
	 * matching png renamed.
	 */
	private static String menuLabels[] = {
		"FX Live", "FX Calc.", "Alerts", "Metals", "History", "Email",
		"Settings", "Help", "App Power!", "About", "Exit"
	};
	public static String selectedRate = "-1";
	public static MenuCanvas currentScreen;
	public static RateManager session;
	private static byte maxCounterCurrencies = 8;
	public static Displayable currentDisplay;
	public static Image jpyFlagIcon;
	public static Image markIcon;
	private static int revokeMinutes;
	public static byte statusFlag = 0;
	/**
	 * Monospace face, plain style, small size; every list and menu draws with this font.
	 */
	public static Font listFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static byte currencyCount;
	private static byte maxBaseCurrencies = 5;
	/**
	 * Four slots filled from record 2 by loadSettings; all zero if that record is never parsed.
	 */
	private static byte alertLevels[] = new byte[4];
	/**
	 * Two slots filled from record 3 by loadSettings.
	 */
	private static byte tickerSettings[] = new byte[2];
	private static StartupMidlet controller;
	private static float refreshSeconds;
	private static byte baseCount;

	public AppConfig() {
	}

	/**
	 * Uses the controller stored by the static initializer, i.e. whatever
	 * StartupMidlet.getInstance returned when this class was loaded.
	 */
	public static void initSession() {
		session = new RateManager(controller);
	}

	public static byte getMode() {
		return mode;
	}

	/**
	 * Loads every image from the jar in a fixed order. One exception is caught for the whole
	 * method, so if a createImage fails, images loaded before it stay set and all later ones
	 * remain null. Flags come from "/currencyImages_small/<code>.png" and
	 * "/currencyImages_Medium/<code>_M.png"; for EUR the medium flag is
	 * "/currencyImages_Medium/EUR_M.png".
	 */
	public static void loadImages() {
		try {
			menuImages = new Image[menuLabels.length];
			jpyFlagIcon = Image.createImage("/currencyImages_small/JPY.png");
			markIcon = Image.createImage("/mark.png");
			leftArrowImage = Image.createImage("/leftArrow.png");
			// TRANS_ROT180 rotates the left arrow by 180 degrees, so no separate right-arrow file
			// is needed.
			rightArrowIcon = Image.createImage(leftArrowImage, 0, 0, leftArrowImage.getWidth(), leftArrowImage.getHeight(), Sprite.TRANS_ROT180);
			baseCurrencyIcon = Image.createImage("/baseCurrency.png");
			counterCurrencyIcon = Image.createImage("/counterCurrency.png");
			appIconSmall = Image.createImage("/applicationIconSmall.png");
			selectIcon = Image.createImage("/selectIcon.png");
			deselectIcon = Image.createImage("/deSelectIcon.png");
			baseCurrencyLarge = Image.createImage("/bcurrency.png");
			counterCurrencyLarge = Image.createImage("/ccurrency.png");
			System.out.println("images loaded successfully till here: ");
			// Sized from currencyCount, so the loop below walks every entry of currencyCodes.
			flagsSmall = new Image[currencyCount];
			flagsMedium = new Image[currencyCount];
			System.out.println("images loaded successfully till here: ");
            for (int i=0; i<flagsSmall.length; i++) {
                flagsSmall[i] = Image.createImage("/currencyImages_small/" + currencyCodes[i] + ".png");
                flagsMedium[i] = Image.createImage("/currencyImages_Medium/" + currencyCodes[i] + "_M.png");
                System.out.println("image successfully loaded: " + currencyCodes[i]);
            }
            for (int j = 0; j < menuImages.length; j++) {
                menuImages[j] = Image.createImage((new StringBuffer()).append("/mainMenuImages/").append(menuLabels[j]).append(".png").toString());
                System.out.println((new StringBuffer()).append("image successfully loaded: ").append(menuLabels[j]).toString());
            }
            // Ten frames named from 1.png to 10.png; k + 1 turns the zero-based index into the
            // file number, so k = 0 loads "/animation/1.png".
            animationFrames = new Image[10];
            for (byte k = 0; k < animationFrames.length; k++) {
                animationFrames[k] = Image.createImage((new StringBuffer()).append("/animation/").append(k + 1).append(".png").toString());
            }            
            System.out.println("after images initialised");
		} catch (Exception e) {
			System.out.println("Error produced at loading images in My Utility ");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shared array itself, so any change a caller makes is seen everywhere.
	 */
	public static String[] getMenuLabels() {
		return menuLabels;
	}

	public static Image[] getMenuImages() {
		return menuImages;
	}

	static byte getMaxBaseCurrencies() {
		return maxBaseCurrencies;
	}

	static byte getMaxCounterCurrencies() {
		return maxCounterCurrencies;
	}

	public static byte getCurrencyCount() {
		return currencyCount;
	}

	static {
		try {
			// loadSettings catches its own exceptions, so a missing or broken store does not stop
			// the lines below from running.
			loadSettings();
			controller = StartupMidlet.getInstance();
			// Derived from the table length (24) and kept as a byte.
			currencyCount = (byte)currencyCodes.length;
			System.out.println((new StringBuffer()).append("total currencies: ").append(currencyCount).toString());
		} catch (Exception e) {
			System.out.println("Error produced at loading images in My Utility ");
			e.printStackTrace();
		}
	}
	
	public static byte getBaseCount() {
		return baseCount;
	}

	public static void setBaseCount(byte i) {
		baseCount = i;
	}

	/**
	 * Reads records 1 to 4 in order. The first failure jumps to the catch, so fields parsed before
	 * it keep their new values and later ones keep what they had. The finally block closes the
	 * store whenever it was opened.
	 */
	public static void loadSettings() {
		RecordStore rstore = null;
		try {
			rstore = RecordStore.openRecordStore("SettingsRecordDatabase", false);
			// Records are numbered from 1. If the store is missing (open with create=false
			// throws), every setting keeps its default: refresh 0, zero levels, revoke 0.
			byte buf[] = rstore.getRecord(1);  // record 1: refresh time in seconds
			String value = new String(buf);
			// A parse failure here skips records 2 to 4 entirely.
			refreshSeconds = Float.parseFloat(value);		   
			buf = rstore.getRecord(2);       // record 2: '@'-separated alert levels
			value = new String(buf);
		    // Each '@' ends one value, and any text after the last '@' is dropped. "2@5@1@0@"
		    // stores 2, 5, 1, 0 into slots 0 to 3; "2@5" stores only 2.
		    int index = value.indexOf('@');
		    byte count = 0;
		    while(index != -1) {
		        String subString = value.substring(0, index);
		        value = value.substring(index + 1);
		        alertLevels[count] = Byte.parseByte(subString);
		        index = value.indexOf('@');
		        count++;
		    }
		    // record 3: '@'-separated ticker settings
		    count = 0;
		    buf = rstore.getRecord(3);
		    value = new String(buf);
		    System.out.println((new StringBuffer()).append("sTickerSettings(My Utility): ").append(value).toString());
		    // Parsed the same way as record 2; "1@3@" gives tickerSettings {1, 3}.
		    index = value.indexOf('@');
		    while (index != -1) {
		        String subString = value.substring(0, index);
		        tickerSettings[count] = Byte.parseByte(subString);
		        value = value.substring(index + 1);
		        index = value.indexOf('@');
		        count++;
		    }
		    buf = rstore.getRecord(4); // record 4: revoke time in minutes
		    value = new String(buf);
		    // Integer.parseInt throws on non-numeric text; the catch below logs it and
		    // revokeMinutes keeps its previous value.
		    revokeMinutes = Integer.parseInt(value);
		} catch (Exception e) {
		    System.out.println(
		            "exception in ,MyUtility, get the data");
		    e.printStackTrace();
		} finally {	try {
		                    if (rstore != null) rstore.closeRecordStore();
		                    }
		catch (Exception closeError) {
		    System.out.println(
		            "In ,my utility get the data, outer exception");
		    closeError.printStackTrace();
		    closeError.printStackTrace();
		}}
  }
	public static float getRefreshSeconds() {
		return refreshSeconds;
	}
	
	public static int getRevokeMinutes() {
		return revokeMinutes;
	}
	
	public static byte[] getAlertLevels() {
		return alertLevels;
	}
	
	public static byte[] getTickerSettings() {
		return tickerSettings;
	}

}
