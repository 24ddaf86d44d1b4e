/*
 * Shows a full-screen splash image centred on black and switches to the main screen. A
 * DelayedStartTask on the splash's own Timer runs at once and then every two seconds; keyPressed
 * switches early, but only once the ready flag is set. showMainScreen stops the timer, shows a new
 * MainScreen and restores the saved session when currency records exist.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoSplashCanvas extends Canvas {

    private Image splashImage;
    private Timer timer;
    private DelayedStartTask startTask;
    private boolean ready;
    private StartupMidlet midlet;

    public LogoSplashCanvas(StartupMidlet midlet) {

        this.midlet = midlet;

        setFullScreenMode(true);

        try {
            splashImage = Image.createImage("/splash_top.png");

        } catch (Exception e) {
            e.printStackTrace();

        }

        timer = new Timer();
        startTask = new DelayedStartTask(this);
        // Delay 0 and period 2000 ms: the first run is immediate, then it repeats until cancelled.
        timer.schedule(startTask, 0, 2000);


    }

    public final void paint(Graphics g) {


        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

    }


    @Override
    public final void sizeChanged(int w, int h) {
        // Sets Globals.widthChanged whenever the new width differs from Globals.referenceWidth.
        if (Globals.referenceWidth != getWidth()) Globals.widthChanged = true;
        else Globals.widthChanged = false;

        System.out.println("size changed..." + w + ", " + h);
        repaint();

    }

    @Override
    public final void keyPressed(int keyCode) {
        // Key presses before the ready flag is set do nothing.
        if (ready) {
            startTask.cancel();
            showMainScreen();
        }

    }

    public final void showMainScreen() {

        // Ends the splash's timer thread too, whether a key or the task got here.
        timer.cancel();

        MainScreen mainScreen = new MainScreen(midlet, (byte) 0);

        // The timer starts before the main screen is shown.
        MainScreen.startTimer();

        //Display the main screen
        midlet.getDisplay().setCurrent(mainScreen);

        //Restore the session when saved currencies exist
        CurrencyRecordManager currencyRecords = new CurrencyRecordManager();

        // countRecords opens and closes the store itself and returns 0 on error, so initSession
        // runs only when at least one currency record was counted.
        if (currencyRecords.countRecords() != 0) {
            AppConfig.initSession();
        }
    }

    /**
     * Static accessors that take the canvas as an argument to read and set its ready flag.
     */
    static boolean isReady(LogoSplashCanvas splash) {
        return splash.ready;
    }

    static void setReady(LogoSplashCanvas splash, boolean value) {
        splash.ready = true;
    }
}
