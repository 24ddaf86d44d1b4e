/*
 * Shows an implicit list of four phone families and, when one is chosen, loads the matching
 * network-access help text into the shared text box and displays it; Back returns to the settings
 * screen this list was created with. Rows and help texts are paired by position in phoneModels and
 * helpTexts, so both arrays must keep the same order.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

public final class AccessHelpList extends List implements CommandListener {

    private Command selectCommand;
    private Command backCommand;
    private String[] phoneModels = {"Series 40", "S60 1st Edition", "S60 3rd Edition", "S60 5th Edition"};
    private PhoneSettingsList parentScreen;
    private String series40Help = "Go to Menu -> Apps/Applications -> Games/Collections -> Highlight over the 'Application Name'! \n OR Go to Menu -> Gallery-> Highlight over the 'Application Name'! \nSelect 'Options' -> 'Application access'. Select 'Communication' -> Select 'Network Access'. \n Set the settings to 'Always  allowed'! \n \n ";
    private String s60ThirdHelp = "*Go to Applications/Installed Applications -> Application Manager. Select the desired Application \n Select 'Options' ->  'Open/Suite Settings'!\nSelect 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ";
    private String s60FifthHelp = "*Go to Settings -> Application Manager -> Installed Apps -> Select the desired Application \n Select 'Options' ->  'Suite Settings/Open'!\nSelect 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ";
    private String s60FirstHelp = "*Go to Menu -> Tools -> Manager. Select the desired Application \n Select 'Options' ->  'Suite Settings'!\nSelect 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ";
    /**
     * Field initializers run in declaration order, so this array must stay below the four help
     * strings; moved above them it would capture nulls. Its order follows phoneModels, not the
     * order in which the strings are declared.
     */
    private String[] helpTexts = {series40Help, s60FirstHelp, s60ThirdHelp, s60FifthHelp};
    private BackTextBox textBox;
    private StartupMidlet midlet;

    //Constructor
    AccessHelpList(StartupMidlet midlet, PhoneSettingsList parentScreen, BackTextBox textBox) {

        super("Application Access For Nokia", List.IMPLICIT);

        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.textBox = textBox;

        for (byte b = 0; b < phoneModels.length; b++) {
            this.append(phoneModels[b], null);
        }

        this.selectCommand = new Command("Select", Command.OK, 1);
        this.backCommand = new Command("Back", Command.BACK, 2);

        // Making Select the list's select command means choosing a row in this implicit list fires
        // it, and commandAction receives it with that row still selected.
        this.setSelectCommand(selectCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);

    }

    public final void commandAction(Command command, Displayable displayable) {

        if (command == this.selectCommand) {

            int index = this.getSelectedIndex();

            // Cases 0 to 3 fall through to one shared body; any other index, such as -1 when
            // nothing is selected, matches no case and does nothing.
            switch (index) {

                case 0:  //Series 40

                case 1:  //Series 60, First Edition 

                case 2:   //Series 60, Third Edition 

                case 3:  //Series 60, Fifth Edition



                    System.out.println(helpTexts[index]);

                    textBox.setReturnScreen(this);
                    // The maximum size is raised to the text length before setString, since a
                    // TextBox rejects a string longer than its current maximum.
                    textBox.setMaxSize(helpTexts[index].length());
                    textBox.setTitle(phoneModels[index]);
                    textBox.setString(helpTexts[index]);

                    midlet.getDisplay().setCurrent(textBox);
                    break;


            }

        } else if (command == this.backCommand) {

            midlet.getDisplay().setCurrent(this.parentScreen);

        }

    }
}
