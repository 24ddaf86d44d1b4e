/*
 * Exits the application through the WaitScreen's midlet when that screen's OK command fires; other
 * commands are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class MenuCommandListener implements CommandListener {
	private WaitScreen owner;

	MenuCommandListener(WaitScreen owner) {
		this.owner = owner;
	}

	public final void commandAction(Command c, Displayable d) {
		if(c == owner.okCommand)
			WaitScreen.getMidlet(owner).exitApp();
  	}
}
