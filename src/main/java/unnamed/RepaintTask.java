/*
 * Timer task whose each run only asks the owning canvas to repaint.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private RatesCanvas owner;
	
	RepaintTask(RatesCanvas owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.repaint();
	}
}
