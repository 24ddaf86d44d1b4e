package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen "Please Wait.." placeholder that also records the screen width in LayoutState.
 */
final class SplashCanvas extends Canvas {

    /** Creates a new instance of SplashCanvas */
    public SplashCanvas(MidletApp ma) {
        
        setFullScreenMode(true);
        LayoutState.width = getWidth();
        getHeight();
        System.out.println("Initial Width: " + LayoutState.width);
    }

    /**
     * Flags a layout change only when the width differs from the last recorded one, so height-only
     * changes are not flagged.
     */
    public final void sizeChanged(int w, int h) {
        if (LayoutState.width != getWidth()) {
            LayoutState.sizeChanged = true;
        } else {
            LayoutState.sizeChanged = false;
        }

        repaint();
    }

    public final void paint(Graphics g) {
        this.setFullScreenMode(true);
        // The width is refreshed on every paint, so LayoutState.width always reflects the last
        // drawn size.
        LayoutState.width = getWidth();
        getHeight();
        g.setColor(0x0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("Please  Wait..",this.getWidth()/2,this.getHeight()/2
                ,Graphics.TOP | Graphics.HCENTER);
        System.out.println("Initial Width: " + LayoutState.width);
    }
}
