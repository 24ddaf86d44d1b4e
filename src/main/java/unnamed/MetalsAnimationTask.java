package unnamed;

import java.util.TimerTask;

/**
 * Timer task that advances the owner's animation frame by one on each run and repaints the owner,
 * so the frame always stays within 0..9.
 */
final class MetalsAnimationTask extends TimerTask {

    private PriceFetchTask fetchTask;
    MetalsAnimationTask(PriceFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    /**
     * Runs on the Timer thread and changes shared state on fetchTask.owner.
     */
    public final void run() 
    {
        // Cycles the index through 0..9 and redraws
        MetalRatesCanvas.setAnimFrame(fetchTask.owner, (byte) (MetalRatesCanvas.getAnimFrame(fetchTask.owner) + 1));
        // 9 + 1 becomes 10, which wraps to 0, so the index stays within 0..9.
        if(MetalRatesCanvas.getAnimFrame(fetchTask.owner) >= 10)
            MetalRatesCanvas.setAnimFrame(fetchTask.owner, (byte) 0);
        fetchTask.owner.repaint();
    }
}
