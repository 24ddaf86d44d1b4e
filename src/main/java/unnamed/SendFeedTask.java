/*
 * Wraps EmailFeedForm.sendFeed() in a Runnable so it can be handed to a thread.
 */
package unnamed;

final class SendFeedTask implements Runnable {
	private EmailFeedForm form;

	SendFeedTask(EmailFeedForm form) {
		this.form = form;
	}

	public final void run() {
		form.sendFeed();
	}
}
