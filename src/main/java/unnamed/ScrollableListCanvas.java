/*
 * Abstract full-screen list that draws the title band, header box, bordered rows, scroll bar,
 * soft-key labels, both ads and optional overlays; subclasses fill the rows through drawItems. A
 * subclass must call setItemCount before layoutList, because layoutList derives maxScrollOffset
 * from itemCount. sizeChanged reruns layoutList, which resets scrollOffset, then moves it so the
 * cursor stays visible. selectNext and selectPrevious move cursor and scrollOffset and pass focus
 * to an ad at either end of the list, sharing highlight state through AdManager. paint draws the
 * no-data box in preference to the popup, and the dialog over both.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ScrollableListCanvas extends Canvas {
	
    /**
     * Rows that fit in the list area, set by layoutList.
     */
    private byte visibleCount;
    private byte itemCount;
    /**
     * Index of the item in the first visible row.
     */
    private byte scrollOffset;
    /**
     * itemCount - visibleCount; zero or negative means all items fit and paint draws no scroll
     * bar.
     */
    private byte maxScrollOffset;
    protected byte cursor;
    /**
     * Index into popupItems that drawPopup highlights.
     */
    protected byte popupCursor;
    protected int lineHeight;
    private int listInset;
    protected int listTop;
    private int listAreaHeight;
    protected Font font;
    protected Font boldFont;
    protected String leftLabel = "Select";
    protected String rightLabel = "Back";
    protected String dialogTitle = "";
    protected String dialogBody = "";
    protected boolean noDataShown = false;
    /**
     * True while focus rests on the bottom ad instead of a list item.
     */
    protected boolean bottomAdFocused;
    /**
     * True while focus rests on the top ad instead of a list item.
     */
    protected boolean topAdFocused;
    protected boolean popupShown;
    protected boolean dialogShown;
    protected String headerText = "";
    protected String footerText = "";

    /**
     * Must be set before popupShown becomes true, since drawPopup reads its length.
     */
    protected String[] popupItems;

    /**
     * Both ad highlights are cleared, so a new list starts with focus on its items.
     */
    public ScrollableListCanvas() {
        setFullScreenMode(true);
        font = AppConfig.listFont;
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        AdManager.setBottomHighlight(false);
        AdManager.setTopHighlight(false);
    }

    protected final void setPopupItems(String popupItems[]) {
        this.popupItems = popupItems;
    }

    protected final void setItemCount(byte count) {
        itemCount = count;
    }

    /**
     * listTop leaves the title band plus 35 pixels; the reserved height adds the header box, the
     * footer, 7 pixels and 22 more. With lineHeight 14 and height 320: listTop 49, reserved 106,
     * area 214, row pitch 14 + 6 + 8 = 28, so visibleCount is 7, and 10 items give maxScrollOffset
     * 3.
     */
    protected final void layoutList() {
        listInset = 3;
        listTop = lineHeight + 10 + 25;
        int reservedHeight = (listTop + lineHeight + lineHeight + 7) + 22;
        listAreaHeight = getHeight() - reservedHeight;
        visibleCount = (byte)(listAreaHeight / ((lineHeight + (3 << 1)) + 8));
        System.out.println((new StringBuffer()).append("no. of vertical items: ").append(visibleCount).toString());
        scrollOffset = 0;
        maxScrollOffset = (byte)(itemCount - visibleCount);
        System.out.println((new StringBuffer()).append("Maximum vertical adder: ").append(maxScrollOffset).toString());
    }

    public void paint(Graphics g) {
        int w = getWidth();
        g.setGrayScale(255);
        g.fillRect(0, 0, w, getHeight());
        g.setFont(font);
        int topEdge = 0;
        int bandHeight = lineHeight;
        int warm = 229;
        g.setColor(warm, warm, warm);
        g.fillRect(0, topEdge, w, bandHeight);
        g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawString(AppConfig.appTitle, 3 + AppConfig.appIconSmall.getWidth(), topEdge, Graphics.TOP | Graphics.LEFT);
        g.setGrayScale(201);
        g.drawLine(0, topEdge + bandHeight, w, topEdge + bandHeight);
        g.setGrayScale(255);
        g.drawLine(0, topEdge + bandHeight + 1, w, topEdge + bandHeight + 1);
        int x = listInset;
        int dark = 55;
        g.setColor(dark, dark, dark);
        g.drawRect(x, listTop, getWidth() - x * 2, lineHeight + 2);
        int levelStart = listTop + lineHeight + 2;
        int y = levelStart;
        // Caps the rows passed to drawItems at the item count, while border rows are still drawn
        // for every visible slot.
        int memberLimit = Math.min(visibleCount, itemCount);
        for (byte memberIndex = 0; memberIndex < visibleCount; memberIndex++) {
            g.setColor(210, 210, 210);
            g.drawRect(x, y, getWidth() - x * 2, lineHeight + 14);
            y += lineHeight + 14;
        }

        int scrollBarWidth = 0;
        byte offset = scrollOffset;
        // The track is visibleCount rows minus 6 pixels, split into maxScrollOffset + 1 steps. The
        // thumb also gets the remainder, so at the last offset it reaches the bottom. A 190-pixel
        // track with maxScrollOffset 3 gives step 47 and remainder 2; at offset 3 the thumb starts
        // 141 down, is 49 tall and ends at 190.
        if (maxScrollOffset > 0) {
            scrollBarWidth = 4;
            int sbHeight = visibleCount * (lineHeight + 14) - 6;
            int sbStep = sbHeight / (maxScrollOffset + 1);
            int sbEnd = sbHeight % (maxScrollOffset + 1);
            int sbX = getWidth() - listInset - 4 - 2;
            g.setColor(255, 255, 255);
            g.fillRect(sbX, levelStart + 3, 4, sbHeight);
            g.setColor(210, 210, 210);
            g.drawRect(sbX, levelStart + 3, 4, sbHeight);
            g.setColor(122, 122, 254);
            g.fillRect(sbX, levelStart + 3 + offset * sbStep, 4, sbStep + sbEnd);
        }
        g.setFont(font);
        // scrollBarWidth is 4 when a bar is drawn and 0 otherwise, so subclasses can keep row
        // content clear of the bar.
        drawItems(g, (byte) memberLimit, offset, x, levelStart, scrollBarWidth);
        g.setColor(dark, dark, dark);
        // The outer border is drawn after drawItems, so it lies on top of whatever the rows
        // painted.
        g.drawRect(x, levelStart, getWidth() - x * 2, visibleCount * (lineHeight + 14));
        g.setColor(229, 229, 229);
        g.fillRect(0, getHeight() - lineHeight - 2, getWidth(), lineHeight + 2);
        g.setGrayScale(201);
        g.drawLine(0, getHeight() - lineHeight - 1, getWidth(), getHeight() - lineHeight - 1);
        g.setGrayScale(255);
        g.drawLine(0, getHeight() - lineHeight, getWidth(), getHeight() - lineHeight);
        g.setGrayScale(50);
        g.setFont(font);
        // Globals.widthChanged moves both soft-key labels to the right edge (bottom and top). Otherwise
        // they sit at the bottom-left and bottom-right corners.
        if (Globals.widthChanged) {
            g.drawString(leftLabel, getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString(rightLabel, getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.drawString(leftLabel, 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(rightLabel, getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Ads are placed between the y just below the title band and the y where the footer band
        // starts.
        AdManager.setCoordinates(getWidth(), getHeight(), lineHeight + 2, getHeight() - lineHeight - 2);
        AdManager.drawTopAd(g);
        AdManager.drawBottomAd(g);
        // noDataShown hides the popup even if popupShown is set; the dialog below can still draw
        // over either.
        if (noDataShown) {
        	String noDataText = "No Data Available";
        	g.setColor(50, 50, 50);
        	g.fillRoundRect((getWidth() - font.stringWidth(noDataText)) / 2, getHeight() / 2, font.stringWidth((new StringBuffer()).append(noDataText).append(4).toString()),
        			lineHeight + 2, 8, 8);
        	g.setColor(255, 255, 255);
        	g.drawString(noDataText, (getWidth() - font.stringWidth(noDataText)) / 2 + 2, getHeight() / 2 + 1, Graphics.TOP | Graphics.LEFT);
        } else if(popupShown) {
        	drawPopup(g);
        }

        if (dialogShown) {
            // Same layout as the notice in EmailMenu: centred for six rows, filled for four, with
            // title, body and an OK button.
            int startY = (getHeight() - ((lineHeight + 2) * 6)) / 2;
            g.setGrayScale(80);
            String okStr = "   Ok   ";
            g.setFont(font);
            int titleWidth = font.stringWidth(dialogTitle);
            int titleX = (getWidth() - titleWidth) / 2;
            g.fillRoundRect(titleX - 6, startY - 5, titleWidth + 12, (lineHeight + 2) << 2, 14, 14);
            g.setGrayScale(255);
            g.drawString(dialogTitle, titleX, startY, Graphics.TOP | Graphics.LEFT);
            startY += lineHeight + 1;
            g.drawString(dialogBody, titleX, startY, Graphics.TOP | Graphics.LEFT);
            startY += lineHeight + 4;
            int okWidth = font.stringWidth("   OK   ");
            int width = okWidth + 4 + 4;
            g.setGrayScale(255);
            g.fillRoundRect((getWidth() - width) / 2 - 2, startY, okWidth + 4, lineHeight + 3, 5, 7);
            g.setColor(80, 80, 80);
            g.drawString(okStr, (getWidth() - width) / 2, startY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public abstract void drawItems(Graphics g, byte count, byte itemOffset, int startX, int startY, int scrollBarWidth);

    /**
     * layoutList resets scrollOffset to 0. If the cursor now falls below the visible rows, the
     * offset is set so the cursor sits on the last visible row; cursor 9 with visibleCount 7 gives
     * scrollOffset 3.
     */
    public void sizeChanged(int width, int height) {
        // Globals.widthChanged is set whenever the width differs from Globals.referenceWidth, and that flag
        // decides label and popup placement.
        if (Globals.referenceWidth != getWidth()) {
            Globals.widthChanged = true;
        } else {
            Globals.widthChanged = false;
        }
        layoutList();
        if (cursor >= visibleCount) {
            scrollOffset = (byte)(cursor - visibleCount + 1);
        }
        repaint();
    }

    /**
     * At the last item with a bottom ad shown, the first press highlights the ad, and later
     * presses do nothing until selectPrevious clears that state. A press while the top ad is
     * focused only clears the highlight.
     */
    public final void selectNext() {
        bottomAdFocused = false;
        if (topAdFocused) {
            topAdFocused = false;
            if (AdManager.topShown) {
                AdManager.setBottomHighlight(false);
                AdManager.setTopHighlight(false);
            }
        } else if (cursor == itemCount - 1) {
            if (AdManager.bottomShown) {
                AdManager.setBottomHighlight(true);
                AdManager.setTopHighlight(false);
                bottomAdFocused = true;
            }
        } else if (!bottomAdFocused) {
            cursor++;
            // Scrolls one row when the cursor moves past the last visible row.
            if (cursor >= scrollOffset + visibleCount) {
                scrollOffset++;
            }
        }
    }

    /**
     * Mirror of selectNext: at item 0 with a top ad shown, focus moves to that ad, and a press
     * while the bottom ad is focused only clears its highlight.
     */
    public final void selectPrevious() {
        topAdFocused = false;
        if (bottomAdFocused) {
            bottomAdFocused = false;
            if (AdManager.bottomShown) {
                AdManager.setBottomHighlight(false);
                AdManager.setTopHighlight(false);
            }
        } else if (cursor == 0) {
            if (AdManager.topShown) {
                AdManager.setBottomHighlight(false);
                AdManager.setTopHighlight(true);
                topAdFocused = true;
            }
        } else if (!topAdFocused) {
            cursor--;
            // Scrolls up one row when the cursor moves above the first visible row.
            if (cursor < scrollOffset) {
                scrollOffset--;
            }
        }
    }
    
    /**
     * Grows upward from just above the footer, lineHeight + 4 per item. Its width is a fixed
     * string's width plus 20, independent of the items. It is right-aligned when
     * Globals.widthChanged is set and at the left edge otherwise. Three items with lineHeight 14
     * on a 320-pixel screen give height 54 and top y 246.
     */
    private void drawPopup(final Graphics g) {
    	int popupHeight = popupItems.length * (lineHeight + 4);
    	int popupWidth = font.stringWidth("Edit xyzfghfhfg  ") + 20;
    	int x = 0;
    	int y = getHeight() - lineHeight - 4 - popupHeight - 2;
    	if (Globals.widthChanged) {
    		x = getWidth() - popupWidth;
    	}
    	g.setColor(255, 255, 255);
    	g.fillRect(x, y - 2, popupWidth, popupHeight + 7);
    	g.setColor(110, 110, 110);
    	g.drawRect(x, y - 2, popupWidth, popupHeight + 7);
    	for (byte index = 0; index < popupItems.length; index++) {
    		// The highlighted item gets a filled rounded box with a double blue outline; the other
    		// items get plain grey text.
    		if (index == popupCursor) {
    			g.setColor(238, 238, 254);
    			g.fillRoundRect(x + 3, y + 1, popupWidth - 6, lineHeight + 2, 8, 8);
    			g.setColor(13, 13, 245);
    			g.drawRoundRect(x + 3, y + 1, popupWidth - 6, lineHeight + 2, 8, 8);
    			g.drawRoundRect(x + 2, y, popupWidth - 4, lineHeight + 4, 10, 10);
    			g.drawString(popupItems[index], x + 7, y + 3, Graphics.TOP | Graphics.LEFT);
    		} else {
    			g.setColor(100, 100, 100);
    			g.drawString(popupItems[index], x + 7, y + 3, Graphics.TOP | Graphics.LEFT);
    		}
    		y += lineHeight + 4;
    	}
    }
}
