package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The exit command ends the app; the form's other commands are handed to its item command handler.
 */
final class ConfirmCommandListener implements CommandListener {

    private AgreementForm owner;

    ConfirmCommandListener(AgreementForm owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == AgreementForm.exitCommandOf(owner)) {
            AgreementForm.midletOf(owner).exitApp();
        } else {
            owner.commandAction(command, null);
        }
    }
}
