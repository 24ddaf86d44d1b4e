/*
 * Draws a full-screen grid of menu icons with labels from AppConfig, keeps one item selected,
 * scrolls the grid a whole row at a time and opens a screen for the chosen item. layoutGrid
 * derives the row and column counts, the total number of rows, the scroll limit and the page size
 * from the canvas size. The constructor and sizeChanged both call it and then step
 * advanceSelection from index 0 up to a target index, so scrollOffset always matches the
 * selection. Each key updates selectedIndex, scrollOffset and the two ad-focus flags, then
 * repaints. paint reads those fields and leaves the ad areas to AdManager.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obbeZa.EngineMidlet;

public final class MainScreen extends Canvas {
	/**
	 * Static, so every MainScreen shares one timer; startTimer creates it at most once.
	 */
	private static Timer refreshTimer;
    
    private StartupMidlet midlet;
    /**
     * Labels and icons are read with the same index, so itemIcons must be at least as long as
     * itemNames.
     */
    private String[] itemNames = AppConfig.getMenuLabels();
    private Image[] itemIcons = AppConfig.getMenuImages();
    private byte cellWidth = 50;
    private byte cellHeight = 50;
    /**
     * Used as a divisor by layoutGrid and the key handling, so the canvas must be at least 82
     * pixels wide for the count to be above zero.
     */
    private byte columns;
    private byte rows;
    /**
     * Largest value scrollOffset may take, in rows; 0 when every row fits on screen.
     */
    private byte scrollMax;
    /**
     * Index of the first visible row, not of an item; the first visible item is scrollOffset *
     * columns.
     */
    private byte scrollOffset;
    /**
     * Number of items that fit on one screen (rows * columns); advanceSelection and down movement
     * scroll when the selection reaches this far past the first visible item.
     */
    private byte pageSize;
    private byte totalRows;
    private byte lineHeight;
    private Font font;
    /**
     * Zero-based index into itemNames; the select key dispatches on this value plus one.
     */
    private byte selectedIndex;
    private Display display;
    /**
     * While either ad flag is set, no grid item is highlighted and the select keys click that ad
     * instead.
     */
    private boolean topAdFocused;
    private boolean bottomAdFocused;
    static int startCount=0;
   
    // constructor for the Main Screen
    public MainScreen(StartupMidlet midlet, byte desiredSelection) {
        setFullScreenMode(true);
        this.midlet = midlet;
        this.display = this.midlet.getDisplay();
        AppConfig.currentDisplay = this;
        
        // initialize text metrics
        font = AppConfig.listFont;
        // Kept as a byte, so a font taller than 127 pixels would wrap to a negative height.
        lineHeight = (byte) font.getHeight();
        
        // Must run before the selection loop, because advanceSelection relies on columns and
        // pageSize.
        this.layoutGrid();
        // Both highlights are cleared so AdManager matches the two focus flags, which start out
        // false.
        AdManager.setBottomHighlight(false);
        AdManager.setTopHighlight(false);
        
        // Advance to the desired menu item
        while (selectedIndex != desiredSelection) {
            // Ends only if desiredSelection lies in 0..itemNames.length-1; advanceSelection wraps
            // past the last item, so any other value never matches.
            this.advanceSelection();
        }
    }

    // Calculates grid layout based on current display dimensions and settings
    private void layoutGrid(){
        // Subtracts three text lines (lineHeight + 3 each) and a further 50 pixels; for example a
        // height of 320 with lineHeight 16 leaves 320 - 57 - 50 = 213.
        short availH = (short)(getHeight()- 3*(lineHeight + 3) - 50);
        // Each row is counted as 58 pixels here, so 213 gives 3 rows.
        rows = (byte)(availH/(cellHeight + 10 - 2));
        
        System.out.println("in main screen canvas, bVerticalNumber: "+rows);
        // Each column takes cellWidth + 22 = 72 pixels, so a width of 240 gives (230) / 72 = 3
        // columns.
        columns = (byte)((getWidth() - 10)/(cellWidth + 20 + 2));
        System.out.println("in main screen canvas, bHorizontalNumber: "+columns);
        
        // totalRows is the number of icon rows: ceil(items / columns), e.g. 11 items in 3
        // columns gives 2 + 1 = 4 ... computed as 3 full rows plus 1 partial row.
        totalRows = (byte)((itemNames.length%columns));
        
        // The remainder becomes a 0 or 1 flag for a partly filled last row.
        if(totalRows!=0){
        	totalRows = 1;
        }
        
        // Adds the full rows: 11 items in 3 columns give 11 / 3 = 3 full rows plus 1 partial row,
        // so totalRows is 4.
        totalRows = (byte)(totalRows+(itemNames.length/columns));
        
        // With totalRows 4 and rows 3, the view can scroll down by one row, so scrollMax is 1.
        scrollMax = (byte) (totalRows - rows);
        
        // When all rows fit, the subtraction is negative and is clamped so no scrollbar is drawn.
        if (scrollMax < 0) {
        	scrollMax = 0;
        }
        // For example, 3 rows and 3 columns show 9 items at once.
        pageSize = (byte)(rows * columns);
    }

    /**
     * Keeps the same selected item across a size change, although the grid may now have a
     * different number of columns.
     */
    public final void sizeChanged(int newWidth, int newHeight) {
        // Globals.widthChanged decides which soft-key label layout paint uses, based on whether the
        // width matches Globals.referenceWidth.
        if(Globals.referenceWidth != this.getWidth()){
    		Globals.widthChanged = true;
    	} else {
    		Globals.widthChanged = false;
    	}
        
        // Re-layout grid dimensions for the new size
    	byte savedIndex = selectedIndex;
        // The new layout must exist before the replay below, since advanceSelection scrolls by the
        // new pageSize.
        this.layoutGrid();
        
        // Move selection to the correct new position
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        while (selectedIndex != savedIndex) {
            this.advanceSelection();
        }
        
        this.repaint();
    }

    public final void paint(Graphics gc) {
        // Full-screen mode is set again on every paint, not only in the constructor.
        setFullScreenMode(true);
        
        // Clear the background
        gc.setColor(0xFFFFFF);
        gc.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        // draw the header
        this.drawHeader(gc, this.lineHeight + 1);
        
        // draw the menu grid
        int yOffset = 2 * lineHeight + 8 + 25;
        // Centers the grid: with width 240 and 3 columns, (240 - 216) / 2 = 12, then 5 more gives
        // 17; yOffset above places the first row below the header and the selected-item label.
        int xOffset = xOffset = (getWidth() - (cellWidth + 20 + 2) * columns)/2;
        xOffset = xOffset + 5;
        int cursor = xOffset;
        // Only the scrollbar height uses this; the item loop below runs over rows.
        byte visibleRows = (byte) Math.min(rows, totalRows);
        // The first item drawn is the first one in the top visible row; with scrollOffset 1 and 3
        // columns it is item 3.
        byte itemIndex = (byte) (scrollOffset * columns);
        
        // draw the scrollbar
        if (scrollMax > 0) {
            // The track spans the visible rows; for 3 rows it is 3 * 65 - 5 = 190 pixels tall.
            int h = visibleRows * (cellHeight + 15) - 5;
            int w = 4;
            int x = getWidth() - w - 3;
            int y = yOffset + 3;
            
            // The track is split into scrollMax + 1 equal slots, and the remainder is added to the
            // thumb so it reaches the bottom of the track in the last position; with h 190 and
            // scrollMax 1, each slot is 95 and the remainder is 0.
            int range = h / (scrollMax + 1);
            int size = h%(scrollMax+1);
            gc.setColor(0xFFFFFF);
            gc.fillRect(x, y, w, h);
            gc.setColor(0xD2D2D2);
            gc.drawRect(x, y, w, h);
            gc.setColor(0x0080C0);
            gc.fillRect(x, y + scrollOffset * range, w, range + size);
        }
        
        // Runs over every layout row even when fewer items remain.
        for (byte row = 0; row < rows; row++) {
            for (byte col = 0; col < columns; col++) {
                // Leaves only the column loop; each later row then breaks at once, so nothing is
                // drawn past the last item.
                if (itemIndex >= itemNames.length){
                    break;
                }
                
                if(!this.topAdFocused&&!this.bottomAdFocused){
                    if (itemIndex == selectedIndex) {
                        gc.setColor(0x0080C0);
                        gc.drawRoundRect(cursor - 2, yOffset - 2, cellWidth + 4, cellHeight + 4, 8, 8);
                        gc.drawRoundRect(cursor - 3, yOffset - 1, cellWidth + 6, cellHeight + 2, 10, 10);
                        gc.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        gc.setColor(0x000000);
                        // The selected item's label is drawn once, centered in the band under the
                        // header, not under its icon.
                        gc.drawString(itemNames[itemIndex], this.getWidth()/2, lineHeight + 4 + 25, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                
                gc.drawImage(itemIcons[itemIndex], cursor, yOffset, Graphics.LEFT | Graphics.TOP);
                
                // The column step matches the 72-pixel column width that layoutGrid divides by.
                cursor += (cellWidth + 20 + 2);
                itemIndex++;
            }
            
            // Rows are stepped by cellHeight + 10 pixels.
            yOffset += (cellHeight + 10);
            cursor = xOffset;
        }
        
        // draw the bottom bar
        gc.setColor(0xE5E5E5);
        // The bottom bar is lineHeight + 2 tall, flush with the bottom edge.
        gc.fillRect(0, this.getHeight() - lineHeight - 2, this.getWidth(), lineHeight + 2);
        gc.setGrayScale(201);
        gc.drawLine(0, this.getHeight() - lineHeight - 1, this.getWidth(), this.getHeight() - lineHeight - 1);
        gc.setGrayScale(255);
        gc.drawLine(0, this.getHeight() - lineHeight, this.getWidth(), this.getHeight() - lineHeight);
        gc.setGrayScale(50);
        gc.setFont(font);
        
        // When the width differs from the reference width, "Select" goes to the bottom right and
        // "Exit" to the top right; otherwise they sit at the bottom left and bottom right.
        if(Globals.widthChanged){
        	gc.drawString("Select", this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
        	gc.drawString("Exit", this.getWidth() - 1, 0, Graphics.RIGHT | Graphics.TOP);
        } else {
        	gc.drawString("Select", 1, this.getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
        	gc.drawString("Exit", this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
        }

        AdManager.setHighlightColor(0x7A7AFE);
        // The canvas size and two y positions, one just below the header and one just above the
        // bottom bar, are passed before both ad draw calls.
        AdManager.setCoordinates(this.getWidth(), this.getHeight(), lineHeight + 2, this.getHeight() - lineHeight - 4);
        AdManager.drawTopAd(gc);
        AdManager.drawBottomAd(gc);
    }

    /**
     * The y argument is the bottom edge of the header band; a grey line is drawn at y and a white
     * one at y + 1.
     */
    private void drawHeader(Graphics gc, int y) {
        gc.setFont(font);
        
        // draw the header background
        gc.setColor(0xE5E5E5);
        gc.fillRect(0, 0, this.getWidth(), y);
        gc.setGrayScale(201);
        gc.drawLine(0, y, this.getWidth(), y);
        
        // draw the application icon
        gc.setGrayScale(255);
        gc.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.LEFT | Graphics.TOP);
        
        // draw the application title
        gc.setColor(0x000000);
        // The title starts 2 pixels to the right of the small icon, which is drawn at x = 1.
        gc.drawString(AppConfig.appTitle, 1 + AppConfig.appIconSmall.getWidth() + 2, 0, Graphics.LEFT | Graphics.TOP);
        
        // draw the bottom line
        gc.setGrayScale(255);
        gc.drawLine(0, y + 1, this.getWidth(), y + 1);
    }

   
    /**
     * Later calls do nothing while the timer exists; the task first runs after 500 ms and then
     * every 120000 ms, that is every two minutes.
     */
    public static void startTimer()
    {
    	if(refreshTimer == null)
    	{
    		System.out.println("-----------------------startTimer--------"+startCount);
    		refreshTimer = new Timer(); 
    		refreshTimer.schedule(new CounterTimerTask(),500, 120000); 
    	}
    }
    
    
    /**
     * Every key, handled or not, ends with a repaint.
     */
    private void handleKey(int keyCode) {
        switch (keyCode) {
            default:
                break;
        	// Saves the rates only when a session exists, then clears it so a later save is
        	// skipped; any exception during shutdown is only printed.
        	case -7:
        		try{
        			if(AppConfig.session != null){
        				RateManager.saveRecords();
        				AppConfig.session = null;
        			}
                    System.gc();
        			this.midlet.shutdown();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        		break;
            case -1:
                // Pressing up always drops top-ad focus first; the top-row check below turns it on
                // again when the top ad is shown.
                this.topAdFocused = false;
                if(this.bottomAdFocused){
                    this.bottomAdFocused = false;
                    if(AdManager.bottomShown){
                        AdManager.setBottomHighlight(false);
                        AdManager.setTopHighlight(false);
                    }
                }else{
                    // From the top row, focus moves to the top ad only when it is shown; otherwise
                    // the key changes nothing.
                    if((selectedIndex/columns) == 0){
                        if(AdManager.topShown){
                            AdManager.setBottomHighlight(false);
                            AdManager.setTopHighlight(true);
                            this.topAdFocused = true;
                        }
                    }else{
                        if(!this.topAdFocused){
                            if ((selectedIndex - columns) < 0) {
                                selectedIndex = (byte) ((totalRows*columns)+(selectedIndex - columns));
                                if(selectedIndex>itemNames.length-1){
                                    selectedIndex = (byte)(itemNames.length-1);
                                }
                                scrollOffset = (byte) (totalRows - rows);
                                if (scrollOffset < 0) {
                                    scrollOffset = 0;
                                }
                            } else {
                                // Moves up one row and scrolls up when the new index lies above
                                // the first visible item; for example, with 3 columns,
                                // scrollOffset 1 and selection 4, the new index 1 is below 3, so
                                // scrollOffset becomes 0.
                                selectedIndex =(byte)(selectedIndex - columns);
                                if (selectedIndex < scrollOffset * columns) {
                                	scrollOffset--;
                                }
                            }
                        }
                    }
                }
                break;
            case -2:
                this.bottomAdFocused = false;
                if(this.topAdFocused){
                    this.topAdFocused = false;
                    if(AdManager.topShown){
                        AdManager.setBottomHighlight(false);
                        AdManager.setTopHighlight(false);
                    }
                }else{
                    // From the last row, focus moves to the bottom ad only when it is shown.
                    if((selectedIndex/columns) == totalRows-1){
                        if(AdManager.bottomShown){
                            AdManager.setBottomHighlight(true);
                            AdManager.setTopHighlight(false);
                            this.bottomAdFocused = true;
                        }
                    }else{
                        if(!this.bottomAdFocused){
                            if ((selectedIndex + columns) >= totalRows*columns) {
                                selectedIndex = (byte) ((selectedIndex + columns)%(totalRows*columns));
				scrollOffset = 0;
                            } else {
                                // The scroll test runs before the clamp: with 11 items, 3 columns
                                // and pageSize 9, moving down from 8 gives 11, which scrolls to
                                // offset 1 and is then clamped to the last item, 10.
                                selectedIndex =(byte)(selectedIndex + columns);
                                if (selectedIndex >= scrollOffset*columns+pageSize) {
                                   scrollOffset++;
                                }
                                if(selectedIndex>itemNames.length-1){
                                    selectedIndex = (byte)(itemNames.length-1);
                                }
                            }
                        }
                    }
                }
                break;
            // Both key codes act as select.
            case -5:
            case -6:
                if(this.topAdFocused){
                    AdManager.clickTopAd();
                }else if(this.bottomAdFocused){
                    AdManager.clickBottomAd();
                }else{
                    // The cases are one-based, so case 1 is item 0.
                    switch (selectedIndex + 1) {
                     
                    case 1: // currency rates
                    {
                        // With no stored currency records, the picker is shown first; otherwise
                        // the rates screen is opened directly.
                        CurrencyRecordManager cpMgr = new CurrencyRecordManager();
                        int size =cpMgr.countRecords();
                        if(size==0){
                            CurrencyPickerCanvas pickerScreen = new CurrencyPickerCanvas(this.midlet, false, this);
                            this.midlet.getDisplay().setCurrent(pickerScreen);
                        }else{
                            RatesCanvas ratesScreen = new RatesCanvas(this.midlet);
                            this.midlet.getDisplay().setCurrent(ratesScreen);
                        }
                        
                        break;
                    }
                	case 2:
                	{
                		// The menu screens for cases 2, 5, 6 and 7 are also stored in
                		// AppConfig.currentScreen before they are shown.
                		AppConfig.currentScreen = new ConverterMenu(this.midlet, (byte) 0);
                		this.midlet.getDisplay().setCurrent(AppConfig.currentScreen);
                		break;
                	}
                    case 3: // show alerts
                    {
                        ViewAlertsScreen alertsScreen = new ViewAlertsScreen(this.midlet, (byte) 0, (byte) 0);
                        this.midlet.getDisplay().setCurrent(alertsScreen);
                        System.gc();
                        break;
                    }
                    case 4: {

                        MetalRatesCanvas metalRates = new MetalRatesCanvas(this.midlet);
                        this.midlet.getDisplay().setCurrent(metalRates);

                        break;
                    }
                    case 5:
                    {
                        AppConfig.currentScreen = new HistoryMenu(this.midlet, (byte) 0);
                        this.midlet.getDisplay().setCurrent(AppConfig.currentScreen);
                        
                        break;
                    }
                    case 6: // History Menu
                    {
                        AppConfig.currentScreen = new EmailMenu(this.midlet, (byte) 0);
                        this.midlet.getDisplay().setCurrent(AppConfig.currentScreen);
                        System.gc();
                        break;
                    }
                    case 7:
                    {
                    	AppConfig.currentScreen = new SettingsMenu(this.midlet, (byte) 0);
                        this.midlet.getDisplay().setCurrent(AppConfig.currentScreen);
                        System.gc();
                       
                        break;
                    }
                    case 8: // help screen
                    {
                        HelpScreen helpScreen = new HelpScreen(this.midlet);
                        this.midlet.getDisplay().setCurrent(helpScreen);
                        break;
                    }
                    case 9: // register
                    {
                    	EngineMidlet.b();
                    	String cp = "" + AppConfig.baseRate;
                    	obbeZa.m.c = false;
                    	if (obbeZa.m.k == 1) {
                    		EngineMidlet.b(this);
                    	} else {
                    		display.setCurrent(obbeZa.g.a);
                    	}
                    	// remember this screen to return to it later
                    	obbeZa.g.a = this;
                    	break;
                    }
                    case 10:{
                    	EngineMidlet.b();
                    	String cp = "" + AppConfig.baseRate;
                    	EngineMidlet.showAbout(this);
                    	break;
                    }
                    case 11: // quit
                    {
                        // Same save-and-shutdown path as the -7 key.
                        try{
                        	if(AppConfig.session != null){
                        		RateManager.saveRecords();
                        		AppConfig.session = null;
                        	}
                            System.gc();
                            this.midlet.shutdown();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            break;
        case -3:
            // Moving left from the first item wraps to the last one and scrolls to the last page;
            // with totalRows 4 and rows 3, scrollOffset becomes 1.
            if (selectedIndex == 0) {
                selectedIndex = (byte) (itemNames.length - 1);
                scrollOffset = (byte) (totalRows - rows);
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                break;
            }
            // Otherwise it steps back one item and scrolls up a row when the item leaves the top
            // visible row.
            selectedIndex = (byte) (selectedIndex - 1);
            if (selectedIndex < scrollOffset * columns) {
            	scrollOffset--;
            }
            break;
        case -4:
            this.advanceSelection();
            break;
        }
        this.repaint();
    }
    
	/**
	 * Pressed and repeated keys share handleKey, so holding a direction keeps moving the
	 * selection.
	 */
	public final void keyPressed(int keyCode) {
		this.handleKey(keyCode);
	}
	
	public final void keyRepeated(int keyCode) {
		this.handleKey(keyCode);
	}
    
    /**
     * Wraps from the last item to the first, resetting the scroll; otherwise it scrolls one row
     * down once the index reaches the end of the page, for example 8 to 9 with pageSize 9 and
     * scrollOffset 0.
     */
    private void advanceSelection() {
        if (selectedIndex == itemNames.length - 1) {
            selectedIndex = 0;
            scrollOffset = 0;
            return;
        }
        
        this.selectedIndex = (byte) ((this.selectedIndex + 1));
        if (selectedIndex >= scrollOffset*columns+pageSize) {
            scrollOffset++;
        }
    }
}
