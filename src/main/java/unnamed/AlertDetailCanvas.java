/*
 * Shows the stored alert for one currency pair on a full-screen canvas: three tabs for the mid,
 * ask and bid prices, each with a maximum and a minimum bound, plus the current price and whether
 * the alert is met. The constructor splits the alert string into the pair names and a 3x2 bounds
 * table, then computes the first status. keyPressed moves the selected tab, or moves the focus
 * between the tab row and the two bound boxes, and recomputes the status when the tab changes. The
 * right soft key returns to the alerts list. paint redraws everything from the shared fields on
 * each repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AlertDetailCanvas extends Canvas {

    // Graphics variables
    private Font font;
    private Font boldFont;
    private int lineHeight;
    // Tabs
    private String tabNames[] = {"Mid Price", "Ask Price", "Bid Price"};
    private byte tabWidth;
    private byte tabHeight = 25;
    /**
     * Y position of the tab row; drawBounds places its rows below it, so changing this moves
     * everything under the symbol name.
     */
    private int contentTop;
    // Bounds
    private String boundNames[] = {"Max. Bound: ", "Min. Bound: "};
    /**
     * 0 means the tab row has focus, 1 the max bound box and 2 the min bound box; keyPressed keeps
     * it within 0..2.
     */
    private byte boundFocus = 0;
    // Temporary Data
    private byte tabIndex = 0;
    /**
     * Indexed [tab][0 = max, 1 = min]; an empty string means that bound is not set, and
     * updateStatus skips it.
     */
    private String bounds[][] = {{"", ""}, {"", ""}, {"", ""}};
    private String values[] = new String[3];
    /**
     * One of "", "Achieved" or "Not Achieved", written only by updateStatus for the selected tab.
     */
    private String status = "";
    private String baseName;
    private String counterName;
    private String labelPrefix = "";
    //  Navigation and stuff
    private StartupMidlet midlet;
    private ViewAlertsScreen returnScreen;

    /**
     * data has the form "base*counter/" followed by six '@'-terminated bounds, as max and min for
     * mid, ask and bid in turn. A missing separator throws StringIndexOutOfBoundsException.
     */
    AlertDetailCanvas(String data, String mid, String ask, String bid, StartupMidlet midlet, ViewAlertsScreen returnScreen, String labelPrefix) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.labelPrefix = labelPrefix;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        // Must come after font and lineHeight are set, since the layout is measured from them.
        computeLayout();
        int slash = data.indexOf('/');
        String pair = data.substring(0, slash);
        data = data.substring(slash + 1);
        int star = pair.indexOf('*');
        baseName = pair.substring(0, star);
        counterName = pair.substring(star + 1);
        for (byte i = 0; i < 3; i++) {
            for (byte j = 0; j < 2; j++) {
                int at = data.indexOf('@');
                bounds[i][j] = data.substring(0, at);
                data = data.substring(at + 1);
            }
        }
        values[0] = mid;
        values[1] = ask;
        values[2] = bid;
        // mid, ask and bid must parse as floats, because updateStatus parses the selected one.
        updateStatus();
    }

    private void computeLayout() {
        // Compute content top and tab width
        contentTop = lineHeight + 15 + lineHeight + 27;
        // All three tabs share one width measured from a fixed sample text, not from their own
        // names.
        tabWidth = (byte) (font.stringWidth("LSE Price") + 10);
    }

    /**
     * paint reads widthChanged and moves the "Back" label from the bottom-right corner to the
     * top-right corner when the width no longer matches Globals.referenceWidth.
     */
    public void sizeChanged(int w, int h) {
        // Calculating whether to enable or not, splitting screen functionality
        if (Globals.referenceWidth != this.getWidth()) {
            Globals.widthChanged = true;
        } else {
            Globals.widthChanged = false;
        }
        // Re-calculate layout
        computeLayout();
        // Repaint
        repaint();
    }

    private void drawTabs(Graphics g) {
        int yOffset = contentTop;
        // Centres three tabs with 7 px gaps between them; with a width of 240 and tabWidth 60 the
        // row spans 201 px and starts at x 19.
        int xOffset = (this.getWidth() - 3 * (tabWidth + 7)) / 2;
        int textX;
        // Draw Tabs for Displaying Bounds according to Rates
        g.setFont(font);
        for (byte i = 0; i < 3; i++) {
            // Centres the label in its tab, measured with the bold font.
            textX = xOffset + (tabWidth - boldFont.stringWidth(tabNames[i])) / 2;
            if (i == tabIndex) {
                // Draw Filled Rounded Rectangle
                g.setColor(230, 230, 254);
                g.fillRoundRect(xOffset, yOffset, tabWidth, tabHeight, 10, 10);
                // Draw Bold Text
                g.setColor(13, 13, 254);
                g.drawString(tabNames[i], textX, yOffset + 3, Graphics.TOP | Graphics.LEFT);
                // The selected tab gets a blue double outline only while the tab row holds focus;
                // otherwise it keeps a grey outline like the other tabs.
                if (boundFocus == 0) { // Draw Selection Rectangles
                    g.drawRoundRect(xOffset - 1, yOffset - 1, tabWidth + 2, tabHeight + 2, 12, 12);
                    g.drawRoundRect(xOffset, yOffset, tabWidth, tabHeight, 10, 10);
                } else {
                    g.setGrayScale(55);
                    g.drawRoundRect(xOffset, yOffset, tabWidth, tabHeight, 10, 10);
                }
            } else {
                g.setGrayScale(55);
                g.drawRoundRect(xOffset, yOffset, tabWidth, tabHeight, 10, 10);
                g.drawString(tabNames[i], textX, yOffset + 3, Graphics.TOP | Graphics.LEFT);
            }
            xOffset += tabWidth + 7; // Advance xOffset
        }
    }

    private void drawBounds(Graphics g) {
        int yOffset = contentTop + tabHeight + 15;
        int xOffset = 5;
        g.setFont(font);
        g.setGrayScale(55);
        // maxWidth fixes the width of the label column, and boundWidth sizes each box for about
        // twelve digits whatever the bound's length.
        int maxWidth = font.stringWidth("Max. Bound");
        int boundWidth = font.stringWidth("000000000000");

        for (byte i = 0; i < 2; i++) {
            // Display Text
            g.setFont(font);
            g.setGrayScale(55);
            g.drawString(boundNames[i], xOffset, yOffset + 4, Graphics.TOP | Graphics.LEFT);
            // Draw Value
            g.drawString(bounds[tabIndex][i], xOffset + maxWidth + 8, yOffset + 4, Graphics.TOP | Graphics.LEFT);
            g.drawRoundRect(xOffset + maxWidth + 5, yOffset, boundWidth + 20, lineHeight + 10, 10, 10);
            // boundFocus 1 highlights the max row and 2 the min row; the box and the value are
            // redrawn in blue over the grey ones.
            if (i + 1 == boundFocus) {
                g.setColor(13, 13, 254);
                g.drawRoundRect(xOffset + maxWidth + 4, yOffset - 1, boundWidth + 20 + 2, lineHeight + 10 + 2, 12, 12);
                g.drawRoundRect(xOffset + maxWidth + 5, yOffset, boundWidth + 20, lineHeight + 10, 10, 10);
                g.drawString(bounds[tabIndex][i], xOffset + maxWidth + 8, yOffset + 4, Graphics.TOP | Graphics.LEFT);
            }
            // Each box is lineHeight + 10 tall, so adding height + 20 leaves a 10 px gap between
            // rows.
            yOffset += font.getHeight() + 20;
        }
        yOffset += 5;
        xOffset = 2;
        // Draw Data
        g.setGrayScale(0);
        g.fillRoundRect(xOffset, yOffset, maxWidth + 8, lineHeight + 10,10,10);
        g.setColor(0, 255, 0);
        // Centres the green price in the black box, measured with the bold font.
        short valueX = (short) (xOffset + (maxWidth + 8 - boldFont.stringWidth(values[tabIndex])) / 2);
        g.drawString(values[tabIndex], valueX, yOffset + 2, Graphics.TOP | Graphics.LEFT);
        g.setGrayScale(0);
        g.drawString(this.labelPrefix + tabNames[tabIndex], xOffset, yOffset + lineHeight + 10, Graphics.TOP | Graphics.LEFT);
        // The status box width follows the status text, so an empty status gives a box only 4 px
        // wide.
        byte statusWidth = (byte) font.stringWidth(status);
        g.setGrayScale(0);
        g.fillRoundRect(this.getWidth() - statusWidth - 5, yOffset, statusWidth+4,lineHeight + 10,10,10);
        g.drawString("Status", this.getWidth() - 2, yOffset + lineHeight + 10, Graphics.TOP | Graphics.RIGHT);
        // Green for "Achieved", red for anything else.
        if (status.equalsIgnoreCase("Achieved")) {
            g.setColor(0, 255, 0);
        } else {
            g.setColor(255, 0, 0);
        }
        g.drawString(status, this.getWidth() - 2, yOffset + 2, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Later drawing covers earlier drawing, so the background fill must come first and the footer
     * after the content it overlaps.
     */
    public void paint(Graphics g) { // Paint method
        // Paint Background
        g.setGrayScale(255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Paint Header
        g.setColor(229, 229, 229);
        g.fillRect(0, 0, this.getWidth(), lineHeight);
        g.setFont(font);
        g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawString(AppConfig.appTitle, 3 + AppConfig.appIconSmall.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        g.setGrayScale(201);
        g.drawLine(0, lineHeight, this.getWidth(), lineHeight);
        g.setGrayScale(255);
        g.drawLine(0, lineHeight + 1, this.getWidth(), lineHeight + 1);
        // Paint Advertisement
        AdManager.setHighlightColor(0x7A7AFE);
        // Gives the ad the area between the header line and the footer.
        AdManager.setCoordinates(this.getWidth(),this.getHeight(),lineHeight+2,this.getHeight()-lineHeight-4);
        AdManager.drawTopAd(g);
        // Paint Symbol Name
        g.setGrayScale(50);
        g.setFont(boldFont);
        g.drawString(this.baseName + " - " + this.counterName, this.getWidth() / 2 - 10, lineHeight + 5 + 27, Graphics.TOP | Graphics.HCENTER);
        // Draw Tabs for Ask, Bid and Mid
        drawTabs(g);
        // Draw Bounds for Selected Tab
        drawBounds(g);
        // Paint Footer
        g.setColor(229, 229, 229);
        g.fillRect(0, this.getHeight() - lineHeight - 2, this.getWidth(), lineHeight + 2);
        g.setGrayScale(201);
        g.drawLine(0, this.getHeight() - lineHeight - 1, this.getWidth(), this.getHeight() - lineHeight - 1);
        g.setGrayScale(255);
        g.drawLine(0, this.getHeight() - lineHeight, this.getWidth(), this.getHeight() - lineHeight);
        // Paint Labels
        g.setGrayScale(50);
        g.setFont(font);
        if (Globals.widthChanged) {
            g.drawString("Back", this.getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.drawString("Back", this.getWidth() - 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Only tab moves rerun updateStatus, because the status depends on tabIndex alone; focus moves
     * and any other key only repaint.
     */
    public void keyPressed(int k) {
        switch (k) {
            case -3:{ // left
                // Pre-decrement followed by assignment keeps the index within 0..2; the other
                // arrow keys use the same pattern.
                tabIndex = tabIndex == 0 ? 0 : --tabIndex;
                this.updateStatus();
                break;}
            case -4:{ // right
                tabIndex = tabIndex == 2 ? 2 : ++tabIndex;
                this.updateStatus();
                break;}
            case -1: // up
                boundFocus = boundFocus == 0 ? 0 : --boundFocus;
                break;
            case -2: // down
                boundFocus = boundFocus == 2 ? 2 : ++boundFocus;
                break;
            case -7:{ // right soft key
                // This is the last case, so no break is needed; the display leaves this canvas for
                // returnScreen.
                midlet.getDisplay().setCurrent(returnScreen);
                System.gc();
            }
        }
        repaint();
    }

    /**
     * An alert is met when the price is at or above the max bound, or at or below the min bound.
     * For example, price 1.30 with max "1.25" gives "Achieved"; price 1.20 with max 1.25 and min
     * 1.10 gives "Not Achieved"; two empty bounds give "".
     */
    private void updateStatus() {
        boolean outer = false;
        boolean inner = true;
        float val = Float.parseFloat(values[tabIndex]);

        // Any set bound clears inner even when it is not reached, so the status is blank only when
        // both bounds are empty.
        if (!bounds[tabIndex][0].equalsIgnoreCase("")) {
            inner = false;
            if (val >= Float.parseFloat(bounds[tabIndex][0])) {
                outer = true;
            }
        }

        if (!bounds[tabIndex][1].equalsIgnoreCase("")) {
            inner = false;
            if (val <= Float.parseFloat(bounds[tabIndex][1])) {
                outer = true;
            }
        }

        if (inner) {
            status = "";
        } else if (outer) {
            status = "Achieved";
        } else {
            status = "Not Achieved";
        }
    }
}
