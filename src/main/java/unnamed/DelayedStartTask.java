/*
 * When the splash canvas is not yet ready this marks it ready; once it is ready, the task cancels
 * itself and shows the main screen, repainting either way.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedStartTask extends TimerTask {

    private LogoSplashCanvas canvas;

    DelayedStartTask(LogoSplashCanvas c) {
        canvas = c;
    }

    public final void run() {
        if (LogoSplashCanvas.isReady(canvas)) {
            cancel();
            canvas.showMainScreen();
        } else {
            LogoSplashCanvas.setReady(canvas, true);
        }
        canvas.repaint();
    }
}
