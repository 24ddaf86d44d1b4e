/*
 * Each run calls AdManager.reloadAds; the task holds no state of its own.
 */
package unnamed;

final class ScreenRefreshTask implements Runnable {

	public final void run() {
		AdManager.reloadAds();
	}

}
