package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//Displays the today's rates, extends Canvas for displaying the today's rates
public final class MetalRatesCanvas extends Canvas{
    
    /**
     * The order of metals, metalNames and metalImages must match, because one index picks the
     * code, the caption and the icon. The rate vectors use the same order.
     */
    private String[] metals=new String[]{"AU","AG","PT","PD"};
    private String[] metalNames=new String[]{"Gold","Silver","Platinum","Palladium"};
    /**
     * Rate entries are grouped per metal with one per currency, so the count of these codes sets
     * the stride of every rate index. Each code also names a flag image file.
     */
    private String[] currencies=new String[]{"USD","EUR"};
    /**
     * The position of a character here is its frame in digitSprite, so '0' to '9' are frames 0 to
     * 9, '.' is 10, 'N' is 11, '/' is 12 and 'A' is 13. The frames in numbers.png must follow this
     * order, and every character passed to drawDigits must appear here.
     */
    private String digits = "0123456789.N/A";
    private Font font;//font used to display string
    /**
     * Indexed by metal. Slots that are still null are not drawn.
     */
    private static String[] updateTimes;
    private byte[] settings = AppConfig.getTickerSettings();//user settings for scrolling
    /**
     * Tick periods in ms, picked by settings[1] in startTicker.
     */
    private short[] delays = new short[]{50, 100, 150};
    private short[] speeds = new short[]{9, 5, 1};
    
    private byte selectedMetal;//index to currently selected metal
    private byte selectedCurrency;//index to currently selected currency
    /**
     * Set to selectedMetal each time refreshRates starts a fetch.
     */
    private byte savedMetal;//saved index of metal during task execution
    
    private byte hmax;//no. of metals displayed along x-axis at a time.
    private byte vmax;//no. of currencies displayed along y-axis at a time
    
    private byte scrollBarWidth;//scrollbar width
    
    private byte mpos;//position of highest displayed metal
    private byte cpos;//position of topmost currency
    private byte maxMetalOffset;//max. horizontal scroll value
    private byte maxCurrencyOffset;//max. vertical scroll value
    private int fh;//font height 
    /**
     * Left and right margin, set to 3 px in computeLayout.
     */
    private int xmar;
    private int ytop;//starting y position of metal tabs
    private int tabWidth;//width of displayable metal tab
    private int listHeight;
    private String backLabel = "Back";
    private boolean busy;//flag to know whether the busy animation is displayed
    private Timer taskTimer;
    private TimerTask task;
    private StartupMidlet midlet;//stores the reference of midlet
    private Image askIcon;//ask
    private Image bidIcon;//bid
    private Image highIcon;//high
    private Image lowIcon;//low
    private Image numbersImage;
    private Sprite digitSprite;
    private Vector bids;//vector for storing prices with bids
    private Vector asks;//vector for storing prices with asking price
    private Vector highs;//vector for storing prices with highest price
    private Vector lows;//vector for storing prices with lowest price
    private Vector prices;//vector for storing last price of metal
    private Vector changes;

    private boolean showingMessage;//flag to know whether info popup is displayed
    private PriceFetchTask fetchTask;//timer task instance for fetching today's rates
    private Timer fetchTimer;//timer for defining task schedule
    private TickerTask tickerTask;
    private Timer tickerTimer;
    private int sampleWidth;//width of a sample scrolling rate entry
    private int scrollX;//x-position for scrolling rate
    /**
     * Index of the selected metal's first entry in the rate vectors. updateRateScroll sets it.
     */
    private int rateOffset;
    private int topy;//top of top line
    private Image[] metalImages;//image array for pre-cached images of metals
    private byte animFrame;//index of the busy animation frame
    /**
     * 0 shows the connection message and 1 the subscription message. Any other value gives a popup
     * with empty lines.
     */
    private byte msg;//type of info message displayed as popup
  
    private boolean topAdSelected;//flag to check whether top ad is selected
    private boolean bottomAdSelected;//flag to check whether bottom ad is selected
    
    public MetalRatesCanvas(StartupMidlet midlet) {
        super();
        animFrame = 0;
        msg = 0;
        // Full screen mode is set first so that getWidth and getHeight, read by computeLayout
        // below, cover the whole display.
        this.setFullScreenMode(true);
        AppConfig.currentDisplay = this;//set this instance as current canvas
        this.midlet = midlet;//set the midlet reference
        // The rate vectors must be filled before the first paint. paint indexes them directly and
        // needs metals.length * currencies.length = 8 entries.
        loadRates();//load the rates from store
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);//loading font 
        // Estimated width of one ticker entry, measured on a template string of the same shape as
        // a metal code, currency, price and change.
        sampleWidth = font.stringWidth("XX(ZZZ) aaa.aaaa +bbb.bbb ");//calculate space required for a scrolling rate
        fh = font.getHeight();//setting font height        
        tabWidth = font.stringWidth("XXXXXXXXX");//calculating space required to display metal cells in menu bar
        scrollBarWidth = (byte) font.charWidth('a');//setting scrollbar width
        if (scrollBarWidth > 3) {
            scrollBarWidth -= 3;
        }
        System.out.println("scroll bar width: " + scrollBarWidth);
        // computeLayout reads fh and tabWidth, so it must run after both are measured.
        computeLayout();
        
         tickerTimer = new Timer();//timer instance for defining scroll schedule
        taskTimer = new Timer();
       
        metalImages = new Image[4];
        // One try covers every image, so the first load that fails skips all later loads and
        // leaves those fields null.
        try {
            askIcon = Image.createImage("/ratesIcon/Ask.png");//loads the ask icon in ram
            bidIcon = Image.createImage("/ratesIcon/Bid.png");//loads the bid icon in ram
            highIcon = Image.createImage("/ratesIcon/High.png");//loads high icon
            lowIcon = Image.createImage("/ratesIcon/Low.png");//low icon
            numbersImage = Image.createImage("/ratesIcon/numbers.png");//numbers image array
            // Frames are 6 x 9 px, and drawDigits steps 6 px per glyph to match. Sprite needs the
            // image width to be a multiple of 6 and the height a multiple of 9.
            digitSprite = new Sprite(numbersImage, 6, 9);//creates spite from numbers image array
            //loads the metal images in ram
            for (byte y = 0; y < 4; y++) {
                metalImages[y] = Image.createImage("/metals/" + metalNames[y] + ".png");
                System.out.println("metal image loaded successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fetchTimer must exist before refreshRates schedules on it in the next line.
        fetchTimer = new Timer();
        refreshRates();//fetch the today's rates from web
        // paint indexes this array by selectedMetal, so it must be assigned before the canvas is
        // first painted.
        updateTimes = new String[metals.length];//fetch time of each metal, drawn at the top right
    }
    
    //draws the numbers without the last two characters, N/A is drawn as it is
    private void drawDigits(Graphics g, String s, int x, int y) {
        String text;
        // Any other string must have at least two characters, because the last two are cut off.
        if (!s.equalsIgnoreCase("N/A")) {
            // Drops the last two characters. For example, "1234.5678" becomes "1234.56", which is
            // 7 glyphs and 42 px wide.
            text = s.substring(0, s.length() - 2);
        } else {
            text = s;
        }
        int n = 0;
        char[] chars = text.toCharArray();//char array version of string
        for (int i = 0; i < text.length(); i++) {
            //fetching frame from number of frames
            n = digits.indexOf(chars[i]);//get the number n from digits string
            byte b = (byte) n;//convert to byte
            digitSprite.setFrame(b);//set the nth frame to sprite
            
            digitSprite.setPosition(x, y);//set the position of sprite on canvas
            digitSprite.paint(g);//paint the sprite on canvas
            // The step equals the 6 px frame width of digitSprite.
            x += 6;
        }
    }

    //update vertcal scroll amount and x position of scrolling rate according to the
    //selected metal class
    private void updateRateScroll() {
        // Rates are stored metal-major: the entries for metal selectedMetal start at selectedMetal * currencies.length,
        // then follow one per currency.
        rateOffset = selectedMetal * currencies.length;//setting vertical amount of set
        // Restarts the ticker just past the right edge so it slides in from off screen.
        scrollX = this.getWidth() + 10;//setting start position of scrolling rate
    }
    
    //load the  today's rates from recordstore to memory
    private void loadRates() {
        // Each stored record looks like "<key>/<price>@<ask>@<bid>@<high>@<low>@...". The fields
        // are taken in that order, each up to the next '@'.
        String record = "";
        MetalRatesStore store = new MetalRatesStore();//construct metal rates store object
        Vector v = store.load();//load the stored rates 
        //create vectors to be used to save metal rates
        prices = new Vector();
        asks = new Vector();
        bids = new Vector();
        highs = new Vector();
        lows = new Vector();
        changes = new Vector();
        // One record per metal/currency pair, in the same metal-major order that the back key
        // saves them in, so the index arithmetic in the drawing code stays valid.
        for (int i = 0; i < v.size(); i++) {
            record = (String) (v.elementAt(i));
            // Only the part after '/' is read, and the key before it is ignored. If there is no
            // '/', indexOf gives -1 and the whole record is parsed.
            String rest = record.substring(record.indexOf('/') + 1);
            // If a record has fewer than five '@' separators, substring throws and loading stops.
            int priceEnd = rest.indexOf('@');//record separator
            String price = rest.substring(0, priceEnd);//last price
            prices.addElement(price);
            rest = rest.substring(price.length() + 1);
            int askEnd = rest.indexOf('@');//record separator
            String ask = rest.substring(0, askEnd);//asking price
            asks.addElement(ask);
            rest = rest.substring(ask.length() + 1);
            int bidEnd = rest.indexOf('@');//record separator
            String bid = rest.substring(0, bidEnd);//bidding price
            bids.addElement(bid);
            rest = rest.substring(bid.length() + 1);
            int highEnd = rest.indexOf('@');//record separator
            String high = rest.substring(0, highEnd);//higest price
            highs.addElement(high);
            rest = rest.substring(high.length() + 1);
            int lowEnd = rest.indexOf('@');//record separtor
            String low = rest.substring(0, lowEnd);//lowest price
            lows.addElement(low);
            // The stored change field is not read back; a single space stands in until a fetch
            // fills it, and the drawing code skips it as too short.
            changes.addElement(" ");
        }
        System.out.println("Rates Loaded successfully");
    }

    //recompute fields used for display layout
    private void computeLayout() {
        xmar = 3;//spacing before first tab on menu bar
        // Tabs sit below the header, the ticker row and the metal caption; with fh = 14 this gives
        // 2 * 22 + 14 + 25 = 83.
        ytop = 2 * (fh + 8) + fh + 25;//start position fo first tab on menu bar
        int usableWidth = this.getWidth() - (xmar << 1);//actual width of canvas excluding boundaries
        // Each tab takes its width plus 4 px. For example, a 240 px canvas and tabWidth 60 give
        // (240 - 6) / 64 = 3 visible tabs.
        hmax = (byte) (usableWidth / (tabWidth + 4));//horizontal tabs which can be displayed on menu at a time
        System.out.println("no. of horizontalItems: " + hmax);
        // A positive value means some tabs are hidden and arrows are drawn; with 4 metals and 3
        // visible tabs this is 1.
        maxMetalOffset = (byte) (metals.length - hmax);//maximum value for horizontal scroll offset value
        System.out.println("max horizontal Addera: " + maxMetalOffset);
        //compute physical height reserved for display from metal tab to last line
        listHeight = (this.getHeight() - (ytop + fh + 10 + 18+ 6 + 25));
        // Each currency row is 30 px (18+6+6), so 100 px of list height gives 3 rows, then one is
        // dropped below.
        vmax = (byte) (listHeight /30);//calculate the number of entries which can be listed vertically at a time
        System.out.println("no. of vertical items: " + vmax);
        vmax--;//excluding the first loaded item
        mpos = 0;//initialize horizontal offset for first time
        cpos = 0;//initialize vertical offset for first time
        // Vertical scroll range; the scrollbar is drawn only when this is above zero.
        maxCurrencyOffset = (byte) (currencies.length - vmax);//maximum value for vertical scroll offset value
    }

    //start a new instance for repeated scrolling at a requested speed
    public final void startTicker() {
        if (tickerTask != null) {
            // Cancels the earlier task so that two tasks never move the ticker at the same time.
            tickerTask.cancel();
        }
        tickerTask = new TickerTask(this);
        // settings[1] picks the tick period from delays, so it must be 0, 1 or 2 (50, 100 or 150
        // ms).
        short period = delays[settings[1]];
        // The first tick runs 50 ms after scheduling. tickerTimer is cancelled by the back key,
        // and a cancelled java.util.Timer rejects new schedules, so this must not run after
        // leaving the screen.
        tickerTimer.schedule(tickerTask, 50, period);
    }
    
    public final void sizeChanged(int w, int h) {//is called when canvas dimensions are changed
        // Layout recomputation resets mpos and cpos, so the selection is replayed from index 0
        // with the normal step methods. This rebuilds the scroll offsets to match the new size.
        byte oldMetal = selectedMetal;//save the currently selected metal index
        byte oldCurrency = selectedCurrency;
        computeLayout();
        selectedCurrency = 0;//initially select the first currency
        selectedMetal = 0;//initially select the first metal tab
        // selectNextMetal wraps after the last metal, so this loop always reaches the saved index.
        while (selectedMetal != oldMetal) {
            selectNextMetal();//shift the metal horizontal offset and select the next metal
        }
        // Each call either clears ad focus or advances by one, and oldCurrency is never past the
        // last currency, so this loop ends.
        while (selectedCurrency != oldCurrency) {
            selectNextCurrency();//shift the currency vertical offset and select the next currency
        }
        this.repaint();
    }
    
    public final void paint(Graphics g) {//is called when required to repaint
        //setting the cutoff points for tabs
        int cw = this.getWidth();
        int ch = this.getHeight();
        //render the white background
        g.setGrayScale(255);
        g.fillRect(0, 0, cw, ch);
        
        g.setFont(font);//setting the font to be used to draw text
        //drawing the top header
        g.setColor(229, 229, 229);
        g.fillRect(0, 0, cw, fh);
        g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.LEFT | Graphics.TOP);
        //draw string in black
        g.setColor(0);
        //get the string can be displayed
        if(updateTimes[selectedMetal]!=null)
        g.drawString(updateTimes[selectedMetal], this.getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
        //draw the separator
        g.setGrayScale(201);
        g.drawLine(0, fh, cw, fh);
        g.setGrayScale(255);
        g.drawLine(0, fh + 1, cw, fh + 1);
        // The ticker row starts below the two header separator lines. getTableY exposes this
        // value.
        topy = fh + 2;
        // settings[0] == 0 turns the ticker row on.
        if (settings[0] == 0) {

            //render scrolling rate
            drawScrollingRates(g, topy);
        }
        //ad settings
        AdManager.setHighlightColor(0x7A7AFE);
        // Ads are placed between the ticker row and the footer.
        AdManager.setCoordinates(this.getWidth(), this.getHeight(), topy + fh + 4, this.getHeight() - fh - 5);
        AdManager.drawTopAd(g);
        AdManager.drawBottomAd(g);
        drawMetalTabs(g);//draws the menu bar for metal selection
        drawCurrencyRows(g);
        // The footer is drawn after the list and the ads, so anything reaching into it is painted
        // over.
        g.setColor(229, 229, 229);
        g.fillRect(0, this.getHeight() - fh - 2, this.getWidth(), fh + 2);

        g.setGrayScale(201);
        g.drawLine(0, this.getHeight() - fh - 1, this.getWidth(), this.getHeight() - fh - 1);
        g.setGrayScale(255);
        g.drawLine(0, this.getHeight() - fh, this.getWidth(), this.getHeight() - fh);

        g.setGrayScale(50);
        g.setFont(font);
        // Label placement depends on Globals.widthChanged: the back label moves beside the tabs and
        // Refresh goes to the right corner.
        if (Globals.widthChanged) {
            g.drawString("Refresh", this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString(backLabel, this.getWidth() - 1, ytop + 1, Graphics.RIGHT | Graphics.TOP);

        }else{
            g.drawString("Refresh", this.getWidth()/2, this.getHeight() - 1, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(backLabel, this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
        }
    //draw the busy animation image on the display screen when fetching of rates
    // is on progress.
        if (busy) {//if busy animation is shown
            // The busy animation takes priority and clears any info popup, so the two are never
            // drawn together.
            showingMessage = false;
            //start the animation
            g.drawImage(AppConfig.animationFrames[animFrame], this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (showingMessage) {//if info popup is shown
            int y, w;
            String h1, h2;
            switch (msg) {
                case 0:
                    h1 = "Unable to Connect to Server, ";
                    h2 = "Please try after sometime";
                    break;
                case 1:
                    h1 = "Your Zelta Subscription has Expired. ";
                    h2 = "To renew, Please visit www.zelta.example";
                    break;
                default:
                    h1 = "";
                    h2 = "";
            }
            // Centres a box of about six line heights vertically; the filled box itself is four
            // lines tall, (fh + 2) << 2.
            y = (this.getHeight() - (fh + 2) * 6) / 2;
            g.setGrayScale(80);
            g.setFont(font);
            w = font.stringWidth(h1);
            int x = (this.getWidth() - w) / 2;
            // The box is as wide as the first line plus 6 px of padding on each side, so a longer
            // second line can extend past it.
            g.fillRoundRect(x - 6, y - 5, w + 12, (fh + 2) << 2, 14, 14);
            g.setGrayScale(255);
            g.drawString(h1, x, y, Graphics.LEFT | Graphics.TOP);
            y += fh + 1;
            g.drawString(h2, x, y, Graphics.LEFT | Graphics.TOP);
            y += fh + 4;
            String s = "   OK   ";
            int okWidth = font.stringWidth(s);
            w = okWidth + 4 + 4;//4+4 for dotted side margins
            drawOkButton(g, okWidth, y, w);
        }
    }

    //draw the metal tabs for requested range
    private void drawMetalTabs(Graphics g) {
        int x = xmar,//left position of each tab
                y = ytop;//top fo tabs
        // Never draws more tabs than there are metals, even when more would fit.
        int count = Math.min(hmax, metals.length);//no. of items to be displayed
        byte metal = mpos;//initial position of metal
        g.setFont(font);
        if (maxMetalOffset > 0) {//not all metals are being displayed
            // The arrows share the caption row just above the tabs. With fh = 14 this is y = 69,
            // which equals ytop - fh = 83 - 14.
            g.drawImage(AppConfig.rightArrowIcon, this.getWidth() - 1, 2 * (fh + 8)+25, Graphics.RIGHT | Graphics.TOP);
            g.drawImage(AppConfig.leftArrowImage, this.getWidth() - 5 - AppConfig.leftArrowImage.getWidth(), 2 * (fh + 8) +25, Graphics.RIGHT | Graphics.TOP);
        }
        int selectedX = x;
        
        for (byte i = 0; i < count; i++, metal++) {//for each dispayable metal tab draw

            // The highlight is drawn only while neither ad has focus. The selected metal also
            // draws its icon and full caption above the tabs.
            if (!topAdSelected && !bottomAdSelected && selectedMetal == metal) {//if currently selected metal shift to blue
                //set the selected tab props
                g.setColor(239, 239, 254);
                g.fillRoundRect(x, y, tabWidth + 2, fh + 2, 4, 4);
                g.setColor(55, 55, 55);
                g.drawRoundRect(x, y, tabWidth + 2, fh + 2, 4, 4);
                g.setColor(13, 13, 245);
                g.drawString(metalNames[metal], x + 3, y + 1, Graphics.LEFT | Graphics.TOP);
                // The icon and the full caption sit above the tabs. With fh = 14 they are at y =
                // 63 and y = 65, and x = 19 clears the icon.
                g.drawImage(metalImages[metal], 2, 2 * (fh + 5) +25, Graphics.LEFT | Graphics.TOP);
                g.drawString(metalNames[metal] +" ("+ metals[metal] + ") ", 19, 2 * (fh + 6) +25, Graphics.LEFT | Graphics.TOP);
                // Remembers the selected tab's x, so the darker outline after the loop is drawn
                // over it.
                selectedX = x;
            } else {//draw unselected
                g.setColor(255, 255, 255);
                g.fillRoundRect(x, y, tabWidth + 2, fh + 2, 4, 4);
                //draw string
                g.setColor(100, 100, 100);
                g.drawString(metalNames[metal], x + 3, y + 1, Graphics.LEFT | Graphics.TOP);
                g.drawRoundRect(x, y, tabWidth + 2, fh + 2, 2, 2);
            }
            // Tabs step by tabWidth + 2, while computeLayout budgets tabWidth + 4 for each, so
            // hmax tabs always fit in the usable width.
            x = x + tabWidth + 2;
        }
        // When an ad has focus no tab matches, so selectedX stays at the first tab and the dark
        // outline is drawn there.
        g.setColor(80, 80, 80);
        g.drawRoundRect(selectedX, y, tabWidth + 2, fh + 2, 4, 4);
    }

    //draws the scrolling rates of the selected metal for all currencies
    private void drawScrollingRates(Graphics g, int y) {
        g.setFont(font);//set font
        g.setColor(55, 55, 55);//dark grey
        g.fillRect(0, y, this.getWidth(), fh+2);

        //draw white border
        g.setColor(255, 255, 255);
        // The rectangle runs from -1 to width + 2, so its left and right edges fall off screen and
        // only the top and bottom lines show.
        g.drawRect(-1, y, this.getWidth() + 2, fh + 2);
        int x = scrollX;//scrolling position
        // Pulls this metal's entries at rateOffset + i, so rateOffset must already match selectedMetal.
        for (byte i = 0; i < currencies.length; i++) {//for all currencies
            //metal code
            g.setColor(255, 255, 255);
            String label = metals[selectedMetal] + " ("+currencies[i]+")";
            g.drawString(label, x, y + 2, Graphics.LEFT | Graphics.TOP);
            x += font.stringWidth(label + " ");
            //price
            String text = (String)prices.elementAt(rateOffset + i);
            g.setColor(255, 255, 137);
           g.drawString(text, x, y+2, Graphics.LEFT | Graphics.TOP);
            x += font.stringWidth(text + " ");
            //change
            text = (String)changes.elementAt(rateOffset + i);
            g.setColor(0, 245, 0);
            // Changes starting with '-' are drawn red and the rest green; the string must be
            // non-empty, or charAt throws.
            if (text.charAt(0) == '-') {
                g.setColor(255, 0, 0);
            }
            // Skips placeholder changes such as the single space set at load.
            if(text.length() > 2)
            g.drawString("(" + text + ")", x, y+2, Graphics.LEFT | Graphics.TOP);
            // x advances even when the change is skipped, so the spacing between entries stays the
            // same.
            x += font.stringWidth("(" + text + ")   ");
            

        }
    }

    private void drawOkButton(Graphics g, int textWidth, int y, int buttonWidth) {
        g.setGrayScale(255);//make color of rectangele white
        // The white fill starts 2 px left of the label and is 4 px wider than the measured text.
        g.fillRoundRect((this.getWidth() - buttonWidth) / 2 - 2, y, textWidth + 4, fh + 3, 5, 7);//draw rectangle from respective positions
        g.setColor(80, 80, 80);//color the string to grey
        g.drawString("   Ok   ", (this.getWidth() - buttonWidth) / 2, y, Graphics.LEFT | Graphics.TOP);//draw the string in rectangle
    }

    private void drawCurrencyRows(Graphics g) {
        int startPos;
        int listTop = startPos = ytop + fh + 2;
        int x = xmar;
        // Width of four characters, used as the column step for the price and change text.
        int activeWidth = font.stringWidth("XXXX");
        g.setColor(13, 13, 245);
        // The frame covers vmax rows of 30 px each.
        g.drawRect(x, startPos, this.getWidth() - (x << 1), vmax * (18+6+6));
        // Rows with text are limited to the currencies that exist, while the loop below still
        // outlines all vmax rows.
        int count = Math.min(vmax, currencies.length);//no. of items to be displayed
        System.out.println(" No error till here, numbe of items displayed: " + count);
        //configure info tab 
        for (byte i = 0; i < vmax; i++, startPos = startPos + 18+ 6 + 6) {
            g.setColor(210, 210, 210);
            g.drawRect(x, startPos, this.getWidth() - (x << 1), 18+6+6);
        }

        //rate bar of the selected currency below the list
        g.setColor(55, 55, 55);
        // The rate bar is 2 + 25 + 2 = 29 px tall and starts right after the last row, at listTop
        // + vmax * 30.
        g.drawRect(x, startPos, this.getWidth() - (x << 1), 2);

        g.fillRect(x, startPos + 2, this.getWidth() - (x << 1) + 1, 25);

        g.drawRect(x, startPos + 2 + 25, this.getWidth() - (x << 1), 2);

        g.setColor(0, 237, 0);

        // The bar is split into quarters for ask, bid, high and low.
        int startPt = getWidth() / 4;
        // Digits sit 15 px into the bar and icons 3 px in, so both fit within the 25 px fill.
        int digitsY = startPos + 15;
        // Index of the selected metal/currency pair in the rate vectors: metal-major, then
        // currency.
        int counterPosition = selectedMetal * currencies.length;
        System.out.println("counterPosition before: " + counterPosition);
        counterPosition = counterPosition + selectedCurrency;
        System.out.println("CounterPosition: " + counterPosition);

        g.drawImage(askIcon, 5, startPos + 3, Graphics.LEFT | Graphics.TOP);
        // Ask is drawn at x = 5 rather than 0, keeping it off the frame edge. The other three
        // start at whole quarters of the width.
        drawDigits(g, (String) asks.elementAt(counterPosition), 5, digitsY);

        g.drawImage(bidIcon, startPt * 1, startPos + 3, Graphics.LEFT | Graphics.TOP);
        drawDigits(g, (String) bids.elementAt(counterPosition), startPt * 1, digitsY);

        g.drawImage(highIcon, startPt * 2, startPos + 3, Graphics.LEFT | Graphics.TOP);
        drawDigits(g, (String) highs.elementAt(counterPosition), startPt * 2, digitsY);

        g.drawImage(lowIcon, startPt * 3, startPos +  3, Graphics.LEFT | Graphics.TOP);
        drawDigits(g, (String) lows.elementAt(counterPosition), startPt * 3, digitsY);
        System.out.println("No error till here, after the print the rates: ");
        
        int rowY = listTop;
        byte currency = cpos;//initial position of currency
        g.setFont(font);
        int scrollSpace=0;
        if (maxCurrencyOffset > 0) {

            scrollSpace = 4;
            //draw the vertical scrollbar
            int trackHeight = (vmax * (18+6+6) - 6);//inner white part height
            // Splits the track into maxCurrencyOffset + 1 button positions; the remainder is added to the button
            // so that it reaches the bottom at the last position. For example, trackHeight = 24 and maxCurrencyOffset = 1
            // give a 12 px button.
            int buttonHeight = trackHeight / (maxCurrencyOffset + 1);//button height
            int remainder = trackHeight % (maxCurrencyOffset + 1);
            g.setColor(255, 255, 255);
            //white background
            g.fillRect(this.getWidth() - xmar - scrollSpace - 2, rowY+3, scrollSpace, trackHeight);
            //grey border
            g.setColor(210, 210, 210);
            g.drawRect(this.getWidth() - xmar - scrollSpace - 2, rowY+3, scrollSpace, trackHeight);
            //blue button
            g.setColor(122, 122, 254);
            // The button moves one buttonHeight per scroll step. At cpos = maxCurrencyOffset,
            // buttonHeight + remainder ends exactly at the bottom of the track.
            g.fillRect(this.getWidth() - xmar - scrollSpace - 2, rowY + 3 + (cpos * buttonHeight), scrollSpace, buttonHeight + remainder);
        }
        // The row's rate index is firstRate + currency, the same metal-first layout as
        // counterPosition.
        int firstRate = selectedMetal * currencies.length;
        for (byte i = 0; i < count; i++, rowY = rowY + 18+6+6, currency++) {
            if (!topAdSelected && !bottomAdSelected && selectedCurrency == currency) {//if currently selected currency shift to blue
                //set the selected row props
                g.setColor(239, 239, 254);
                // Row highlights subtract scrollSpace, so they stop short of the scrollbar when it
                // is drawn.
                g.fillRoundRect(x+4, rowY + 3, this.getWidth() - (x + 4)*2- scrollSpace-1, 24, 8, 8);
                g.setColor(13, 13, 245);
                g.drawRoundRect(x+4, rowY + 3, this.getWidth() - (x + 4)*2- scrollSpace-1 - 3, 24, 8, 8);
                g.drawRoundRect(x+3, rowY + 2, this.getWidth() - (x + 3)*2- scrollSpace-1 - 3, 26, 10, 10);

            } else {
                //draw unselected
                g.setColor(80, 80, 80);
            }
            
            try {
                // The currency flag is loaded from resources on every paint; a missing image is
                // caught below and skips the rest of that row.
                g.drawImage(Image.createImage("/currencyImages_Medium/" + currencies[currency] + "_M.png"), x + 8, rowY+6, Graphics.LEFT | Graphics.TOP);
                g.drawString(currencies[currency], x + 8 + 26 + 6, rowY+7, Graphics.LEFT | Graphics.TOP);
                g.drawString((String)(prices.elementAt(firstRate+currency)), x + 8 + 26 + 6 + activeWidth + 2, rowY+7, Graphics.LEFT | Graphics.TOP);
                
                String change=(String)(changes.elementAt(firstRate+currency));
                // Change sign picks red or green; an empty change string would throw here and be
                // caught below.
                if(change.charAt(0)=='-')
                    g.setColor(255,0,0);
                else
                    g.setColor(0,128,0);
                
                g.drawString(change, x + 8 + 26 + 11 + activeWidth + 2 + (activeWidth<<1) + 5, rowY+7, Graphics.LEFT | Graphics.TOP);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        g.setColor(55, 55, 55);
        // The outer frame is drawn again in dark grey after the rows, so it covers the light row
        // outlines along the edges.
        g.drawRect(x, listTop, this.getWidth() - (x << 1), vmax * (18+6+6));
     }

    private void selectNextCurrency() {
        // A down press while the top ad has focus only clears that focus and leaves selectedCurrency unchanged.
        bottomAdSelected = false;
        if (topAdSelected) {
            topAdSelected = false;
            if (AdManager.topShown) {
                AdManager.setBottomHighlight(false);
                AdManager.setTopHighlight(false);
            }
            return;
        }
        // On the last currency the focus moves to the bottom ad if one exists; otherwise nothing
        // changes, and the list does not wrap.
        if (selectedCurrency == currencies.length - 1) {//last currency
            if (AdManager.bottomShown) {//if bottom ad is available select it
                AdManager.setBottomHighlight(true);
                AdManager.setTopHighlight(false);
                bottomAdSelected = true;
                return;
            }
        } else if(!bottomAdSelected){
            //increase index
            selectedCurrency++;
            int windowEnd = cpos + vmax;
            // Scrolls the window down once the selection passes its last visible row.
            if (selectedCurrency >= windowEnd) {
                //if currency is out of bounds shift whole offset down
                cpos++;
            }
        }
    }

    private void selectNextMetal() {//shift metal tab offset right and increase selectedMetal index
        // Wraps from the last metal back to the first and resets the tab window.
        if (selectedMetal == metals.length - 1) {//last metal
            //shift to 0th
            selectedMetal = 0;
            mpos = 0;
        } else {
            //increase index
            selectedMetal++;
            int pos = mpos + hmax;
            if (selectedMetal >= pos) {
                //shift whole offset right
                mpos++;
                
            }
        }
        //update scroll amount and x position of rate
                updateRateScroll();
    }
    
    public final void keyPressed(int keyCode) {
        //if popup is displayed, close it; if not busy, do key action
        if (showingMessage) {
            showingMessage = false;
            this.repaint();
        } else if (!busy) {
            handleKey(keyCode);
        }
    }
    
    public final void keyRepeated(int keyCode) {//successive repetition
        //if popup is not displayed, do key action when not busy
        if (showingMessage) {
            showingMessage = false;
            this.repaint();
        } else if (!busy) {
            handleKey(keyCode);
        }
    }
    
    private void handleKey(int keyCode) {
        
        // Codes are the negative values labelled at each case. Any other key does nothing but
        // repaint.
        switch (keyCode) {
            case -7://back
                if (fetchTask != null) {//stop previous fetch task
                    fetchTask.cancel();
                }
                // the screen is left for good: its fetch, spinner and ticker timers end
                fetchTimer.cancel();
                taskTimer.cancel();
                tickerTimer.cancel();
                // Rebuilds the records in the format loadRates reads, in metal-major order, adding
                // the change as a sixth field.
                Vector v=new Vector();
                int index=0;
                // The index runs metal by metal, then currency by currency, matching the order
                // loadRates reads back.
                for(int i=0;i<metals.length;i++)
                    for(int j=0;j<currencies.length;j++)
                    {
                        // The key before '/' holds the metal and the currency joined by '*'.
                        // loadRates skips it when reading.
                        String record=metals[i]+"*"+currencies[j]+"/";
                        record+=prices.elementAt(index)+"@"+asks.elementAt(index)+"@"+bids.elementAt(index)+"@"+highs.elementAt(index)+"@"+lows.elementAt(index)+"@"+changes.elementAt(index)+"@";
                        System.out.println("Record added: "+record);
                        v.addElement(record);
                        index++;
                    }
                new MetalRatesStore();
                MetalRatesStore.save(v);
                //show the main screen in place of current canvas
                System.gc();
                MainScreen mainScreen=new MainScreen(midlet,(byte) 3);
                midlet.getDisplay().setCurrent(mainScreen);
                System.gc();
                break;
            case -5:
            case -6://refresh
                // Select and the right soft key act on whichever element has focus: an ad, or
                // otherwise a refresh.
                if (topAdSelected) {//if top ad selected
                    AdManager.clickTopAd();
                } else if (bottomAdSelected) {//if bottom ad selected
                    AdManager.clickBottomAd();
                } else {
                    refreshRates();
                    this.repaint();
                }
                break;
            case -4://right
                //do respective key action and update
                if (!bottomAdSelected && !topAdSelected) {
                    selectNextMetal();
                }
                break;
            case -3://left
                if (!bottomAdSelected && !topAdSelected) {
                    if (selectedMetal == 0) {//first metal
                        //shift to last metal tab
                        selectedMetal = (byte) (metals.length - 1);
                        // This shows the last hmax tabs with the last one selected. With 4 metals
                        // and 3 visible, mpos becomes 1, and when all tabs fit it is clamped to 0.
                        mpos = (byte) (metals.length - hmax);
                        if (mpos < 0) {
                            mpos = 0;
                        }
                    } else {
                        //decrease index
                        selectedMetal--;
                        // Scrolls the tab window left when the selection moves before its first
                        // visible tab.
                        if (selectedMetal < mpos) {
                            //shift whole offset left
                            mpos--;
                             
                        }
                    }
                    //update scroll amount and x position of rate
                    updateRateScroll();
                }
                break;
            case -2://down
                selectNextCurrency();
                break;
            case -1://up
                topAdSelected = false;
                if (bottomAdSelected) {
                    bottomAdSelected = false;
                    if (AdManager.bottomShown) {
                        AdManager.setBottomHighlight(false);
                        AdManager.setTopHighlight(false);
                    }
                } else if (selectedCurrency == 0) {
                    if (AdManager.topShown) {
                        AdManager.setBottomHighlight(false);
                        AdManager.setTopHighlight(true);
                        topAdSelected = true;
                    }
                } else if(!topAdSelected)
                {
                    selectedCurrency--;
                    if (selectedCurrency < cpos) {//shift list up
                        cpos--;
                    }
                }
                break;
        }
        this.repaint();
    }
    
    //fetches the latest rates from server
    private void refreshRates() {
        
        //display popup window with animation, set popup index
        if (AppConfig.getMode() == 1) {
            // Saves the selected metal before a fetch starts.
            savedMetal = selectedMetal;
            // Cancels the earlier fetch so that only one repeating fetch task is scheduled.
            if (fetchTask != null) {
                cancelFetchTask();
            }
            
            // busy is set before scheduling, so keys are ignored and the spinner shows from the
            // next paint.
            busy = true;
            //kill previous thread
            fetchTask = null;
            System.gc();
            //create task
            fetchTask = new PriceFetchTask(this);
            //create timer for firing task every 2 minutes with initial delay 100ms
            fetchTimer.scheduleAtFixedRate(fetchTask, 100, 120000);
            // The ticker restarts from the right edge whenever a fetch is started.
            updateRateScroll();            
        } else if (AppConfig.mode == -1) {
            showingMessage = true;
            msg = 1;
        } else {
            //show error message
            showingMessage = true;
            System.out.println("status unknown , metal feed");
            msg = 0;
        }
    }

    private void cancelFetchTask() {
        fetchTask.cancel();
    }
    
    /**
     * These static accessors return the fields themselves rather than copies, so changes made
     * through them show on the next paint.
     */
    static int getScrollX(MetalRatesCanvas canvas) {
        return canvas.scrollX;
    }

    static String[] getCurrencies(MetalRatesCanvas canvas) {
        return canvas.currencies;
    }

    static int getSampleWidth(MetalRatesCanvas canvas) {
        return canvas.sampleWidth;
    }

    static void setScrollX(MetalRatesCanvas canvas, int value) {
        canvas.scrollX = value;
    }

    static short[] getSpeeds(MetalRatesCanvas canvas) {
        return canvas.speeds;
    }

    static byte[] getSettings(MetalRatesCanvas canvas) {
        return canvas.settings;
    }

    static int getTableY(MetalRatesCanvas canvas) {
        return canvas.topy;
    }

    static int getLineHeight(MetalRatesCanvas canvas) {
        return canvas.fh;
    }

    static void setAnimFrame(MetalRatesCanvas canvas, byte frame) {
        canvas.animFrame = frame;
    }

    static byte getAnimFrame(MetalRatesCanvas canvas) {
        return canvas.animFrame;
    }

    static void setAnimationTask(MetalRatesCanvas canvas, TimerTask value) {
        canvas.task = value;
    }

    static Timer getTaskTimer(MetalRatesCanvas canvas) {
        return canvas.taskTimer;
    }

    static TimerTask getAnimationTask(MetalRatesCanvas canvas) {
        return canvas.task;
    }

    static void setBusy(MetalRatesCanvas canvas, boolean value) {
        canvas.busy = value;
    }

    static String[] getMetalCodes(MetalRatesCanvas canvas) {
        return canvas.metals;
    }

    static byte getSavedMetalIndex(MetalRatesCanvas canvas) {
        return canvas.savedMetal;
    }

    static void setSavedMetalIndex(MetalRatesCanvas canvas, byte value) {
        canvas.savedMetal = value;
    }

    /**
     * The fetch times are static, so they are shared by every instance; the constructor replaces
     * them with one empty slot per metal.
     */
    static String[] getUpdateTimes() {
        return updateTimes;
    }

    static Vector getPriceChanges(MetalRatesCanvas canvas)
    {
        return canvas.changes;
    }

    static Vector getPrices(MetalRatesCanvas canvas) {
        return canvas.prices;
    }

    static Vector getAsks(MetalRatesCanvas canvas) {
        return canvas.asks;
    }

    static Vector getBids(MetalRatesCanvas canvas) {
        return canvas.bids;
    }

    static Vector getHighs(MetalRatesCanvas canvas) {
        return canvas.highs;
    }

    static Vector getLows(MetalRatesCanvas canvas) {
        return canvas.lows;
    }
    
    static void setShowingMessage(MetalRatesCanvas canvas, boolean value) {
        canvas.showingMessage = value;
    }

    static void resetMessageType(MetalRatesCanvas canvas, byte value) {
        canvas.msg = 0;
    }
}
