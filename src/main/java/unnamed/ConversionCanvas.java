/*
 * Shows one saved currency conversion as a full-screen detail view and returns to the
 * recent-conversions list when the right soft key is pressed. The constructor sets this canvas as
 * AppConfig.currentDisplay, copies the record and splits it on '$' into six slots before the first
 * paint. paint reads those slots by position: 0 from-currency, 1 to-currency, 2 amount, 3 date, 4
 * result, 5 rate. The mode byte is kept only to be handed back to RecentConversionsCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ConversionCanvas extends Canvas {

    /**
     * Raw '$'-separated record; parseItems reads only the text before each '$', so anything after
     * the last separator is dropped.
     */
    private String items;
    private StartupMidlet midlet;
    private Font font;
    private int lineHeight;
    /**
     * Six slots filled in order by parseItems; a slot with no matching separator stays null and
     * paint then prints "null".
     */
    private String[] fields;
    private byte mode;

    ConversionCanvas(StartupMidlet midlet, String items, final byte mode) {
        setFullScreenMode(true);
        AppConfig.currentDisplay = this;
        this.mode = mode;
        this.items = new String(items);
        System.out.println("Srecord: " + this.items);
        this.midlet = midlet;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.lineHeight = this.font.getHeight();
        this.fields = new String[6];
        parseItems();
    }

    /**
     * Layout is recomputed from getWidth and getHeight on every call, so no size state is cached.
     */
    public final void paint(Graphics g) {
        int width = getWidth();
        g.setGrayScale(255);
        g.fillRect(0, 0, width, getHeight());
        // The header band is exactly one font line high, and the title starts 3 pixels after the
        // small icon.
        int headerHeight = this.lineHeight;
        g.setFont(this.font);
        g.setColor(0xe5, 0xe5, 0xe5);
        g.fillRect(0, 0, width, headerHeight);
        g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawString(AppConfig.appTitle, 3 + AppConfig.appIconSmall.getWidth(), 0, Graphics.TOP | Graphics.LEFT);

        // A grey line followed by a white line just below it gives the header a bevelled edge.
        g.setGrayScale(201);
        g.drawLine(0, headerHeight, width, headerHeight);
        g.setGrayScale(255);
        g.drawLine(0, headerHeight + 1, width, headerHeight + 1);

        // to draw details
        int y = this.lineHeight + 8;
        g.setFont(this.font);
        g.setGrayScale(55);
        g.drawString("Conversion Details: ", 2, y, Graphics.TOP | Graphics.LEFT);
        // Each detail row moves down by one font line plus a 2-pixel gap.
        y += this.lineHeight + 2;
        // to draw amount
        g.drawString("Amount: " + this.fields[2], 2, y, Graphics.TOP | Graphics.LEFT);
        y += this.lineHeight + 2;
        g.drawString("From Currency: " + this.fields[0], 2, y, Graphics.TOP | Graphics.LEFT);
        y += this.lineHeight + 2;
        g.drawString("To Currency: " + this.fields[1], 2, y, Graphics.TOP | Graphics.LEFT);
        y += this.lineHeight + 2;
        // to draw Result
        g.drawString("Result: " + this.fields[4], 2, y, Graphics.TOP | Graphics.LEFT);
        y += this.lineHeight + 2;
        // to draw Rate
        g.drawString("Rate:  1 " + this.fields[0] + " = " + this.fields[5] + " " + this.fields[1], 2, y, Graphics.TOP | Graphics.LEFT);
        y += this.lineHeight + 2;
        //to draw date
        g.drawString("Date: " + this.fields[3], 2, y, Graphics.TOP | Graphics.LEFT);

        // Paint softbuttons
        g.setColor(0xe5, 0xe5, 0xe5);
        // The footer bar is one line plus 2 pixels tall, with the same grey-then-white bevel as
        // the header.
        g.fillRect(0, getHeight() - this.lineHeight - 2, getWidth(), this.lineHeight + 2);
        g.setGrayScale(201);
        g.drawLine(0, getHeight() - this.lineHeight - 1, getWidth(), getHeight() - this.lineHeight - 1);
        g.setGrayScale(255);
        g.drawLine(0, getHeight() - this.lineHeight, getWidth(), getHeight() - this.lineHeight);
        g.setGrayScale(50);
        g.setFont(this.font);
        // The label sits bottom-right to match the right soft key (-7) handled in keyPressed.
        g.drawString("Back", getWidth() - 1, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);

    }

    /**
     * Only a repaint is needed, because paint takes all of its positions from the current size.
     */
    public final void sizeChanged(int w, int h) {
        repaint();
    }

    /**
     * Example: "USD$EUR$10$d$9.2$0.92$" fills fields 0 to 5 with USD, EUR, 10, d, 9.2, 0.92.
     */
    private void parseItems() {
        String sRecord = this.items;
        int posSep = sRecord.indexOf('$');
        byte i = 0;
        while (posSep != -1) {
            String sItem = sRecord.substring(0, posSep);
            System.out.println("sItem: " + sItem);
            this.fields[i] = sItem;
            sRecord = sRecord.substring(posSep + 1);
            posSep = sRecord.indexOf('$');
            System.out.println("Value: " + this.fields[i]);
            i++;
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // right soft key
            case -7:
                // Right soft key only; every other key code is ignored. The list is reopened with
                // true and the mode this screen was created with.
                RecentConversionsCanvas recCnv = new RecentConversionsCanvas(this.midlet, true, this.mode);
                this.midlet.getDisplay().setCurrent(recCnv);
                recCnv = null;
                System.gc();
                System.gc();
                break;
        }
    }
}
