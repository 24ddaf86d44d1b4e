/*
 * Timer task that steps a message on the picker canvas through two looks and then stops. When a
 * message is pending, the first run clears the flag, sets the background values to 110 and the
 * foreground to 255, and marks the timer running. The next run sets all six to 255, empties the
 * message, marks the timer stopped and cancels itself. Each run repaints.
 */
package unnamed;

import java.util.TimerTask;

final class FadeTask extends java.util.TimerTask {
    
    private CurrencyPickerCanvas canvas;
    
    FadeTask(CurrencyPickerCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if(CurrencyPickerCanvas.isMessagePending(canvas)) {
            CurrencyPickerCanvas.clearMessagePending(canvas, false);
            CurrencyPickerCanvas.setBgGreen(canvas, (short)110);
            CurrencyPickerCanvas.setBgRed(canvas, (short)110);
            CurrencyPickerCanvas.setBgBlue(canvas, (short)110);
            CurrencyPickerCanvas.setFgGreen(canvas, (short)255);
            CurrencyPickerCanvas.setFgRed(canvas, (short)255);
            CurrencyPickerCanvas.setFgBlue(canvas, (short)255);
            CurrencyPickerCanvas.setTimerRunning(canvas, true);
        } else {
            CurrencyPickerCanvas.setFgBlue(canvas, (short)255);
            CurrencyPickerCanvas.setFgGreen(canvas, (short)255);
            CurrencyPickerCanvas.setFgRed(canvas, (short)255);
            CurrencyPickerCanvas.setBgBlue(canvas, (short)255);
            CurrencyPickerCanvas.setBgGreen(canvas, (short)255);
            CurrencyPickerCanvas.setBgRed(canvas, (short)255);
            CurrencyPickerCanvas.setMessage(canvas, "");
            CurrencyPickerCanvas.setTimerRunning(canvas, false);
            // cancel() stops later runs of this task only; the Timer itself keeps going.
            cancel();
        }
        canvas.repaint();
    }
}
