package unnamed;

import java.util.TimerTask;

final class MetalsAnimationTask extends TimerTask {

    private PriceFetchTask screen;
    MetalsAnimationTask(PriceFetchTask obj) {
        screen = obj;
    }

    /**
     * Runs on the Timer thread and changes shared state on screen.owner.
     */
    public final void run() 
    {
        // Cycles the index through 0..9 and redraws
        MetalRatesCanvas.setAnimFrame(screen.owner, (byte) (MetalRatesCanvas.getAnimFrame(screen.owner) + 1));
        // 9 + 1 becomes 10, which wraps to 0, so the index stays within 0..9.
        if(MetalRatesCanvas.getAnimFrame(screen.owner) >= 10)
            MetalRatesCanvas.setAnimFrame(screen.owner, (byte) 0);
        screen.owner.repaint();
    }
}
