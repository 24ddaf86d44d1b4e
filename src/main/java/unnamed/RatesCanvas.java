/*
 * Shows live currency rates on a full-screen canvas: a tab row of group names, an optional
 * scrolling ticker, a list of counter-currency rows with rate, change and alert icon, and a strip
 * with ask, bid, high and low for the selected row. All rate data comes from RateManager as flat
 * Vectors that hold every group's rows back to back in group order, so a row's index is
 * countRowsBefore(group) plus its row number. Keys work in two modes: mode 1 moves between groups,
 * rows and the two ads, and mode 2 drives a pop-up menu of refresh and alert actions. Timer tasks
 * reach the scroll position and animation frame through the static accessors at the end. A centred
 * message overlay, chosen by messageCode, sits on top of everything and takes the next key press.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RatesCanvas extends Canvas
{

    private String leftSoftButton = "Options";
    private String rightSoftButton = "Back";
   private String[] groupNames;
   private String[][] currencyCodes;
   /**
    * The position of each character in this string is its frame number in the digit sprite, so
    * drawDigits draws '0'-'9' as frames 0-9, '.' as frame 10 and '-' as frame 15.
    */
   private String digitChars = "0123456789.N/A+-";
   private Font font;
   /**
    * 1 means the rate list has the keys and 2 means the pop-up menu is open; handleKey switches on
    * this value.
    */
   private byte mode;
   private byte selectedGroup;
   private byte selectedRow;
   /**
    * Picks the overlay text in paint, from 0 to 5; it is only shown while showMessage is true.
    */
   private byte messageCode;
   /**
    * Number of group tabs that fit across the screen, worked out in recalculateLayout.
    */
   private byte visibleColumns;
   private byte visibleRows;
   private byte scrollBarWidth;
   /**
    * Index of the leftmost group tab drawn; it moves only when the selection leaves the visible
    * tabs.
    */
   private byte firstGroup;
   /**
    * Index of the top row drawn in the list, kept so that selectedRow stays within firstRow to
    * firstRow + visibleRows - 1.
    */
   private byte firstRow;
   private byte maxColumnScroll;
   /**
    * Rows of the selected group beyond those that fit. It can be zero or negative when the group
    * fits, and the scroll bar is drawn only when it is above zero.
    */
   private byte maxRowScroll;
   private byte menuIndex;
   /**
    * settings[0] == 0 turns on the ticker, together with AppConfig.mode == 1, and settings[1]
    * indexes refreshDelays, so it must be 0, 1 or 2.
    */
   private byte[] settings = AppConfig.getTickerSettings();
   private int lineHeight;
   private int marginX;
   private int topY;
   private int columnWidth;
   private int screenArea;
   /**
    * Left x of the ticker text; it restarts just past the right edge whenever the group changes
    * and is moved through setScrollX.
    */
   private int scrollX;
   /**
    * First y below the title bar, set on each paint and used to place the ticker and the top ad.
    */
   int contentTop;
   private String[] menuItems;
   {
        // Entry 2 is a placeholder label that drawRateRows replaces with "Set Alert" or "Edit
        // Alert" for the selected row on each paint.
        menuItems = new String[] { "Refresh", "View Alert", " Alert", "Remove Alert","Edit Currency" };
    }
    private ScrollTask refreshTask;
    private Timer timer;
    private boolean ready = false;
   private String[] titles;
   /**
    * Ticker task periods in milliseconds; settings[1] picks one, so settings[1] = 1 gives a 100 ms
    * period.
    */
   private short[] refreshDelays = new short[] { 30, 100, 150 };
   private short[] scrollSpeeds = new short[] { 9, 5, 1 };
   private StartupMidlet midlet;
   /**
    * Flat index of the first row of the selected group, used by the ticker to read rates and
    * changes.
    */
   private int basePosition;
   private Image askIcon;
   private Image bidIcon;
   private Image highIcon;
   private Image lowIcon;
   private Image numbersImage;
   private Image redIcon;
   private Image greenIcon;
   private Sprite digitSprite;
   /**
    * These seven Vectors run in parallel, with one String per row across all groups and the same
    * flat index in each.
    */
   private Vector bidValues;
   private Vector askValues;
   private Vector highValues;
   private Vector lowValues;
   private Vector rateValues;
   private Vector changes;
   /**
    * Each element is "true", "Achieved" or "false"; only "false" means the row has no alert.
    */
   private Vector alertFlags;
   private boolean showMenu;
   private boolean showMessage;
   private int scrollWidth;
   private Timer animTimer;
   private TimerTask animTask;
   private Timer adTimer;
   /**
    * Index into AppConfig.animationFrames for the busy spinner; CounterTask moves it through
    * setAnimFrame.
    */
   private byte animFrame = 0;
   /**
    * While either ad flag is true the ad holds the focus: no tab or row is highlighted, and fire
    * clicks that ad.
    */
   private boolean topAdFocused;
   private boolean bottomAdFocused;

    public RatesCanvas(StartupMidlet midlet)
    {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        // Registers this canvas as the current display in AppConfig before any data is read.
        AppConfig.currentDisplay = this;
        this.groupNames = RateManager.getCurrencyNames();
        this.currencyCodes = RateManager.getSubCurrencies();
        this.titles = RateManager.getFetchTimes();
        this.askValues = RateManager.getAskPrices();
        this.bidValues = RateManager.getBidPrices();
        this.rateValues = RateManager.getLastPrices();
        this.highValues = RateManager.getHighPrices();
        this.lowValues = RateManager.getLowPrices();
        this.changes = RateManager.getPriceChanges();
        this.alertFlags = RateManager.getAlertFlags();
        this.mode = 1;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Width of a sample ticker entry, exposed to the timer tasks through getScrollWidth.
        this.scrollWidth = font.stringWidth("XXX - ZZZ  aaa.aaaa  +bbb.bbb ");
        this.lineHeight = this.font.getHeight();
        this.columnWidth = this.font.stringWidth("XXXX");
        // The scroll bar width is one character width, made 3 pixels narrower when it is wider
        // than 3, so a 6-pixel 'a' gives 3.
        this.scrollBarWidth = (byte) this.font.charWidth('a');
        if (this.scrollBarWidth > 3)
            this.scrollBarWidth -= 3;
        System.out.println(new StringBuffer().append("scroll bar width: ").append(this.scrollBarWidth).toString());
        // Needs lineHeight and columnWidth from the lines above; it also resets the selection to
        // group 0, row 0.
        this.recalculateLayout();
        this.animTimer = new Timer();
        this.animFrame = 0;
        this.timer = new Timer();
        // paint draws nothing until this is set, so frames requested during construction stay
        // blank.
        this.ready = true;
        // The ticker runs only when it is enabled and AppConfig.mode is 1. Its first run is after
        // 50 ms and then every refreshDelays[settings[1]] ms, for example 150 ms when settings[1]
        // is 2.
        if ((settings[0] == 0) && (AppConfig.mode == 1))
        {
            if (this.refreshTask != null)
                this.refreshTask.cancel();
            this.refreshTask = new ScrollTask(this);
            short delay = this.refreshDelays[this.settings[1]];
            this.timer.schedule(this.refreshTask, 50L, delay);
        }
            // A missing resource stops the loading at that point and leaves the later images null;
            // the stack trace is printed and construction goes on.
            try
            {
                askIcon = Image.createImage("/ratesIcon/Ask.png");
                bidIcon = Image.createImage("/ratesIcon/Bid.png");
                highIcon = Image.createImage("/ratesIcon/High.png");
                lowIcon = Image.createImage("/ratesIcon/Low.png");
                numbersImage = Image.createImage("/ratesIcon/numbers.png");
                redIcon = Image.createImage("/ratesIcon/red.png");
                greenIcon = Image.createImage("/ratesIcon/green.png");
                // Each digit frame is 6 by 9 pixels, which is why drawDigits moves 6 pixels per
                // character.
                digitSprite = new Sprite(numbersImage, 6, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // In mode 1 a repaint task runs every 4 seconds after a 500 ms delay; in mode -1 no
        // refresh is started and the expiry message, code 5, is shown at once.
        if (AppConfig.mode == 1)
        {
            adTimer = new Timer();
            adTimer.scheduleAtFixedRate(new RepaintTask(this), 500, 4000);
        } else if (AppConfig.mode == -1)
        {
            showMessage = true;
            messageCode = 5;
        }
    }

    /**
     * Characters missing from digitChars are skipped without moving x, so "1.25" draws frames 1,
     * 10, 2, 5 at xPos, +6, +12 and +18.
     */
    private void drawDigits(final Graphics g, final String text, int xPos, final int yPos) {
        final char[] charArray = text.toCharArray();
        byte frame = 0;
        for (int i = 0; i < text.length(); ++i) {
            if ((frame = (byte)this.digitChars.indexOf(charArray[i])) != -1) {
                this.digitSprite.setFrame(frame);
                this.digitSprite.setPosition(xPos, yPos);
                this.digitSprite.paint(g);
                xPos += 6;
            }
        }
    }

    /**
     * Works out grid sizes from the screen and font. For example, lineHeight 12 gives topY 2 * 15
     * + 28 = 58, and with width 240 and columnWidth 24 there are (240 - 6) / 28 = 8 tabs.
     */
    private void recalculateLayout()
    {
        this.marginX = 3;
        this.topY = 2 * (this.lineHeight + 3) + 28;
        this.visibleColumns = (byte) ((this.getWidth() - (this.marginX << 1)) / (this.columnWidth + 4));
        System.out.println(new StringBuffer().append("no. of horizontalItems: ").append(this.visibleColumns).toString());
        this.maxColumnScroll = (byte) (this.groupNames.length - this.visibleColumns);
        System.out.println(new StringBuffer().append("max horizontal Addera: ").append(this.maxColumnScroll).toString());
        // Height left for rows after the tabs, the bottom bar and 45 more pixels; height 320 with
        // lineHeight 12 gives 320 - (58 + 12 + 50) = 200.
        this.screenArea = this.getHeight() - (this.topY + this.lineHeight + 5 + 20 + 25);
        System.out.println(new StringBuffer().append("IScreenArea : ").append(screenArea).toString());
        // Each row is 29 pixels tall, so 200 gives 6 rows. The decrement below leaves 5 and frees
        // one 29-pixel band under the rows, where drawRateRows draws the summary strip.
        this.visibleRows = (byte) (this.screenArea / 29);
        System.out.println(new StringBuffer().append("no. of vertical items: ").append(visibleRows).toString());
        visibleRows--;
        System.out.println(new StringBuffer().append("no. of vertical items: ").append(visibleRows).toString());
        this.firstRow = 0;
        this.firstGroup = 0;
        // Starts the ticker just off the right edge.
        this.scrollX = this.getWidth() + 2;
        this.updateRowLimits();
    }

    public final void sizeChanged(final int width, final int height) {
        // Globals.widthChanged picks the alternate soft-button layout used in paint and drawMenu. It is
        // set whenever the current width differs from Globals.referenceWidth.
        if (Globals.referenceWidth != getWidth() )
                    Globals.widthChanged=true;
                else
                    Globals.widthChanged=false;
        // recalculateLayout resets the selection, so the old group and row are saved and then
        // reached again through the normal moves. That way firstGroup and firstRow scroll as if
        // the user had walked there. Groups go first because moveGroupNext resets the row to 0.
        final byte selectedGroup = this.selectedGroup;
        final byte selectedRow = this.selectedRow;
        this.recalculateLayout();
        this.selectedRow = 0;
        this.selectedGroup = 0;
        while (this.selectedGroup != selectedGroup) {
            this.moveGroupNext();
        }
        while (this.selectedRow != selectedRow) {
            this.moveRowDown();
        }
        this.repaint();
    }

    /**
     * Draw order matters because later calls cover earlier ones: background and bars first, then
     * ticker, ads, tabs, rows, menu, spinner and last the message box.
     */
    public final void paint(final Graphics graphics) {
        System.out.println("coming in paint method");
        if (this.ready) {
            final int width = this.getWidth();
            final int height = this.getHeight();
            final int lineHeight = this.lineHeight;
            graphics.setGrayScale(255);
            graphics.fillRect(0, 0, width, height);
            graphics.setFont(this.font);
            graphics.setColor(229, 229, 229);
            graphics.fillRect(0, 0, width, lineHeight);
            graphics.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0);
            // A group can have no fetch time yet, in which case the title bar shows only the icon.
            if (this.titles[selectedGroup] != null) {
                graphics.drawString(this.titles[this.selectedGroup], this.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
            }
            graphics.setGrayScale(201);
            graphics.drawLine(0, lineHeight, width, lineHeight);
            graphics.setGrayScale(255);
            graphics.drawLine(0, lineHeight + 1, width, lineHeight + 1);
            this.contentTop = lineHeight + 2;
            if ((this.settings[0] == 0) && (AppConfig.mode == 1)) {
                int tickerY = this.contentTop;
                graphics.setFont(this.font);
                graphics.setColor(55, 55, 55);
                graphics.fillRect(0, tickerY, this.getWidth(), this.lineHeight + 2);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(-1, tickerY, this.getWidth() + 2, this.lineHeight + 2);
                int textX = this.scrollX;
                byte index = 0;
                // Each ticker entry is "GROUP - CODE", then the rate, then the change in brackets.
                // textX grows by each measured string plus spaces, starting from scrollX, so the
                // whole line moves as scrollX changes.
                while (index < this.currencyCodes[this.selectedGroup].length) {
                    graphics.setColor(255, 255, 255);
                    final String label = new StringBuffer().append(String.valueOf(this.groupNames[this.selectedGroup])).append(" - ").append(this.currencyCodes[this.selectedGroup][index]).toString();
                    graphics.drawString(label, textX, tickerY + 2, Graphics.TOP | Graphics.LEFT);
                    textX += this.font.stringWidth(new StringBuffer().append(String.valueOf(label)).append(" ").toString());
                    // basePosition + index is the flat index of this group's row in the shared
                    // Vectors.
                    final String rate = (String)this.rateValues.elementAt(this.basePosition + index);
                    graphics.setColor(255, 255, 137);
                    graphics.drawString(rate, textX, tickerY + 2, Graphics.TOP | Graphics.LEFT);
                    textX += this.font.stringWidth(new StringBuffer().append(String.valueOf(rate)).append(" ").toString());
                    final String change = (String)this.changes.elementAt(this.basePosition + index);
                    graphics.setColor(0, 245, 0);
                    // A change whose first character is '-' is drawn in red and any other in
                    // green.
                    if (change.charAt(0) == '-') {
                        graphics.setColor(255, 0, 0);
                    }
                    // Changes of two characters or fewer are not drawn but still take up their
                    // bracketed width, so the entries after them keep their spacing.
                    if (change.length() > 2) {
                        graphics.drawString(new StringBuffer().append("(").append(change).append(")").toString(), textX, tickerY + 2, Graphics.TOP | Graphics.LEFT);
                        textX += this.font.stringWidth(new StringBuffer().append("(").append(change).append(")   ").toString());
                    }
                    else {
                        textX += this.font.stringWidth(new StringBuffer().append("(").append(change).append(")   ").toString());
                    }
                    ++index;
                }
            }
            AdManager.setHighlightColor(0x7a7afe);
            // The ad area runs from just under the ticker line down to just above the bottom
            // soft-key bar.
            AdManager.setCoordinates(this.getWidth(), this.getHeight(), this.contentTop + this.lineHeight + 4, this.getHeight() - this.lineHeight - 5);
            AdManager.drawTopAd(graphics);
            AdManager.drawBottomAd(graphics);
            this.drawCurrencyTabs(graphics);
            graphics.setColor(229, 229, 229);
            graphics.fillRect(0, this.getHeight() - this.lineHeight - 2, this.getWidth(), this.lineHeight + 2);
            graphics.setGrayScale(201);
            graphics.drawLine(0, this.getHeight() - this.lineHeight - 1, this.getWidth(), this.getHeight() - this.lineHeight - 1);
            graphics.setGrayScale(255);
            graphics.drawLine(0, this.getHeight() - this.lineHeight, this.getWidth(), this.getHeight() - this.lineHeight);
            graphics.setGrayScale(50);
            graphics.setFont(this.font);
            // With the other width layout both labels are right-aligned: the left soft key label
            // sits at the bottom and the right one sits level with the tabs.
            if(Globals.widthChanged){
                graphics.drawString(this.leftSoftButton, this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
                graphics.drawString(this.rightSoftButton, this.getWidth() - 1, this.topY + 1, Graphics.TOP | Graphics.RIGHT);
            } else {
                graphics.drawString(this.leftSoftButton, 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString(this.rightSoftButton, this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
            }
            this.drawRateRows(graphics);
            if (this.showMenu) {
                this.drawMenu(graphics);
            }
            // While the session is busy, a CounterTask is started once at a 25 ms period and the
            // current spinner frame is drawn over the screen. Any message is hidden meanwhile. The
            // task is cancelled when the session is no longer busy, so the next busy period starts
            // a new one.
            if (AppConfig.session.isBusy()) {
                if (this.animTask == null) {
                    this.animTask = new CounterTask(this);
                    this.animTimer.schedule(this.animTask, 0L, 25L);
                }
                this.showMessage = false;
                graphics.drawImage(AppConfig.animationFrames[this.animFrame], this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else if (this.animTask != null) {
                this.animTask.cancel();
                this.animTask = null;
            }
            // A session error always turns into message 0 here, replacing any other message;
            // keyPressed clears the error when that message is dismissed.
            if (AppConfig.session.hasError()) {
                this.messageCode = 0;
                this.showMessage = true;
            }
            if (this.showMessage) {
                final Graphics g2 = graphics;
                final RatesCanvas ratesCanvas2 = this;
                // Centres a block six lines tall, so height 320 and lineHeight 12 give (320 - 84)
                // / 2 = 118.
                final int vertCenterPos = (ratesCanvas2.getHeight() - (ratesCanvas2.lineHeight + 2) * 6) / 2;
                g2.setGrayScale(80);
                String line1 = "";
                String line2 = "";
                final String okLabel = "   Ok   ";
                switch (ratesCanvas2.messageCode) {
                    case 0: {
                        line1 = "Unable to Connet to Server, ";
                        line2 = "Please try after sometime";
                        break;
                    }
                    case 1: {
                        line1 = "There is already no Alert set for";
                        line2 = "this Counter Currency";
                        break;
                    }
                    case 2: {
                        line1 = "Alert removed successfully !";
                        line2 = "";
                        break;
                    }
                    case 3: {
                        line1 = "Maximum 10 Alerts allowed";
                        line2 = "at a time";
                        break;
                    }
                    case 4: {
                        line1 = "Alert cannot be set, since";
                        line2 = "No Data Available";
                        break;
                    }
                    case 5: {
                        line1 = "Your Quotely Subscription has Expired. ";
                        line2 = "To renew, Please visit www.quotely.example";
                        break;
                    }
                }
                g2.setFont(ratesCanvas2.font);
                final int stringWidth = ratesCanvas2.font.stringWidth(line1);
                // Despite its name this is the x that centres line1; line2 starts at the same x,
                // so a longer line2 runs past the box.
                final int verticalStartPos = (ratesCanvas2.getWidth() - stringWidth) / 2;
                // Shift binds more weakly than plus, so the box height is (lineHeight + 2) * 4,
                // which is 56 for lineHeight 12, with 6 pixels of padding on each side of line1.
                g2.fillRoundRect(verticalStartPos - 6, vertCenterPos - 5, stringWidth + 12, ratesCanvas2.lineHeight + 2 << 2, 14, 14);
                g2.setGrayScale(255);
                g2.drawString(line1, verticalStartPos, vertCenterPos, Graphics.TOP | Graphics.LEFT);
                final int line2Y = vertCenterPos + ratesCanvas2.lineHeight + 1;
                g2.drawString(line2, verticalStartPos, line2Y, Graphics.TOP | Graphics.LEFT);
                final int buttonY = line2Y + ratesCanvas2.lineHeight + 4;
                final int okWidth = ratesCanvas2.font.stringWidth("   OK   ");
                // The button is centred using the padded label width plus 8, and is drawn 2 pixels
                // to the left of the label's x.
                final int buttonWidth = okWidth + 4 + 4;
                g2.setGrayScale(255);
                g2.fillRoundRect((ratesCanvas2.getWidth() - buttonWidth) / 2 - 2, buttonY, okWidth + 4, ratesCanvas2.lineHeight + 3, 5, 7);
                g2.setColor(80, 80, 80);
                g2.drawString(okLabel, (ratesCanvas2.getWidth() - buttonWidth) / 2, buttonY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void drawCurrencyTabs(final Graphics g) {	int tabY;
        tabY = this.topY;
        int tabX = this.marginX;
        // At most visibleColumns tabs are drawn, starting at firstGroup, each columnWidth + 2 wide
        // with no gap.
        final  int tabCount = Math.min(visibleColumns,this.groupNames.length);
        byte group = firstGroup;
        g.setFont(font);

        // x of the highlighted tab, outlined again after the loop
        int highlightX = tabX;
        // highlightX keeps the first tab's x unless the selected group is drawn, so the outline
        // after the loop lands on the first tab when an ad has focus.
        int i = 0;
        while (i < tabCount) {// group names
            if (!this.topAdFocused && !this.bottomAdFocused && this.selectedGroup == group) {// selected group
                g.setColor(239, 239, 254);
                g.fillRoundRect(tabX, tabY, columnWidth + 2, lineHeight + 2, 4, 4);
                g.setColor(55, 55, 55);
                g.drawRoundRect(tabX, tabY, columnWidth + 2, lineHeight + 2, 4, 4);
                g.setColor(13, 13, 245);
                g.drawString(this.groupNames[group], tabX + 3, tabY + 1, Graphics.TOP | Graphics.LEFT);
                highlightX = tabX;
            }
            else {
                g.setColor(255, 255, 255);
                g.fillRoundRect(tabX, tabY, columnWidth + 2, lineHeight + 2, 4, 4);
                g.setColor(100, 100, 100);
                g.drawString(this.groupNames[group], tabX + 3, tabY + 1, Graphics.TOP | Graphics.LEFT);
                g.drawRoundRect(tabX, tabY, columnWidth + 2, lineHeight + 2, 2, 2);
            }
            tabX += columnWidth + 2;
            group++;
            ++i;
        }


        g.setColor(55, 55, 55);
        // Tabs touch, so the next tab's fill covers the selected tab's right border column;
        // drawing the outline again puts it back.
        g.drawRoundRect(highlightX, tabY, columnWidth + 2, lineHeight + 2, 4, 4);
    }



private void drawRateRows(final Graphics g) {

	int y;
    // y0 is just below the tabs and is kept so the row text can start from the top after the grid
    // and strip are drawn.
    int y0=y = this.topY + this.lineHeight + 2;
    final int marginX = this.marginX;

	// draws the bounding rect for the code list
    g.setColor(13, 13, 245);
    g.drawRect(marginX, y, this.getWidth() - marginX * 2, this.visibleRows*29);

	// code list container
    final int rowCount = Math.min(this.visibleRows, this.currencyCodes[this.selectedGroup].length);
    byte row = 0;
    // Boxes are drawn for all visibleRows even when the group has fewer rows; only rowCount of
    // them get text below.
    while (row < this.visibleRows) {
        g.setColor(210, 210, 210);
        g.drawRect(marginX, y, this.getWidth() - marginX * 2, 29);// rows container
        y += 18 + 11;
        ++row;
    }
    // summary strip with ask, bid, high and low of the selected row
   	final int stripX = marginX;
   	// The strip starts right under the last row box: a 2-pixel border, a 25-pixel dark band and
   	// another border.
   	final int stripY = y;
   	g.setColor(55, 55, 55);
   	g.drawRect(stripX, stripY, this.getWidth() - stripX * 2, 2);
   	g.fillRect(stripX, stripY + 2, this.getWidth() - stripX * 2 + 1, 25);
   	g.drawRect(stripX, stripY + 2 + 25, this.getWidth() - stripX * 2, 2);
   	g.setColor(0, 237, 0);
   	// Ask, bid, high and low each take one quarter of the width, with the ask icon moved in to x =
   	// 5.
   	final int quarterWidth = this.getWidth() / 4;
   	final int digitsY = stripY + 12 + 3;
   	// The selected row's flat index; all four Vectors must hold an entry there or elementAt
   	// throws.
   	int rowsBefore = this.countRowsBefore(this.selectedGroup);
		final int position = rowsBefore + this.selectedRow;
        System.out.println(new StringBuffer().append("CounterPosition: ").append(position).append(", verticalIndx: ").append(this.selectedRow).toString());
        g.drawImage(this.askIcon, 5, stripY + 3, Graphics.TOP | Graphics.LEFT);
        this.drawDigits(g, (String)this.askValues.elementAt(position), 5, digitsY);
        int iconX = quarterWidth * 1;
        g.drawImage(this.bidIcon, iconX, stripY + 3, Graphics.TOP | Graphics.LEFT);
        this.drawDigits(g, (String)this.bidValues.elementAt(position), iconX, digitsY);
        iconX = quarterWidth * 2;
        g.drawImage(this.highIcon, iconX, stripY + 3, Graphics.TOP | Graphics.LEFT);
        this.drawDigits(g, (String)this.highValues.elementAt(position), iconX, digitsY);
        iconX = quarterWidth * 3;
        g.drawImage(this.lowIcon, iconX, stripY + 3, Graphics.TOP | Graphics.LEFT);
        this.drawDigits(g, (String)this.lowValues.elementAt(position), iconX, digitsY);
// Goes back to the top of the grid for the row text pass.
y = y0;
	// draw individual rows text
    int rowY = y;// start coordinate of the top left corner
    byte rowIndex = this.firstRow;
    g.setFont(this.font);
    int columnBase=0;// width reserved for the scroll bar

	// scroll bar

    if (maxRowScroll > 0) {
    // When the list scrolls, rows are narrowed by this 4-pixel bar width on the right.
    columnBase = 4;// width of the scroll bar

    // total length of the scroll bar:
    // visibleRows*29 (height of each cell) minus 6 for boundaries and padding

	final int barHeight;
	// The thumb is the bar height divided into maxRowScroll + 1 steps and moves one step per
	// hidden top row. With 5 rows the bar is 139 pixels; with 8 codes there are 4 steps of 34, and
	// firstRow 3 puts the thumb at 102.
	final int thumbHeight = (barHeight = this.visibleRows * 29 - 6) / (maxRowScroll + 1);
	// Adding the remainder to the thumb makes it end exactly at the bar bottom at the last step:
	// 102 + 34 + 3 = 139.
	final int thumbRemainder = barHeight % (maxRowScroll + 1);
	g.setColor(255, 255, 255);
        g.fillRect(this.getWidth() - this.marginX - 4 - 2, rowY + 3, 4, barHeight);// white space of scroll bar
        g.setColor(210, 210, 210);
	g.drawRect(this.getWidth() - this.marginX - 4 - 2, rowY + 3, 4, barHeight);// gray border of scroll bar
	g.setColor(122, 122, 254);

	// indicator of the scroll bar
	g.fillRect(this.getWidth() - this.marginX - 4 - 2, rowY + 3+rowIndex* thumbHeight, 4, thumbHeight + thumbRemainder);

    }
    // The same offset as rowsBefore above; rowsBeforeGroup + rowIndex is each drawn row's flat
    // index.
    int rowsBeforeGroup=countRowsBefore(selectedGroup);
    // code list per group
    byte index= 0;
    String alertFlag="";
    String change;
    while (index < rowCount) {
 alertFlag = ((String) this.alertFlags.elementAt(rowsBeforeGroup+rowIndex));

        // topAdFocused and bottomAdFocused mean an ad holds the focus. In that state no row is
        // highlighted, and the menu's alert label is not updated.
        if (!this.topAdFocused && !this.bottomAdFocused && this.selectedRow == rowIndex) {
                // Drawing the selected row also sets the menu's alert label, so the label matches
                // the last painted selection.
                g.setColor(239, 239, 254);
                g.fillRoundRect(marginX + 4, rowY + 3, this.getWidth() - (marginX + 4) * 2 - columnBase - 1, 23, 8, 8);
                g.setColor(13, 13, 245);
                g.drawRoundRect(marginX + 4, rowY + 3, this.getWidth() - (marginX + 4) * 2 - columnBase - 1 - 3, 23, 8, 8);
                g.drawRoundRect(marginX + 3, rowY + 2, this.getWidth() - (marginX + 3) * 2 - columnBase - 1 - 3, 25, 10, 10);// outline around the row
                if (alertFlag.equalsIgnoreCase("true") || alertFlag.equalsIgnoreCase("Achieved")) {
                    menuItems[2] = "Edit Alert";
                } else {
                    menuItems[2] = "Set Alert";
                }
        } else {
            g.setColor(80, 80, 80);// color of the row

        }
        try{
            // The flag image is loaded again on every paint from a name built from the currency
            // code. If it is missing, the exception skips the rest of this row's text and icon,
            // because they share this try block.
            g.drawImage(Image.createImage("/currencyImages_Medium/"+currencyCodes[this.selectedGroup][rowIndex] + "_M.png"), marginX + 8, rowY + 6, Graphics.TOP | Graphics.LEFT);

            // code
		g.drawString(this.currencyCodes[this.selectedGroup][rowIndex], marginX + 8 + 26 + 6, rowY + 7, Graphics.TOP | Graphics.LEFT);
            // rate
		g.drawString((String)this.rateValues.elementAt(rowsBeforeGroup + rowIndex), marginX + 8 + 26 + 6 + this.columnWidth + 2, rowY + 7, Graphics.TOP | Graphics.LEFT);

		// fluctuation
            if ((change = (String)this.changes.elementAt(rowsBeforeGroup + rowIndex)).charAt(0) == '-') {
                    g.setColor(255, 0, 0);
            }
            else {
                    g.setColor(0, 128, 0);
            }
               // The change column starts after the code and rate columns, 3 pixels further right
               // than the rate column's base, plus two more column widths and 5 pixels.
               g.drawString(change, marginX + 8 + 26 + 9 + this.columnWidth + 2 + (this.columnWidth << 1) + 5, rowY + 7, Graphics.TOP | Graphics.LEFT);
            // alert flag
		if (alertFlag.equalsIgnoreCase("true"))
                    g.drawImage(redIcon, getWidth()-marginX - 4 - columnBase - 1 - 3-10, rowY + 6, Graphics.TOP | Graphics.LEFT);
		else if (alertFlag.equalsIgnoreCase("Achieved"))
                    g.drawImage(greenIcon, getWidth()-marginX - 4 - columnBase - 1 - 3-10, rowY + 6, Graphics.TOP | Graphics.LEFT);
        }catch(Exception e){
            e.printStackTrace();
        }
		// Each row is 29 pixels tall, the same height as the grid boxes.
		rowY += 18 + 11;
    ++rowIndex;
    ++index;
    }
    // main rectangle
    g.setColor(55, 55, 55);
    // The outer frame is drawn again in dark grey over the light row box edges.
    g.drawRect(marginX, y, this.getWidth() - marginX * 2, this.visibleRows*29);
}
    private void drawMenu(final Graphics g) {
        int x0=0;
        // Each menu item is lineHeight + 4 pixels tall. The menu sits just above the bottom
        // soft-key bar and is right-aligned when Globals.widthChanged is set.
        final int itemsHeight = this.menuItems.length * (this.lineHeight + 4);// total height of the items
        // The menu width comes from a sample string plus 20 pixels and does not depend on the
        // labels.
        final int menuWidth = this.font.stringWidth("Edit Currency xyz") + 20;
        // y is the top of the first item, chosen so the last item ends 2 pixels above the bottom
        // bar.
        int y = this.getHeight() - this.lineHeight - 4 - itemsHeight - 2;
        if (Globals.widthChanged){
            x0 = this.getWidth()-menuWidth;
        }
        g.setColor(255, 255, 255);
        g.fillRect(x0, y - 2, menuWidth, itemsHeight + 6);
        g.setColor(110, 110, 110);
        g.drawRect(x0, y - 2, menuWidth, itemsHeight + 8);
        int i = 0;
        while (i < this.menuItems.length) {
            // Only the item at menuIndex gets the filled rounded highlight and the double outline.
            if (i == this.menuIndex) {
                g.setColor(238, 238, 254);
                g.fillRoundRect(x0 + 3, y + 1, menuWidth - 6, this.lineHeight + 2, 8, 8);

                g.setColor(13, 13, 245);
                g.drawRoundRect(x0 + 3, y + 1, menuWidth - 6, this.lineHeight + 2, 8, 8);

                g.drawRoundRect(x0 + 2, y, menuWidth - 4, this.lineHeight + 4, 10, 10); // outline around the row
                g.drawString(this.menuItems[i], x0 + 7, y + 3, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.setColor(80, 80, 80);
                g.drawString(this.menuItems[i], x0 + 7, y + 3, Graphics.TOP | Graphics.LEFT);
            }
            y += this.lineHeight + 4;
            ++i;
        }
    }

    private void moveRowDown()
    {
        // Any down move first drops bottom-ad focus; at the last row the branch below can give it
        // back at once.
        this.bottomAdFocused = false;
        if (this.topAdFocused)
        {
            // Leaving the top ad returns the focus to the list without moving the row, so
            // selection stays at row 0.
            this.topAdFocused = false;
            if (AdManager.topShown)
            {
                AdManager.setBottomHighlight(false);
                AdManager.setTopHighlight(false);
            }
        }
        else
        {
            // At the last row, moving down gives focus to the bottom ad if one is shown. Pressing
            // down again is then ignored until up clears bottomAdFocused.
            if (this.selectedRow == this.currencyCodes[this.selectedGroup].length - 1)
            {
                if (AdManager.bottomShown)
                {
                    AdManager.setBottomHighlight(true);
                    AdManager.setTopHighlight(false);
                    this.bottomAdFocused = true;
                }
            } else if (!this.bottomAdFocused)
            {
                this.selectedRow++;
                // Scrolls the list once the selection passes the bottom; with 5 visible rows and
                // firstRow 0, moving to row 5 makes firstRow 1.
                if (this.selectedRow >= this.firstRow + this.visibleRows)
                {
                    this.firstRow++;
                }
            }
        }
    }

    private void moveGroupNext()
    {
        // Going right from the last group wraps to group 0 and scrolls the tabs back to the start.
        if (this.selectedGroup == this.groupNames.length - 1)
        {
            this.selectedGroup = 0;
            this.firstGroup = 0;
        }
        else
        {
            this.selectedGroup++;
            // Scrolls the tabs by one when the new group is past the right edge, for example
            // selecting group 8 with 8 tabs shown from 0.
            if ((this.selectedGroup >= this.firstGroup + this.visibleColumns))
            {
                this.firstGroup++;
            }
        }
        // Row limits depend on the new group's size, and both calls reset the row to 0 and restart
        // the ticker.
        this.updateRowLimits();
        this.resetScrollX();
    }

    private void resetScrollX()
    {
        // The ticker reads its entries from this flat offset, so it must be updated whenever
        // selectedGroup changes.
        this.basePosition = countRowsBefore(this.selectedGroup);
        // Puts the ticker just past the right edge so the new group's entries scroll in from the
        // right.
        this.scrollX = this.getWidth() + 10;
    }

    private void updateRowLimits()
    {
        // The byte cast limits this to -128..127, which holds while groups and visible rows stay
        // small.
        this.maxRowScroll = (byte) (this.currencyCodes[this.selectedGroup].length - this.visibleRows);
        System.out.println(new StringBuffer().append("Maximum vertical adder: ").append(this.maxRowScroll).toString());
        this.firstRow = 0;
        this.selectedRow = 0;
    }

    public final void keyPressed(final int key)
    {
        // A key that dismisses the message does nothing else. For code 0 the session error is
        // cleared too, or paint would show the same message again at once.
        if (this.showMessage) {
            this.showMessage = false;
            if (this.messageCode == 0) {
                AppConfig.session.clearError();
            }
            this.repaint();
            return;
        }
        // While the session is busy only the key that leaves for the main screen works; all others
        // are ignored.
        if (!AppConfig.session.isBusy()) {
            this.handleKey(key);
            return;
        }
        if (key == -7) {
            this.stopTimers();
            final MainScreen main = new MainScreen(midlet,(byte) 0);
            this.midlet.getDisplay().setCurrent(main);
        }
    }

    /**
     * Same handling as keyPressed so that a held key keeps moving the selection.
     */
    public final void keyRepeated(final int key) {
        if (this.showMessage) {
            this.showMessage = false;
            this.repaint();
            return;
        }
        if (!AppConfig.session.isBusy()) {
            this.handleKey(key);
            return;
        }
        if (key == -7) {
            this.stopTimers();
            final MainScreen main = new MainScreen(midlet,(byte) 0);
            this.midlet.getDisplay().setCurrent(main);
        }
    }

    /** The screen is left for the main screen: its ticker, spinner and repaint timers end. */
    private void stopTimers() {
        // A cancelled Timer takes no new tasks; every path here is followed by showing a new
        // MainScreen.
        this.timer.cancel();
        this.animTimer.cancel();
        if (this.adTimer != null) {
            this.adTimer.cancel();
        }
    }

    private void handleKey(final int keyCode) {
        // Every key ends in a repaint after this switch, including keys that change nothing.
        switch (this.mode) {
            case 1: {
                switch (keyCode) {
                    case -7: {
                        this.stopTimers();
                        final MainScreen main = new MainScreen(midlet,(byte) 0);
                        this.midlet.getDisplay().setCurrent(main);
                        System.gc();
                        break;
                    }
                    case -6: {
                        // Opening the menu relabels the soft keys; menuIndex keeps its last value
                        // between openings.
                        this.mode = 2;
                        this.showMenu = true;
                        this.rightSoftButton = "Cancel";
                        this.leftSoftButton = "Select";
                        break;
                    }
                    case -5: {
                        // Fire clicks the focused ad; with no ad focused it opens the alert screen
                        // for the selected row.
                        if (this.topAdFocused) {
                            AdManager.clickTopAd();
                            break;
                        }
                        if (this.bottomAdFocused) {
                            AdManager.clickBottomAd();
                            break;
                        }
                        this.openAddAlert();
                        break;
                    }
                    case -4: {
                        if (this.bottomAdFocused || this.topAdFocused) {
                            break;
                        }
                        this.moveGroupNext();
                        break;
                    }
                    case -3: {
                        if (this.bottomAdFocused || this.topAdFocused) {
                            break;
                        }
                        // Going left from the first group wraps to the last and scrolls the tabs
                        // to show it at the right end. With 10 groups and 8 visible tabs
                        // firstGroup becomes 2, and it is clamped to 0 when all tabs fit.
                        if (this.selectedGroup == 0) {
                            this.selectedGroup = (byte) (this.groupNames.length - 1);
                            this.firstGroup = (byte) (this.groupNames.length - this.visibleColumns);
                            if (this.firstGroup < 0) {
                                this.firstGroup = 0;
                            }
                        }
                        else {
                            this.selectedGroup--;
                            if (this.selectedGroup < this.firstGroup) {
                                this.firstGroup--;
                            }
                        }
                        this.updateRowLimits();
                        this.resetScrollX();
                        break;
                    }
                    case -2: {
                        this.moveRowDown();
                        break;
                    }

                    case -1: {
                        // Up always drops top-ad focus. From the bottom ad it only returns the
                        // focus to the list, leaving the row unchanged.
                        this.topAdFocused = false;
                        if (this.bottomAdFocused) {
                            this.bottomAdFocused = false;
                            if (AdManager.bottomShown) {
                                AdManager.setBottomHighlight(false);
                                AdManager.setTopHighlight(false);
                            }
                            break;
                        }
                        // Up at row 0 moves focus to the top ad if one is shown, and otherwise
                        // does nothing.
                        if (this.selectedRow == 0) {
                            if(AdManager.topShown){
                                AdManager.setBottomHighlight(false);
                                AdManager.setTopHighlight(true);
                                this.topAdFocused = true;
                            }
                            break;
                        }
                        if (!this.topAdFocused) {
                            this.selectedRow--;
                            if (this.selectedRow < this.firstRow) {
                                this.firstRow--;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (keyCode) {
                    case -7: {
                        // Cancel closes the menu and puts back the list labels without running an
                        // item.
                        this.mode = 1;
                        this.showMenu = false;
                        this.rightSoftButton = "Back";
                        this.leftSoftButton = "Options";
                        break;
                    }
                    case -6: {
                    }
                    // The select soft key falls through to here from the empty case above, so both
                    // keys run the highlighted item.
                    case -5: {
                        switch (this.menuIndex) {
                            case 0:// refresh
                            {
                                // The repaint before the refresh lets the screen update before
                                // refreshGroup runs, and the one after shows the result or
                                // message.
                                this.repaint();
                                if (AppConfig.mode == 1){
                                    AppConfig.session.refreshGroup(this.selectedGroup);
                                    this.resetScrollX();
                                }
							else if (AppConfig.mode == -1) {
                                    this.showMessage = true;
                                    this.messageCode = 5;
                                }
							else {
                                    this.showMessage = true;
                                    this.messageCode = 0;
                                }
                                this.repaint();
                                break;
                            }

                            case 1:
                            {// view alerts
                                // Rates and alert flags are saved before leaving for the alerts
                                // screen.
                                RateManager.saveRecords();
                                ViewAlertsScreen alertsScreen = new ViewAlertsScreen(this.midlet,(byte)0,(byte)2);
                                this.midlet.getDisplay().setCurrent(alertsScreen);
                                System.gc();
                                break;
                            }
                            case 2: {// set or edit alert
                                this.openAddAlert();
                                break;
                            }

                            case 3:// remove alert
                            {
                                int rowsBefore = countRowsBefore(this.selectedGroup);
                                final int position = rowsBefore + this.selectedRow;
                                System.out.println(new StringBuffer().append("counterPosition at remove alers:  ").append(position).toString());
                                String alertFlag = (String) this.alertFlags.elementAt(position);
                                if (alertFlag.equalsIgnoreCase("false")) {
                                    System.out.println("No Alert active for this one......");
                                    this.messageCode = 1;
                                    this.showMessage = true;
                                    break;
                                }
                                // an alert is set, remove it
                                final RecordStoreManager recordManager = new RecordStoreManager();
                                // The stored alert key is the group name and code joined by '*'.
                                String foreignCode = this.groupNames[selectedGroup] + "*" + this.currencyCodes[selectedGroup][this.selectedRow];
                                final Vector alertValues = new Vector();
                                alertValues.addElement(this.rateValues.elementAt(position));
                                alertValues.addElement(this.askValues.elementAt(position));
                                alertValues.addElement(this.bidValues.elementAt(position));
                                alertValues.addElement(this.alertFlags.elementAt(position));
                                // The record is removed using the row's current rate, ask, bid and
                                // flag.
                                recordManager.removeAlert(foreignCode, alertValues);
                                System.out.println("Alert record removed successfully");
                                AppConfig.session.fetchNow();
                                // The local flag is cleared straight away so the red or green icon
                                // and the menu label change on the next paint.
                                this.alertFlags.setElementAt("false", position);
                                this.messageCode = 2;
                                this.showMessage = true;
                                break;
                            }
                            case 4: {
                               RateManager.saveRecords();
                               final CurrencyPickerCanvas pickerCanvas = new CurrencyPickerCanvas(this.midlet,true,this);
                               this.midlet.getDisplay().setCurrent(pickerCanvas);
                               System.gc();
                               break;
                            }
                         }
                        // Every menu item ends here: mode 1 and the closed menu are restored even
                        // when another screen has just been shown.
                        this.mode = 1;
                        this.showMenu = false;
                        this.leftSoftButton = "Options";
                        this.rightSoftButton = "Back";
                        break;
                    }
                    case -2: {
                        // Down from the last item wraps to the first, and up from the first item
                        // wraps to the last.
                        if (this.menuIndex == this.menuItems.length - 1) {
                            this.menuIndex = 0;
                            break;
                        }
                        this.menuIndex++;
                        break;
                    }

                    case -1: {
                        if (this.menuIndex == 0) {
                            this.menuIndex = (byte) (this.menuItems.length - 1);
                            break;
                        }
                        this.menuIndex--;
                        break;
                    }
                }
                break;
            }
        }
        this.repaint();
    }

    private void openAddAlert()
    {
        int alertCount=0;
        boolean canAdd = true;
        // Counts rows whose flag is anything other than "false", so "true" and "Achieved" both
        // count towards the limit.
        for(int i = 0; i < this.alertFlags.size(); i++)
        {
            String alertFlag = (String) this.alertFlags.elementAt(i);
            if(!alertFlag.equalsIgnoreCase("false"))
                alertCount++;

        }
        // Flat index of the selected row, used for the limit check and for all the values passed
        // on below.
        final int rowsBefore = countRowsBefore(this.selectedGroup);
        final int position = rowsBefore + this.selectedRow;
        // No more than 10 rows may have a flag other than "false" at the same time; editing the
        // alert of a row that has one adds none.
        if(alertCount>=10 && ((String) this.alertFlags.elementAt(position)).equalsIgnoreCase("false"))
            canAdd = false;
        if(canAdd)
        {
            System.out.println(new StringBuffer().append("counterPosition at add alers: ").append(position).toString());
            // A row whose rate is "N/A" cannot take an alert; message 4 is shown instead.
            if (!((String) this.rateValues.elementAt(position)).equalsIgnoreCase("N/A"))
            {
                // Records are saved before the alert screen replaces this canvas.
                RateManager.saveRecords();
                String alertFlag = (String) this.alertFlags.elementAt(position);
                boolean hasAlert;
                // hasAlert tells the alert screen whether it is editing an existing alert or
                // setting a new one.
                if (alertFlag.equalsIgnoreCase("false"))
                    hasAlert = false;
                else
                    hasAlert = true;
                // The alert screen is given this canvas, which has the public setAlertFlag method.
                final PriceAlertCanvas alertCanvas = new PriceAlertCanvas(this.midlet,this);
                alertCanvas.setAlert(this.groupNames[this.selectedGroup], this.currencyCodes[this.selectedGroup][this.selectedRow], (String) rateValues.elementAt(position), (String) askValues.elementAt(position), (String) bidValues.elementAt(position), hasAlert);
                this.midlet.getDisplay().setCurrent(alertCanvas);
            }
            else
            {
                this.messageCode = 4;
                this.showMessage = true;
            }
        }
        else
        {
            this.messageCode = 3;
            this.showMessage = true;
        }
    }
    public final void setAlertFlag(String flag)
    {
        // Writes to the row that is selected now, so the group and row must not have changed since
        // the alert screen was opened.
        int rowsBefore = countRowsBefore(this.selectedGroup);
        final int position = rowsBefore + this.selectedRow;
        this.alertFlags.setElementAt(flag, position);
        System.out.println(new StringBuffer().append("Alert set to true at: ").append(position).toString());
    }

    private int countRowsBefore(int group)
    {
        int count=0;
        // Adds the row counts of all earlier groups; with groups of 3, 5 and 4 codes, group 2
        // starts at flat index 8 and group 0 at 0.
        for (int k = 0; k < group; k++)
            count+=this.currencyCodes[k].length;
        System.out.println(new StringBuffer().append("cp value: ").append(count).append(", for base index: ").append(group).toString());
        return count;
    }

    // accessors used by the timer tasks
    static int getScrollX(RatesCanvas canvas)
    {
        return canvas.scrollX;
    }

    static String[][] getCurrencyCodes(RatesCanvas canvas)
    {
        return canvas.currencyCodes;
    }

    static byte getSelectedGroup(RatesCanvas canvas)
    {
        return canvas.selectedGroup;
    }

    static int getScrollWidth(RatesCanvas canvas)
    {
        return canvas.scrollWidth;
    }

    /**
     * No range check is made; the caller decides how far the ticker moves and when it wraps.
     */
    static void setScrollX(RatesCanvas canvas, int scrollX)
    {
        canvas.scrollX = scrollX;
    }

    static short[] getScrollSpeeds(RatesCanvas canvas)
    {
        return canvas.scrollSpeeds;
    }

    static byte[] getSettings(RatesCanvas canvas)
    {
        return canvas.settings;
    }

    static int getLineHeight(RatesCanvas canvas)
    {
        return canvas.lineHeight;
    }

    static byte getAnimFrame(RatesCanvas canvas)
    {
        return canvas.animFrame;
    }

    /**
     * paint uses this value directly as an index into AppConfig.animationFrames, so it must stay
     * below that array's length.
     */
    static void setAnimFrame(RatesCanvas canvas, byte animFrame)
    {
        canvas.animFrame = animFrame;
    }
}
