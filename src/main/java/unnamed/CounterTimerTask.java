/*
 * Each timer tick increments MainScreen.startCount, then calls AdManager.invokeApp.
 */
package unnamed;

import java.util.TimerTask;

final class CounterTimerTask extends TimerTask {

	public final void run() 
	{
		MainScreen.startCount++;
		System.out.println("-----MyTimer -------------MainScreenCanvas.count" + MainScreen.startCount);
		AdManager.invokeApp();
	}
}
