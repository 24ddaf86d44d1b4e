/*
 * Advances the animation frame of the canvas reached through the owning ConverterFetchTask on each
 * timer tick, cycling through 0 to 9, and repaints that canvas.
 */
package unnamed;

import java.util.TimerTask;

final class ConverterAnimationTask extends TimerTask {

    private ConverterFetchTask owner;

    ConverterAnimationTask(ConverterFetchTask owner) {
        this.owner = owner;
    }

    public final void run() {
        CurrencyCanvas.setAnimFrame(this.owner.owner, (byte) (CurrencyCanvas.getAnimFrame(this.owner.owner) + 1));
        if (CurrencyCanvas.getAnimFrame(this.owner.owner) >= 10) {
            CurrencyCanvas.setAnimFrame(this.owner.owner, (byte) 0);
        }
        this.owner.owner.repaint();
    }
}
