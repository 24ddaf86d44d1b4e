package unnamed;

import java.util.TimerTask;

final class DelayedStartTask extends TimerTask {

    private SplashCanvas2 canvas;

    DelayedStartTask(SplashCanvas2 c) {
        canvas = c;
    }

    /**
     * The first run only marks the splash as ready; the second run cancels the task and opens the
     * main screen.
     */
    public final void run() {
        if (SplashCanvas2.isReady(canvas)) {
            cancel();
            canvas.showMainScreen();
        } else {
            SplashCanvas2.setReady(canvas, true);
        }
        canvas.repaint();
    }
}
