package unnamed;

import java.util.TimerTask;

final class TickerTask extends TimerTask {
	
	private MetalRatesCanvas ticker;

	TickerTask(MetalRatesCanvas canvas) {
		ticker = canvas;
	}

	/**
	 * Each tick shifts the ticker left by the speed chosen through settings index 1. Only the
	 * ticker strip is repainted.
	 */
	public final void run() {
		// once the whole ticker has scrolled off the left edge, restart it from the right
		if (MetalRatesCanvas.getScrollX(ticker) < -(MetalRatesCanvas.getCurrencies(ticker).length * MetalRatesCanvas.getSampleWidth(ticker))) {
			// Restart 10 px past the right edge; the repaint width includes those 10 px.
			MetalRatesCanvas.setScrollX(ticker, ticker.getWidth() + 10);
		} else {
			MetalRatesCanvas.setScrollX(ticker,(MetalRatesCanvas.getScrollX(ticker) - MetalRatesCanvas.getSpeeds(ticker)[MetalRatesCanvas.getSettings(ticker)[1]]));
		}
		ticker.repaint(-1, MetalRatesCanvas.getTableY(ticker), ticker.getWidth() + 10, MetalRatesCanvas.getLineHeight(ticker) + 2);
	}
}
