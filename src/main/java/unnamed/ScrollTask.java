package unnamed;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
	private MenuScreen ticker;

	ScrollTask(MenuScreen ticker) {
		this.ticker = ticker;
	}

	/**
	 * Moves the ticker left by the speed chosen in setting 1 on each timer tick. It only repaints
	 * the ticker strip, which is 10 pixels wider than the screen.
	 */
	public final void run() {
		// Wrap the ticker around once it has scrolled fully off the left edge.
		if (ticker.getScrollX() < -(ticker
				.getCurrencyCodes()[ticker.getSelectedGroup()].length
				* ticker.getScrollWidth()))
			ticker.setScrollX(ticker.getWidth() + 10);
		else
			ticker.setScrollX(ticker.getScrollX()
					- ticker.getScrollSpeeds()[ticker
							.getSettings()[1]]);

		ticker.repaint(-1, ticker.contentTop, ticker.getWidth() + 10,
				ticker.getLineHeight() + 2);
	}
}
