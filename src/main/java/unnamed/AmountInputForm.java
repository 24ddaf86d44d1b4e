/*
 * Form that asks for an amount in a numeric text field of at most 10 characters, prefilled with
 * prevAmount. Done hands the entered text back to the CurrencyCanvas and returns the display to
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AmountInputForm extends Form implements CommandListener {
	private StartupMidlet midlet;
	private TextField amountField;
	private Command doneCommand;
	private CurrencyCanvas returnScreen;

	public AmountInputForm(StartupMidlet midlet, CurrencyCanvas returnScreen,
			String prevAmount) {
		super("User Input");
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		amountField = new TextField("Enter Amount: ", prevAmount, 10,
				TextField.NUMERIC);
		doneCommand = new Command("Done", Command.OK, 1);

		append(amountField);
		addCommand(doneCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == doneCommand) {
			// The raw field text, which may be empty, goes to setAmount before the canvas is shown
			// and repainted.
			returnScreen.setAmount(amountField.getString());
			midlet.getDisplay().setCurrent(returnScreen);
			returnScreen.repaint();
		}
	}
}
