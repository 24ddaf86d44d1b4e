/*
 * Timer task that steps the RatesCanvas ticker. Each run shifts scrollX left by the scroll speed
 * chosen by settings[1], resets it to just past the right edge once the selected group has fully
 * left the screen, and repaints only the ticker strip.
 */
package unnamed;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
	private RatesCanvas ticker;

	ScrollTask(RatesCanvas ticker) {
		this.ticker = ticker;
	}

	public final void run() {
		// Wrap the ticker around once it has scrolled fully off the left edge.
		if (RatesCanvas.getScrollX(ticker) < -(RatesCanvas.getCurrencyCodes(ticker)[RatesCanvas.getSelectedGroup(ticker)].length
				* RatesCanvas.getScrollWidth(ticker)))
			RatesCanvas.setScrollX(ticker, ticker.getWidth() + 10);
		else
			RatesCanvas.setScrollX(ticker, RatesCanvas.getScrollX(ticker)
					- RatesCanvas.getScrollSpeeds(ticker)[RatesCanvas.getSettings(ticker)[1]]);

		ticker.repaint(-1, ticker.contentTop, ticker.getWidth() + 10,
				RatesCanvas.getLineHeight(ticker) + 2);
	}
}
