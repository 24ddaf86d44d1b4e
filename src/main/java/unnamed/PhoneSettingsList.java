/*
 * Lists phone brands and shows each brand's permission-setup note in a shared text box, or a
 * separate help list for the first entry. Selecting an entry fires selectCommand through the
 * implicit list. Skip moves on to DisplayNoteCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

public final class PhoneSettingsList extends List implements CommandListener
{
	private String []phoneBrands = {"Nokia", "Sony Ericsson", "Samsung", "LG"};
	/**
	 * Indexed in step with phoneBrands. Entry 0 is empty because the first brand opens
	 * AccessHelpList instead.
	 */
	private String []notes = 
	{ 
		"", 
		"Select Menu->File Manager->Applications -> Highlight over the 'Application Name'! \n 1.Select 'More' -> 'Permissions'-> 'Read user data'. Set the settings to 'Never Ask'!\n"+
		"2. Select 'More' -> 'Permissions'. Select 'Write user Data'.  Set the settings to 'Never Ask'!\n"+
		"Select 'More' -> 'Internet Access'. Set the settings to 'Never Ask'! ",
		
		"Go to Menu -> Installed Applications -> Application Manager. Select the desired Application \n " +
		"Select 'Options' ->  'Open/Suite Settings'!\n"+
		"1.Select 'Read user data'. Set the settings to 'Always  allowed'! \n 2.Select 'Edit user data'. Set the settings to 'Always   allowed'! \n "+
		"Select 'Network Access'. Set the settings to 'Always   allowed'! \n  \n ",
		
		"Go to Menu -> Multimedia -> Games & Apps. - > Games/Apps-> Select the desired Application \n " +
		"Select 'Option' ->  'Settings'!\n"+
		"Select 'Network Access'. Set the settings to 'Allow'! \n  \n 2.Select 'Read user data'. Set the settings to 'Allow'! \n 3.Select 'Edit user data'. Set the settings to 'Allow'! \n ",

	};
	
	private Command selectCommand;
	private Command skipCommand;
	
	private StartupMidlet midlet;
	private BackTextBox noteBox;
		
	public PhoneSettingsList(StartupMidlet midlet) 
	{
		super("", List.IMPLICIT);
		this.midlet = midlet;
		
		setTicker(new Ticker("Please Note Application Settings For Your"));
		
		for(byte index=0; index<phoneBrands.length; index++)
			append(phoneBrands[index], null);
		
		// One box is reused for every brand; its title and text are replaced before each display.
		noteBox = new BackTextBox(this.midlet);
		
		selectCommand = new Command("Select", Command.OK, 1);
		skipCommand = new Command("Skip", Command.BACK, 2);
		
		// Makes choosing an item in the implicit list deliver selectCommand to commandAction.
		setSelectCommand(selectCommand);
		addCommand(skipCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command cmd, Displayable display) 
	{
		if(cmd == selectCommand)
		{
			int sel = getSelectedIndex();
			
			switch(sel)
			{
				case 0:
					AccessHelpList accessList = new AccessHelpList(midlet, this, noteBox);
					midlet.getDisplay().setCurrent(accessList);
				break;
				
				case 1:
				case 2:
				case 3:
					noteBox.setTitle(phoneBrands[sel]);
					// The maximum size is set first because setString throws
					// IllegalArgumentException for text longer than the current maximum.
					noteBox.setMaxSize(notes[sel].length());
					noteBox.setString(notes[sel]);
					
					// Lets the box return to this list.
					noteBox.setReturnScreen(this);
					midlet.getDisplay().setCurrent(noteBox);
				break;
			}
		}
		
		else if(cmd == skipCommand)
		{
			DisplayNoteCanvas displayNotecanvas = new DisplayNoteCanvas(midlet);
			midlet.getDisplay().setCurrent(displayNotecanvas);
		}
	}
}
