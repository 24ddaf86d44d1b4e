package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Only the exit command is acted on; every other command is ignored.
 */
final class ConfirmCommandListener implements CommandListener {

    private AgreementForm owner;

    ConfirmCommandListener(AgreementForm owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == AgreementForm.exitCommandOf(owner)) {
            AgreementForm.midletOf(owner).exitApp();
        }
    }
}
