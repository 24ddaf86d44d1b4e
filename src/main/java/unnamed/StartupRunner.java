package unnamed;

/**
 * Runnable that sends the email feed on whatever thread runs it.
 */
final class StartupRunner implements Runnable {
	private EmailFeedForm task;

	StartupRunner(EmailFeedForm task) {
		this.task = task;
	}

	public final void run() {
		task.sendFeed();
	}
}
