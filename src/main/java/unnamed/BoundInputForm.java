/*
 * Asks for an upper or lower price bound for one price row of a PriceAlertCanvas. It checks the
 * entry against the current price and then hands it back to that canvas. The constructor fixes the
 * row index, the bound kind and the current price. commandAction either shows an error alert or
 * returns to the owner canvas and calls its setValue.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class BoundInputForm extends Form implements CommandListener
{
	private StartupMidlet midlet;
	private PriceAlertCanvas ownerCanvas;
	private Alert alert;
	private Display display;
	
	private TextField valueField;
	private StringItem currentItem;
	private Command doneCommand;
	
	private byte index;
	private byte boundType;
	private String label;
	private String currentValue;
	
	/**
	 * Indexed by index, so index must be 0 to 2 or the constructor throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String []priceLabels = { "Mid Price ", "Ask Price ", "Bid Price " };
	
	public BoundInputForm(StartupMidlet midlet, PriceAlertCanvas ownerCanvas, byte index, String currentValue, String maxValue, byte boundType) 
	{
		super("User Input");
		
		this.midlet = midlet;
		this.ownerCanvas = ownerCanvas;
		
		this.boundType = boundType;
		this.index = index;
		this.label = priceLabels[index];
		this.currentValue = currentValue;
		
		this.display = this.midlet.getDisplay();
		
		String type = "Max. Bound";
		// Only 1 means a lower bound; any other value is labelled as a maximum.
		if(boundType == 1)
			type = "Min. Bound";

		// CONSTRAINT_MASK & DECIMAL is just DECIMAL. The field holds at most 12 characters and
		// starts filled with maxValue.
		valueField = new TextField("Enter the "+type, maxValue, 12, TextField.CONSTRAINT_MASK & TextField.DECIMAL);
		currentItem = new StringItem("Current "+label, currentValue);
		doneCommand = new Command("Done", Command.OK, 1);
		
		append(valueField);
		append(currentItem);
		addCommand(doneCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable display) 
	{
		if (command == doneCommand)
		{
			boolean error = false;

			// An empty entry skips every check and is passed to setValue as "".
			if(!valueField.getString().equalsIgnoreCase(""))
			{
				float enteredValue;
				try
				{
					enteredValue = Float.parseFloat(valueField.getString());
				}
				catch (NumberFormatException e)
				{
					// A lone '.' or '-' is no number; it is refused as zero is.
					enteredValue = 0;
				}
				// currentValue must parse as a float, or NumberFormatException escapes
				// commandAction.
				float currentPrice = Float.parseFloat(currentValue);
				
				// A boundType other than 0 or 1 gets no check and is always accepted.
				switch(boundType)
				{
					// upper bound
					case 0:
						// Example: with a current price of 1.25, a maximum of 1.20 is refused and
						// 1.30 is accepted.
						if(enteredValue==0 || enteredValue<currentPrice)
							error = true;
						
						if(error)
						{
							System.out.println("wrong value entered, maximum bound less than current price");
							alert = new Alert("Error: ", "Invalid Value: Max. Bound less than "+label, null, AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);
							// With no next screen given, the alert falls back to this form once
							// dismissed, so the user can retry.
							this.display.setCurrent(alert);
						}
					break;
					
					// lower bound
					case 1:
						if(enteredValue==0 || enteredValue>currentPrice)
							error = true;
						
						if(error)
						{
							System.out.println("wrong value entered, minimum bound more than current price");
							alert = new Alert("Error: ", "Invalid Value: Min. Bound more than "+label, null, AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);
							this.display.setCurrent(alert);
						}
					break;
				}
			}
			
			if(!error)
			{
				// The canvas is made current before its value is set, then repainted so the new
				// bound is drawn.
				this.display.setCurrent(ownerCanvas);
				ownerCanvas.setValue(index, boundType, valueField.getString());
				ownerCanvas.repaint();
			}
		}
	}

}
