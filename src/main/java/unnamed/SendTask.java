/*
 * Runs on the thread started by EmailFormListener and stores the built payload on the screen
 * before calling sendMail, which reads it, so the order of the two calls matters.
 */
package unnamed;

final class SendTask implements Runnable {
    private EmailFormListener listener;
    private final boolean[] selection;

    SendTask(EmailFormListener listener, boolean[] selection) {
        this.listener = listener;
        this.selection = selection;
    }

    public final void run() {
        EmailSendList.setPayload(listener.screen, listener.screen.buildPayload(selection));
        listener.screen.sendMail();
    }
}
