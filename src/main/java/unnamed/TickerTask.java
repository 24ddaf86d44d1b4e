package unnamed;

import java.util.TimerTask;

final class TickerTask extends TimerTask {
	
	private RatesCanvas2 ticker;

	TickerTask(RatesCanvas2 rc2) {
		ticker = rc2;
	}

	/**
	 * Each tick shifts the ticker left by the speed chosen through settings index 1. Only the
	 * ticker strip is repainted.
	 */
	public final void run() {
		// once the whole ticker has scrolled off the left edge, restart it from the right
		if (RatesCanvas2.getScrollX(ticker) < -(RatesCanvas2.getCurrencies(ticker).length * RatesCanvas2.getSampleWidth(ticker))) {
			// Restart 10 px past the right edge; the repaint width includes those 10 px.
			RatesCanvas2.setScrollX(ticker, ticker.getWidth() + 10);
		} else {
			RatesCanvas2.setScrollX(ticker,(RatesCanvas2.getScrollX(ticker) - RatesCanvas2.getSpeeds(ticker)[RatesCanvas2.getSettings(ticker)[1]]));
		}
		ticker.repaint(-1, RatesCanvas2.getTableY(ticker), ticker.getWidth() + 10, RatesCanvas2.getLineHeight(ticker) + 2);
	}
}
