package unnamed;

/**
 * Runnable that sends the email feed on whatever thread runs it.
 */
final class SendFeedTask implements Runnable {
	private EmailFeedForm task;

	SendFeedTask(EmailFeedForm task) {
		this.task = task;
	}

	public final void run() {
		task.sendFeed();
	}
}
