/*
 * Builds a three-entry MenuCanvas and calls moveTo with the cursor it is given, so returning from
 * a sub-screen restores the position. While showingExpired is set, paint draws a notice box over
 * the menu and the next key press of any kind only clears it. That press never reaches MenuCanvas.
 * Back opens MainScreen with 5, the index of "Email" in AppConfig's menu labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Email menu: mails the live feed, the conversion history or the alert history. When
 * AppConfig.mode is not 1, selecting an entry shows an expiry notice instead.
 */
public final class EmailMenu extends MenuCanvas {
	
    private static String[] menuItems =
    {"FX Live Data",
     "FX Calc. History",
     "Alerts History"
    };
    private boolean showingExpired;
    private StartupMidlet controller;

    public EmailMenu(StartupMidlet appMidlet, byte cursor) {
        super(menuItems, false);
        controller = appMidlet;
        super.moveTo(cursor);
    }
    
    public final void paint(Graphics g) {
    	super.paint(g);
    	if (showingExpired) {
            // The box is centred as if it were six rows of lineHeight + 2 tall, but its fill
            // covers four rows. With lineHeight 14 on a 320-pixel screen, startY = (320 - 96) / 2
            // = 112.
            int startY = (getHeight() - ((lineHeight + 2) * 6)) / 2;
            g.setGrayScale(80);
            String lbl1 = "Your Pocket Rates Subscription has Expired. ";
            String lbl2 = "To renew, Please visit www.pocket-rates.example";
            g.setFont(font);
            int lbl1Width = font.stringWidth(lbl1);
            int lbl1MarginX = (getWidth() - lbl1Width) / 2;
            g.fillRoundRect(lbl1MarginX - 6, startY - 5, lbl1Width + 12, (lineHeight + 2) << 2, 14, 14);
            g.setGrayScale(255);
            g.drawString(lbl1, lbl1MarginX, startY, 20);
            startY += lineHeight + 1;
            g.drawString(lbl2, lbl1MarginX, startY, 20);
            startY += lineHeight + 4;
            String okStr = "   OK   ";
            // The button fill is the text width plus 4 and starts 2 pixels left of the text; width
            // adds 8 to the text width and is used only to centre it.
            int width = font.stringWidth(okStr) + 4 + 4;
            g.setGrayScale(255);
            g.fillRoundRect((getWidth() - width) / 2 - 2, startY, font.stringWidth(okStr) + 4, lineHeight + 3, 5, 7);
            g.setColor(80, 80, 80);
            g.drawString("   Ok   ", (getWidth() - width) / 2, startY, 20);
        }
    }

    public final void keyPressed(int keyCode) {
        if (showingExpired) {
            showingExpired = false;
            repaint();
        } else {
            super.keyPressed(keyCode);
        }
    }

    public final void onBack() {
        MainScreen mainScreen = new MainScreen(controller, (byte)5);
        controller.getDisplay().setCurrent(mainScreen);
    }

    public final void onSelect() {
        if (AppConfig.mode == 1) {
            switch(super.getCursor()) {
                default:
                    break;
                case 0:
                    new EmailFeedForm(controller);
                    System.gc();
                    break;
                case 1:
                    new RecentConversionList(controller);
                    System.gc();
                    break;
                case 2:
                    new AlertDetailsScreen(controller);
                    System.gc();
                    break;
            }
        } else {
            // Every mode other than 1 lands in default; the notice shows the next time paint runs
            // with showingExpired set.
            switch (AppConfig.mode) {
             default:
                byte tmp = AppConfig.mode;
                showingExpired = true;
            }
        }
    }
}
