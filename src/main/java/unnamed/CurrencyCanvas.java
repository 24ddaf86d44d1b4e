/*
 * Draws and drives a full-screen currency converter with an amount field, two scrollable currency
 * lists ("from" on the left, "to" on the right), a Go button, a result box, an alert overlay and a
 * centred busy animation frame. Key events pass through keyPressed or keyRepeated into handleKey,
 * which moves a focus state among the amount field, the two lists and Go, and updates the
 * selection and scroll offsets that paint and drawCurrencyList read back. Selecting Go either
 * writes a result directly (zero amount or same currency) or schedules a ConverterFetchTask on
 * fetchTimer and sets busy. Other classes read and write the private state through the static
 * accessors at the end. saveRecord turns the current conversion into a "$"-terminated record for
 * ConverterStore.
 */
package unnamed;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class CurrencyCanvas extends Canvas {
    /**
     * Used to open AmountInputForm and, in goBack, to switch the display to the previous screen.
     */
    private StartupMidlet midlet;
    private short leftListX;
    private short rightListX;
    private short listTop;
    /**
     * 0 is the amount field, 1 the left list, 2 the right list and 3 the Go button; handleKey sets
     * the leftFocused, rightFocused and amountFocused flags to match whenever it changes this
     * value.
     */
    private byte focus;
    /**
     * Index into AppConfig.currencyCodes of the highlighted left row; it becomes fromCurrency only
     * when select is pressed on the left list.
     */
    private byte leftSelected;
    private byte rightSelected;
    private byte currencyCount;
    /**
     * Picks the alert text in paint: 0 for no amount, 1 for a failed connection, 2 for the
     * subscription message; any other value draws empty strings.
     */
    private byte errorType;
    private Font plainFont;
    private Font boldFont;
    private int plainHeight;
    private int boldHeight;
    private int listWidth;
    /**
     * Index of the first visible row; the navigation code keeps leftSelected within leftScroll to
     * leftScroll + visibleItems - 1.
     */
    private byte leftScroll;
    private byte rightScroll = 0;
    /**
     * Rows that fit in listArea at 25 pixels each (itemHeight + 10), set by computeLayout.
     */
    private byte visibleItems;
    private int listArea;
    private boolean leftFocused;
    private boolean rightFocused;
    private boolean amountFocused;
    /**
     * True while the top ad is highlighted; it suppresses the amount field's focus outline even
     * though focus stays 0.
     */
    private boolean adFocused;
    /**
     * While true, keys are ignored and paint draws the current animation frame; only setBusy
     * clears it.
     */
    private boolean busy;
    private int maxScroll;
    /**
     * Each row takes itemHeight + 10 pixels, so 25 with the value set in the constructor.
     */
    private int itemHeight;
    private Timer animationTimer;
    /**
     * Runs ConverterFetchTask at a fixed two-minute rate once Go starts a lookup.
     */
    private Timer fetchTimer;
    private TimerTask animationTask;
    private String amount = "";
    private byte scrollBarWidth;
    /**
     * The committed "from" and "to" indexes, marked with markIcon in the lists and used for the
     * conversion and saveRecord.
     */
    private byte fromCurrency;
    private byte toCurrency;
    private float rate;
    private String rateText;
    private String subtitle = "";
    private String resultText;
    /**
     * 0 returns to RecentConversionsCanvas and 1 to ConverterMenu in goBack; backParam is handed
     * to RecentConversionsCanvas.
     */
    private byte backTarget;
    private byte backParam;
    private byte frameIndex = 0;
    /**
     * While true, paint draws the alert box and the next key press only dismisses it.
     */
    private boolean alertShown;


    /**
     * Starts with the amount field focused and the first currency in both lists. Fonts, heights,
     * listWidth, currencyCount and itemHeight are all set before computeLayout runs, because
     * computeLayout reads every one of them.
     */
    CurrencyCanvas(StartupMidlet midlet, byte backTarget, byte backParam) {
        this.midlet = midlet;
        this.backTarget = backTarget;
        this.backParam = backParam;
        // Registers this canvas as the current display in AppConfig.
        AppConfig.currentDisplay = this;
        this.setFullScreenMode(true);
        this.focus = 0;
        this.amountFocused = true;
        this.resultText = "Result";
        this.boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.plainHeight = this.plainFont.getHeight();
        this.animationTimer = new Timer();
        this.fetchTimer = new Timer();
        this.boldHeight = this.boldFont.getHeight();
        // Lists are sized to five bold characters plus 40 pixels, which leaves room for the
        // 22-pixel flag, its margins and the mark icon.
        this.listWidth = this.boldFont.stringWidth("XXXXX") + 40;
        this.currencyCount = AppConfig.getCurrencyCount();
        System.out.println(new StringBuffer("number of displayable items in list: ").append(this.visibleItems).append(" no.of currencies: ").append(this.currencyCount).toString());
        this.itemHeight = 15;
        this.computeLayout();
    }

    /**
     * Works out list positions, the visible row count and the scroll range from the screen size.
     * It is called from the constructor and again on every sizeChanged.
     */
    private void computeLayout() {
        this.leftListX = 5;
        // rightListX is rebuilt from the width on every call, so the scroll bar subtraction at the
        // end never piles up across size changes.
        this.rightListX = (short) (this.getWidth() - this.listWidth - 5);
        // Skips the header, the amount field, their margins and a 27-pixel band above the lists;
        // with plainHeight 13 this gives 13+5+18+4+5+1+27 = 73.
        this.listTop = (byte) (this.plainHeight + 5 + (this.plainHeight + 5) + 4 + 5 + 1 + 27);
        // Subtracts the list top, the footer and the Go and result area from the height; with
        // height 320 and both font heights 13: 320 - (73+13+9+2+26+4) = 193, so visibleItems =
        // 193/25 = 7.
        this.listArea = this.getHeight() - (this.listTop + this.plainHeight + 9 + 2 + 2 * this.boldHeight + 4);
        System.out.println(new StringBuffer("screen area: ").append(this.listArea).toString());
        this.visibleItems = (byte) (this.listArea / (this.itemHeight + 10));
        // maxScroll is the number of scroll positions past the first page, zero when every
        // currency fits; the scroll bar divides by maxScroll + 1.
        this.maxScroll = this.currencyCount - this.visibleItems;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        System.out.println(new StringBuffer("last Pre Adder Value: ").append(this.maxScroll).toString());
        this.scrollBarWidth = 4;
        System.out.println(new StringBuffer("ScrollBarWidth: ").append(this.scrollBarWidth).toString());
        System.out.println(new StringBuffer("scroll bar width: ").append(this.scrollBarWidth).toString());
        // Moves the right list left by the bar width so that its scroll bar stays on screen.
        this.rightListX -= this.scrollBarWidth;
    }

    /**
     * Steps each highlight forward with the same wrap-around used by key navigation until its code
     * matches case-insensitively, so the scroll offsets follow the highlight. It then commits both
     * highlights as from/to and replaces the amount. Both codes must be present in
     * AppConfig.currencyCodes, because each loop stops only on a match.
     */
    final void selectCurrencies(String from, String to, String amount) {
        while (!AppConfig.currencyCodes[this.leftSelected].equalsIgnoreCase(from)) {
            this.nextLeftCurrency();
        }

        this.fromCurrency = this.leftSelected;

        while (!AppConfig.currencyCodes[this.rightSelected].equalsIgnoreCase(to)) {
            this.nextRightCurrency();
        }

        this.toCurrency = this.rightSelected;
        this.amount = amount;
    }

    /**
     * Recomputes the layout for the new size and resets both scroll offsets so that each
     * highlighted row is still visible.
     */
    protected final void sizeChanged(int width, int height) {
        // The soft key labels are swapped whenever the width differs from Globals.referenceWidth,
        // which is read as a rotated screen.
        if (Globals.referenceWidth != this.getWidth()) {
            Globals.widthChanged = true;
        } else {
            Globals.widthChanged = false;
        }

        this.computeLayout();
        this.rightScroll = 0;
        this.leftScroll = 0;
        // Puts the highlight on the last visible row; with visibleItems 7 and leftSelected 10,
        // leftScroll becomes 4 and rows 4 to 10 are shown.
        if (this.leftSelected >= this.visibleItems) {
            this.leftScroll = (byte) (this.leftSelected - this.visibleItems + 1);
        }

        if (this.rightSelected >= this.visibleItems) {
            this.rightScroll = (byte) (this.rightSelected - this.visibleItems + 1);
        }

        this.repaint();
    }

    public final void paint(Graphics graphics) {
        this.setFullScreenMode(true);
        int width = this.getWidth();
        int height = this.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, width, height);

        // header bar with icon and title
        graphics.setGrayScale(255);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(this.plainFont);
        graphics.setColor(229, 229, 229);
        graphics.fillRect(0, 0, width, this.plainHeight);
        // The title starts 3 pixels after the icon's width.
        graphics.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0);
        graphics.drawString(AppConfig.appTitle, 3 + AppConfig.appIconSmall.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        graphics.setGrayScale(201);
        graphics.drawLine(0, this.plainHeight, width, this.plainHeight);
        graphics.setGrayScale(255);
        graphics.drawLine(0, this.plainHeight + 1, width, this.plainHeight + 1);

        graphics.setColor(0);
        // The large base and counter images sit in the 12-pixel strip at the top of each list
        // frame, above the first row.
        graphics.drawImage(AppConfig.baseCurrencyLarge, this.leftListX + 1, this.listTop + 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(AppConfig.counterCurrencyLarge, this.rightListX + 1, this.listTop + 1, Graphics.TOP | Graphics.LEFT);
        this.drawCurrencyList(graphics, this.leftListX, this.leftScroll, this.leftSelected, this.fromCurrency, this.leftFocused);
        this.drawCurrencyList(graphics, this.rightListX, this.rightScroll, this.rightSelected, this.toCurrency, this.rightFocused);

        AdManager.setHighlightColor(8026878);
        // Gives the ad code the screen size and the band between the header and the footer bars.
        AdManager.setCoordinates(this.getWidth(), this.getHeight(), this.plainHeight + 2, this.getHeight() - this.plainHeight - 2);
        AdManager.drawTopAd(graphics);

        // amount field
        int amountY = this.plainHeight + 27 + 5;
        graphics.setColor(170, 170, 170);
        int labelWidth = this.plainFont.stringWidth("Amount: ");
        graphics.setFont(this.plainFont);
        if (this.amountFocused && !this.adFocused) {
            graphics.setColor(13, 13, 254);
            graphics.drawRoundRect(10, amountY, this.getWidth() - 20, this.plainHeight + 5, 10, 10);
            graphics.drawRoundRect(9, amountY - 1, this.getWidth() - 18, this.plainHeight + 5, 12, 12);
            graphics.setGrayScale(90);
            graphics.drawString("Amount: ", 20, amountY + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(13, 13, 254);
            graphics.drawString(this.amount, labelWidth + 24, amountY + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawRoundRect(10, amountY, this.getWidth() - 20, this.plainHeight + 5, 10, 10);
            graphics.setGrayScale(110);
            graphics.drawString("Amount: ", 20, amountY + 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.amount, labelWidth + 24, amountY + 2, Graphics.TOP | Graphics.LEFT);
        }

        // "Go" button and result box
        int resultY = this.getHeight() - this.plainHeight - 4 - 2 * this.boldHeight - 1;
        int goY = resultY - this.plainHeight - 10;
        graphics.setGrayScale(210);
        graphics.fillRoundRect((this.getWidth() - this.plainFont.stringWidth(" Go ")) / 2, goY, this.plainFont.stringWidth(" Go "), this.plainHeight + 2, 8, 8);
        graphics.setColor(55, 55, 55);
        // Only focus 3 draws the white outline around Go; the label is then drawn in the last
        // colour set.
        if (this.focus == 3) {
            graphics.setColor(255);
            graphics.drawRoundRect((this.getWidth() - this.plainFont.stringWidth(" Go ")) / 2 + 1, goY + 1, this.plainFont.stringWidth(" Go ") - 2, this.plainHeight + 2, 8, 8);
            graphics.drawRoundRect((this.getWidth() - this.plainFont.stringWidth(" Go ")) / 2, goY, this.plainFont.stringWidth(" Go "), this.plainHeight + 2, 10, 10);
        }

        graphics.drawString("Go", this.getWidth() / 2, goY + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0);
        graphics.fillRoundRect(10, resultY, this.getWidth() - 20, 2 * this.boldHeight + 2, 10, 10);
        graphics.setColor(0, 255, 0);
        graphics.setFont(this.boldFont);
        // The first result line is bold green and the subtitle is plain white on the line below,
        // both on the black box.
        graphics.drawString(this.resultText, this.getWidth() / 2 + 2, resultY + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(this.plainFont);
        graphics.setColor(255, 255, 255);
        graphics.drawString(this.subtitle, this.getWidth() / 2 + 2, resultY + 2 + this.boldFont.getHeight(), Graphics.TOP | Graphics.HCENTER);

        // footer bar with soft key labels
        graphics.setColor(229, 229, 229);
        graphics.fillRect(0, this.getHeight() - this.plainHeight - 2, this.getWidth(), this.plainHeight + 2);
        graphics.setGrayScale(201);
        graphics.drawLine(0, this.getHeight() - this.plainHeight - 1, this.getWidth(), this.getHeight() - this.plainHeight - 1);
        graphics.setGrayScale(255);
        graphics.drawLine(0, this.getHeight() - this.plainHeight, this.getWidth(), this.getHeight() - this.plainHeight);
        graphics.setGrayScale(50);
        graphics.setFont(this.plainFont);
        // When the keys are swapped, "Back" moves to the top right corner.
        if (Globals.widthChanged) {
            graphics.drawString("Select", this.getWidth() - 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawString("Back", this.getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
        } else {
            graphics.drawString("Back", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawString("Select", 1, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }

        if (this.alertShown) {
            byte type = this.errorType;
            // Centres a region six text lines tall, while the box drawn is four lines tall
            // ((plainHeight + 2) << 2); with plainHeight 13 and height 320, alertY = 115 and the
            // box is 60 pixels high.
            int alertY = (this.getHeight() - (this.plainHeight + 2) * 6) / 2;
            graphics.setGrayScale(80);
            String title = "";
            String message = "";
            switch (type) {
                case 0:
                    title = "Arithmetic Error: ";
                    message = "No Amount Entered ";
                    break;
                case 1:
                    title = "Unable to Connect, ";
                    message = "Please try after sometime";
                    break;
                case 2:
                    title = "Your Coinly Subscription has Expired. ";
                    message = "To renew, Please visit www.coinly.example";
                    break;
                default:
                    break;
            }

            graphics.setFont(this.plainFont);
            int messageWidth = this.plainFont.stringWidth(message);
            // The box width and position follow the message line; the title starts at the same x.
            int alertX = (this.getWidth() - messageWidth) / 2;
            graphics.fillRoundRect(alertX - 6, alertY - 5, messageWidth + 12, this.plainHeight + 2 << 2, 14, 14);
            graphics.setGrayScale(255);
            graphics.drawString(title, alertX, alertY, Graphics.TOP | Graphics.LEFT);
            int messageY = alertY + this.plainHeight + 1;
            graphics.drawString(message, alertX, messageY, Graphics.TOP | Graphics.LEFT);
            int buttonY = messageY + this.plainHeight + 4;
            int okWidth = this.plainFont.stringWidth("   OK   ");
            int buttonWidth = okWidth + 4 + 4;
            graphics.setGrayScale(255);
            graphics.fillRoundRect((this.getWidth() - buttonWidth) / 2 - 2, buttonY, okWidth + 4, this.plainHeight + 3, 5, 7);
            graphics.setColor(80, 80, 80);
            graphics.drawString("   Ok   ", (this.getWidth() - buttonWidth) / 2, buttonY, Graphics.TOP | Graphics.LEFT);
        }

        // While busy, one animation frame is drawn centred.
        // frameIndex is advanced from outside through setAnimFrame.
        if (this.busy) {
            graphics.drawImage(AppConfig.animationFrames[this.frameIndex], this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * Draws one list of up to visibleItems rows starting at index scroll, with a scroll bar on its
     * right edge. highlighted gets an outline only when focused is true, and chosen gets markIcon.
     * Rows start 13 pixels below listTop, below the header strip and its divider.
     */
    private void drawCurrencyList(Graphics graphics, int x, byte scroll, int highlighted, int chosen, boolean focused) {
        int rowY = this.listTop + 12 + 1;
        // Limits the row count to currencyCount so that a short list never indexes past the end of
        // the arrays.
        int rows = Math.min(this.visibleItems, this.currencyCount);
        byte index = scroll;
        graphics.setFont(this.boldFont);
        int trackHeight = this.visibleItems * (this.itemHeight + 10);
        // Splits the track into maxScroll + 1 thumb positions and adds the remainder to the thumb
        // so that the last position ends at the track's bottom; with 7 rows (track 175) and
        // maxScroll 13, the thumb is 12 + 7 = 19, and at scroll 13 it spans 156 to 175.
        int thumbHeight = trackHeight / (this.maxScroll + 1);
        int remainder = trackHeight % (this.maxScroll + 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + this.listWidth - 2, rowY, this.scrollBarWidth, trackHeight);
        graphics.setColor(211, 211, 211);
        graphics.drawRect(x + this.listWidth - 2, rowY, this.scrollBarWidth, trackHeight);
        graphics.setColor(142, 142, 254);
        graphics.fillRect(x + this.listWidth - 2, rowY + index * thumbHeight, this.scrollBarWidth + 1, thumbHeight + remainder);

        for (int row = 0; row < rows; row++) {
            // The committed currency gets the mark icon whether or not it is highlighted.
            if (chosen == index) {
                graphics.drawImage(AppConfig.markIcon, x + this.listWidth - 5, rowY + 2, Graphics.TOP | Graphics.RIGHT);
            }

            if (highlighted == index) {
                graphics.setColor(0, 0, 0);
                if (focused) {
                    graphics.setColor(13, 13, 245);
                    graphics.drawRoundRect(x + 1, rowY + 3, this.listWidth - 6, this.itemHeight + 3, 7, 8);
                    graphics.drawRoundRect(x, rowY + 2, this.listWidth - 4, this.itemHeight + 5, 9, 10);
                }

                // The code starts 32 pixels from x, right of the 22-pixel flag drawn at x + 5.
                graphics.drawString(AppConfig.currencyCodes[index], x + 5 + 22 + 5, rowY + 4, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setColor(0);
                graphics.drawString(AppConfig.currencyCodes[index], x + 5 + 22 + 5, rowY + 4, Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawImage(AppConfig.flagsSmall[index], x + 5, rowY + 5, Graphics.TOP | Graphics.LEFT);
            // Moves down one 25-pixel row and draws a separator under the row just finished.
            rowY = rowY + this.itemHeight + 10;
            index++;
            graphics.setColor(221, 221, 221);
            graphics.drawLine(x - 2, rowY, x + this.listWidth - 4, rowY);
        }

        graphics.setColor(170, 170, 170);
        // The frame covers the 12-pixel header strip and only the rows actually drawn.
        graphics.drawRect(x - 2, this.listTop - 2, this.listWidth + this.scrollBarWidth, 12 + rows * (this.itemHeight + 10) + 3);
        graphics.drawLine(x - 2, this.listTop + 12 + 1, x + this.listWidth + this.scrollBarWidth - 2, this.listTop + 12 + 1);
    }

    /**
     * Replaces the amount and resets the result box to "Result" with no subtitle, so a result from
     * an earlier amount is never shown next to the new one.
     */
    public final void setAmount(String amount) {
        this.amount = amount;
        this.resultText = "Result";
        this.subtitle = "";
    }

    /**
     * Dispatches a key by the current focus. On every focus, -7 calls goBack and -6 or -5 acts as
     * select. Left and right keys (-3 and -4) move across the row left list, Go, right list, and
     * off either end back to the amount field.
     */
    private void handleKey(int keyCode) {
        switch (this.focus) {
            // Amount field: select opens AmountInputForm on the current amount. -2 first removes
            // an ad highlight and otherwise moves focus to the left list, and -1 highlights the
            // top ad when one is shown.
            case 0:
                switch (keyCode) {
                    case -7:
                        this.goBack();
                        break;
                    case -6:
                    case -5:
                        AmountInputForm form = new AmountInputForm(this.midlet, this,
                                this.amount);

                        this.midlet.getDisplay().setCurrent(form);
                        return;
                    case -2:
                        if (this.adFocused) {
                            this.adFocused = false;
                            if (AdManager.topShown) {
                                AdManager.setTopHighlight(false);
                            }

                            return;
                        }

                        this.focus = 1;
                        this.amountFocused = false;
                        this.leftFocused = true;
                        this.rightFocused = false;
                        return;
                    case -1:
                        if (AdManager.topShown) {
                            AdManager.setTopHighlight(true);
                            this.adFocused = true;
                            return;
                        }
                }

                return;
            // Left list: select commits the highlight as fromCurrency, -2 moves down with
            // wrap-around, and -1 moves up.
            case 1:
                switch (keyCode) {
                    case -7:
                        this.goBack();
                        break;
                    case -6:
                    case -5:
                        this.fromCurrency = this.leftSelected;
                        return;
                    case -4:
                        this.focus = 3;
                        this.leftFocused = this.rightFocused = false;
                        this.amountFocused = false;
                        return;
                    case -3:
                        this.focus = 0;
                        this.amountFocused = true;
                        this.leftFocused = this.rightFocused = false;
                        return;
                    case -2:
                        this.nextLeftCurrency();
                        return;
                    case -1:
                        // Moving up from the first row returns focus to the amount field instead
                        // of wrapping.
                        if (this.leftSelected == 0) {
                            this.focus = 0;
                            this.amountFocused = true;
                            this.leftFocused = this.rightFocused = false;
                            this.leftScroll = 0;
                            return;
                        }

                        --this.leftSelected;
                        // Scrolls up by one when the highlight moves above the first visible row.
                        if (this.leftSelected < this.leftScroll) {
                            --this.leftScroll;
                        }

                        return;
                }

                return;
            // Right list: same as the left list, except that -4 goes to the amount field and -3
            // goes to Go.
            case 2:
                switch (keyCode) {
                    case -7:
                        this.goBack();
                        break;
                    case -6:
                    case -5:
                        this.toCurrency = this.rightSelected;
                        return;
                    case -4:
                        this.focus = 0;
                        this.amountFocused = true;
                        this.leftFocused = this.rightFocused = false;
                        return;
                    case -3:
                        this.focus = 3;
                        this.leftFocused = this.rightFocused = false;
                        this.amountFocused = false;
                        return;
                    case -2:
                        this.nextRightCurrency();
                        return;
                    case -1:
                        if (this.rightSelected == 0) {
                            this.focus = 0;
                            this.amountFocused = true;
                            this.leftFocused = this.rightFocused = false;
                            this.rightScroll = 0;
                            return;
                        } else {
                            --this.rightSelected;
                            if (this.rightSelected < this.rightScroll) {
                                --this.rightScroll;
                            }

                            return;
                        }
                }

                return;
            // Go: select validates and converts, -4 moves to the right list, -3 and -1 move to the
            // left list, and -2 does nothing.
            case 3:
                switch (keyCode) {
                    case -7:
                        this.goBack();
                        return;
                    case -6:
                    case -5:
                        // An empty amount shows alert 0 and does no parsing.
                        if (this.amount.equalsIgnoreCase("")) {
                            this.alertShown = true;
                            this.errorType = 0;
                            return;
                        }
                        float value;
                        // Float.parseFloat throws on text that is not a number. An amount of zero
                        // sets the rate to 0 without any network lookup, so no rate is shown.
                        if ((value = Float.parseFloat(this.amount)) == 0.0F) {
                            this.rate = 0.0F;
                            this.resultText = new StringBuffer(" = ").append(this.rate).append(" ").append(AppConfig.currencyCodes[this.toCurrency]).toString();
                            this.subtitle = "";
                            return;
                        } else if (this.fromCurrency == this.toCurrency) {
                            // Same currency on both sides gives a rate of 1 and echoes the amount
                            // without a lookup.
                            this.rate = 1.0F;
                            this.resultText = new StringBuffer(" = ").append(value).append(" ").append(AppConfig.currencyCodes[this.toCurrency]).toString();
                            this.subtitle = new StringBuffer("1 ").append(AppConfig.currencyCodes[this.fromCurrency]).append(" = 1 ").append(AppConfig.currencyCodes[this.toCurrency]).toString();
                            return;
                        } else {
                            // Only mode 1 starts the feed task. It runs at once and then every
                            // 120000 ms (two minutes) on fetchTimer, and busy blocks key handling
                            // until something clears it through setBusy. Any other mode shows
                            // alert type 2.
                            if (AppConfig.getMode() == 1) {
                                // The task gets this canvas, so it can reach the accessors below.
                                ConverterFetchTask task = new ConverterFetchTask(this);

                                this.fetchTimer.scheduleAtFixedRate(task, 0L, 120000L);
                                this.busy = true;
                            } else {
                                byte state = AppConfig.statusFlag;
                                this.alertShown = true;
                                this.errorType = 2;
                                this.repaint();
                                return;
                            }

                            return;
                        }
                    case -4:
                        this.focus = 2;
                        this.amountFocused = false;
                        this.leftFocused = false;
                        this.rightFocused = true;

                        return;
                    case -3:
                        this.focus = 1;
                        this.leftFocused = true;
                        this.rightFocused = false;
                        this.amountFocused = false;
                        return;
                    case -2:
                    default:
                        return;
                    case -1:
                        this.focus = 1;
                        this.leftFocused = true;
                        this.rightFocused = false;
                        this.amountFocused = false;
                }
        }
    }

    /**
     * Any key while the alert is up only closes it. While busy, keys are dropped. The screen is
     * repainted in every case so that the dismissal or change shows.
     */
    public final void keyPressed(int keyCode) {
        if (this.alertShown) {
            this.alertShown = false;
        } else if (!this.busy) {
            this.handleKey(keyCode);
        }

        this.repaint();
    }

    /**
     * At the last currency the highlight wraps to the first and the list scrolls back to the top.
     * Otherwise the list scrolls by one once the highlight passes the last visible row: with 7
     * visible rows and scroll 0, moving from 6 to 7 sets scroll to 1.
     */
    private void nextLeftCurrency() {
        if (this.leftSelected == this.currencyCount - 1) {
            this.leftSelected = 0;
            this.leftScroll = 0;
        } else {
            ++this.leftSelected;
            if (this.leftSelected >= this.leftScroll + this.visibleItems) {
                ++this.leftScroll;
            }

        }
    }

    /**
     * Mirror of nextLeftCurrency for the right list's highlight and scroll.
     */
    private void nextRightCurrency() {
        if (this.rightSelected == this.currencyCount - 1) {
            this.rightSelected = 0;
            this.rightScroll = 0;
        } else {
            ++this.rightSelected;
            if (this.rightSelected >= this.rightScroll + this.visibleItems) {
                ++this.rightScroll;
            }
        }
    }

    /**
     * Repeats follow the same path as presses, so holding a key keeps moving through a list.
     */
    public final void keyRepeated(int keyCode) {
        if (this.alertShown) {
            this.alertShown = false;
        } else if (!this.busy) {
            this.handleKey(keyCode);
        }

        this.repaint();
    }

    /**
     * Builds a record of fields ended by "$": from, to, amount, a d/m/yyyy (h:m:s) timestamp, rate
     * and rateText. Calendar months count from 0, hence the + 1. A null rateText is written as
     * "null".
     */
    final void saveRecord(boolean wholeNumber) {
        String record = new StringBuffer("").append(AppConfig.currencyCodes[this.fromCurrency]).append("$").toString();
        record = new StringBuffer(record).append(AppConfig.currencyCodes[this.toCurrency]).append("$").toString();
        record = new StringBuffer(record).append(this.amount).append("$").toString();
        Calendar calendar = Calendar.getInstance();
        String timestamp = new StringBuffer().append(calendar.get(Calendar.DAY_OF_MONTH)).append("/").append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.YEAR))
                .append(" ( ").append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
                .append(calendar.get(Calendar.MINUTE)).append(":").append(calendar.get(Calendar.SECOND))
                .append(" )").toString();
        record = new StringBuffer(record).append(timestamp).append("$").toString();
        if (wholeNumber) {
            // The cast drops the fraction, so a rate of 83.7 is stored as 83.
            long rounded = (long) this.rate;

            record = new StringBuffer(record).append(rounded).append("$").toString();
        } else {
            record = new StringBuffer(record).append(this.rate).append("$").toString();
        }
        record = new StringBuffer(record).append(this.rateText).append("$").toString();
        ConverterStore.addRecord(record);
        System.out.println(new StringBuffer("Record: ").append(record).toString());
    }

    /**
     * backTarget 0 opens RecentConversionsCanvas with backParam and 1 opens ConverterMenu; any
     * other value leaves the display unchanged. A garbage collection is requested after each
     * switch.
     */
    private void goBack() {
		if (backTarget != 0) {
		} else {
			final RecentConversionsCanvas recent = new RecentConversionsCanvas(midlet,
					false, backParam);
			midlet.getDisplay().setCurrent(recent);
			System.gc();
		}
		if (backTarget != 1) {
		} else {
			final ConverterMenu menu = new ConverterMenu(
					midlet, (byte) 1);

			midlet.getDisplay().setCurrent(menu);
			System.gc();
		}
	}

	/**
	 * These static accessors let other classes in the package read and write this canvas's private
	 * state; passing false re-enables key handling and hides the animation frame.
	 */
	static void setBusy(CurrencyCanvas canvas, boolean value) {
		canvas.busy = value;
	}

	static byte getLeftCurrency(CurrencyCanvas canvas) {
		return canvas.fromCurrency;
	}

	static byte getRightCurrency(CurrencyCanvas canvas) {
		return canvas.toCurrency;
	}

	static TimerTask getAnimationTask(CurrencyCanvas canvas) {
		return canvas.animationTask;
	}

	/**
	 * Sets which entry of AppConfig.animationFrames paint draws while busy.
	 */
	static void setAnimFrame(CurrencyCanvas canvas, byte value) {
		canvas.frameIndex = value;
	}

	static byte getAnimFrame(CurrencyCanvas canvas) {
		return canvas.frameIndex;
	}

	static void setAnimationTask(CurrencyCanvas canvas, TimerTask task) {
		canvas.animationTask = task;
	}

	static Timer getAnimationTimer(CurrencyCanvas canvas) {
		return canvas.animationTimer;
	}

	/**
	 * rateText is written as the last field by saveRecord.
	 */
	static void setRateText(CurrencyCanvas canvas, String value) {
		canvas.rateText = value;
	}

	static String getRateText(CurrencyCanvas canvas) {
		return canvas.rateText;
	}

	/**
	 * The result and subtitle strings are drawn as-is in the result box on the next paint.
	 */
	static void setResultText(CurrencyCanvas canvas, String value) {
		canvas.resultText = value;
	}

	static void setSubtitle(CurrencyCanvas canvas, String value) {
		canvas.subtitle = value;
	}

	static void setRate(CurrencyCanvas canvas, float value) {
		canvas.rate = value;
	}

	static float getRate(CurrencyCanvas canvas) {
		return canvas.rate;
	}

	static String getAmount(CurrencyCanvas canvas) {
		return canvas.amount;
	}

	/**
	 * Raises the alert overlay; its text depends on errorType when paint runs.
	 */
	static void showAlert(CurrencyCanvas canvas, boolean value) {
		canvas.alertShown = true;
	}

	/**
	 * Sets the alert text to the connection-failure message; showing the alert is done separately
	 * through showAlert.
	 */
	static void showConnectError(CurrencyCanvas canvas, byte value) {
		canvas.errorType = 1;
	}
}
