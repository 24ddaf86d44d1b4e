package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen "Please Wait.." placeholder that also records the screen width in Globals.referenceWidth.
 */
final class SplashCanvas extends Canvas {

    /** Creates a new instance of SplashCanvas */
    public SplashCanvas(StartupMidlet midlet) {
        
        setFullScreenMode(true);
        Globals.referenceWidth = getWidth();
        getHeight();
        System.out.println("Initial Width: " + Globals.referenceWidth);
    }

    /**
     * Flags a layout change only when the width differs from the last recorded one, so height-only
     * changes are not flagged.
     */
    public final void sizeChanged(int w, int h) {
        if (Globals.referenceWidth != getWidth()) {
            Globals.widthChanged = true;
        } else {
            Globals.widthChanged = false;
        }

        repaint();
    }

    public final void paint(Graphics g) {
        this.setFullScreenMode(true);
        // The width is refreshed on every paint, so Globals.referenceWidth always reflects the last
        // drawn size.
        Globals.referenceWidth = getWidth();
        getHeight();
        g.setColor(0x0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("Please  Wait..",this.getWidth()/2,this.getHeight()/2
                ,Graphics.TOP | Graphics.HCENTER);
        System.out.println("Initial Width: " + Globals.referenceWidth);
    }
}
