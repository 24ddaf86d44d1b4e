/*
 * Timer task that moves the canvas animation frame forward by one on each run, wrapping from 10
 * back to 0, and then repaints.
 */
package unnamed;

import java.util.TimerTask;

final class CounterTask extends TimerTask {
	private RatesCanvas owner;
	
	CounterTask(RatesCanvas owner) {
		this.owner = owner;
	}
	
	public final void run() {
		RatesCanvas.setAnimFrame(owner, (byte)(RatesCanvas.getAnimFrame(owner) + 1));
		if(RatesCanvas.getAnimFrame(owner) >= 10){
			RatesCanvas.setAnimFrame(owner, (byte)0);
		}
				
		owner.repaint();
	}

}
