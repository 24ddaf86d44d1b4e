/*
 * Ends the application through the owning auth screen's midlet when its own command fires; any
 * other command is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class BackCommandListener implements CommandListener {
    private AuthScreen owner;
    private final Command cmd;

    BackCommandListener(AuthScreen owner, Command cmd) {
        this.owner = owner;
        this.cmd = cmd;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Compared by identity, so only the exact Command instance given to the constructor
        // matches.
        if (command == cmd) {
            AuthScreen.getMidlet(owner).exitApp();
        }
    }
}
