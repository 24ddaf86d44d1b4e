/*
 * Shows an uneditable text box with a Back command. Pressing Back returns the display to whatever
 * screen was last given to setReturnScreen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class BackTextBox extends TextBox implements CommandListener{
    private StartupMidlet controller;
    private Command backCommand;
    private Displayable returnScreen;
    
    
    /** Creates a new instance of BackTextBox */
    public BackTextBox(StartupMidlet ctrl) {
        super("Text title", "text", 20, TextField.UNEDITABLE);
        controller = ctrl;
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    
    /**
     * This must be called before the user can press Back, or Back hands a null screen to
     * setCurrent.
     */
    public final void setReturnScreen(Displayable d){
        returnScreen = d;
    }
    
    public final void commandAction(Command c, Displayable d){
        System.out.println("In command action");
        if(c == backCommand)
            controller.getDisplay().setCurrent(returnScreen);
    }
}
