/*
 * Shows a terms form with two links, a pre-ticked agreement checkbox and a continue button, and
 * records acceptance before moving on. Each link's Read command opens an AgreementScreen; the two
 * differ only by a byte argument of 0 or 1. Unticking the box removes the continue button and
 * command, and ticking restores them, so continuing is offered only while the box is ticked.
 * Continue writes the text "1" into record 1 of the "AgreementDatabase" store and then shows
 * TrialNoticeCanvas. Form-level commands go to ConfirmCommandListener, which gets this form and
 * can read the exit command and midlet through the static accessors.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

public final class AgreementForm extends Form
    implements ItemCommandListener, ItemStateListener
{

    public AgreementForm(StartupMidlet midlet)
    {
        super("Fono FX");
        this.midlet = midlet;
        self = this;
        // HYPERLINK and BUTTON modes make these plain strings selectable, and selecting one fires
        // the default command set below.
        userAgreementItem = new StringItem("", "User Agreement", Item.HYPERLINK);
        riskItem = new StringItem("", "Risk & Disclaimer", Item.HYPERLINK);
        continueItem = new StringItem("", "Continue..", Item.BUTTON);
        agreementGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
        agreementGroup.append("I have read and agree with the above terms.", null);
        // The box starts ticked to match the continue button appended below; itemStateChanged
        // relies on that pairing.
        agreementGroup.setSelectedIndex(0, true);
        // The two Read commands share label and priority, so commandAction tells them apart by
        // object identity, not by text.
        readAgreementCommand = new Command("Read", Command.SCREEN, 4);
        readRiskCommand = new Command("Read", Command.SCREEN, 4);
        continueCommand = new Command("Continue", Command.SCREEN, 4);
        exitCommand = new Command("Exit", Command.BACK, 2);
        userAgreementItem.setDefaultCommand(readAgreementCommand);
        riskItem.setDefaultCommand(readRiskCommand);
        continueItem.setDefaultCommand(continueCommand);
        userAgreementItem.setItemCommandListener(this);
        riskItem.setItemCommandListener(this);
        continueItem.setItemCommandListener(this);
        agreementGroup.setItemCommandListener(this);
        // Append order fixes the item indices: 0 and 1 are the links, 2 is the checkbox and 3 is
        // the continue button, which itemStateChanged deletes by index.
        append(userAgreementItem);
        append(riskItem);
        append(agreementGroup);
        append(continueItem);
        addCommand(exitCommand);
        // MicroEmulator focuses no StringItem and shows no item command, so the form offers them too
        addCommand(readAgreementCommand);
        addCommand(readRiskCommand);
        addCommand(continueCommand);
        setCommandListener(new ConfirmCommandListener(this));
        setItemStateListener(this);
    }

    public final void itemStateChanged(Item item)
    {
        if(item == agreementGroup)
        {
            // getSelectedFlags needs an array at least as long as the group, which holds one
            // element.
            boolean flag[] = new boolean[1];
            agreementGroup.getSelectedFlags(flag);
            System.out.println("flag value: " + flag[0]);
            if(!flag[0])
            {
                // Index 3 is the continue button only while it is the last of four items;
                // re-ticking appends it at the end, which puts it back at index 3.
                self.delete(3);
                removeCommand(continueCommand);
            } else
            {
                self.append(continueItem);
                addCommand(continueCommand);
            }
        }
    }

    public final void commandAction(Command cmd, Item item)
    {
        if(cmd == readAgreementCommand)
        {
            // Byte 0 goes with the User Agreement link and byte 1 with the Risk & Disclaimer link;
            // this form is passed along with the midlet.
            screen = new AgreementScreen(midlet, this, (byte)0);
            midlet.getDisplay().setCurrent(screen);
        } else
        if(cmd == readRiskCommand)
        {
            screen = new AgreementScreen(midlet, this, (byte)1);
            midlet.getDisplay().setCurrent(screen);
        } else
        if(cmd == continueCommand)
        {
            // store stays null if opening fails, so the finally block closes only a store that was
            // opened.
            RecordStore store = null;
            try
            {
                store = RecordStore.openRecordStore("AgreementDatabase", true);
                String acceptedStatus = "1";
                byte buf[] = acceptedStatus.getBytes();
                // Record 1 carries the acceptance flag as the bytes of "1"; any failure is only
                // printed.
                store.setRecord(1, buf, 0, buf.length);
                System.out.println("Record set successfully, display message at starting");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(store != null)
                        store.closeRecordStore();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The next screen is shown whether or not the write succeeded.
            midlet.getDisplay().setCurrent(new TrialNoticeCanvas(midlet));
        }
    }

    /**
     * Package-level read access to the private exit command and midlet, for classes that hold only
     * this form, as ConfirmCommandListener does.
     */
    static Command exitCommandOf(AgreementForm screen)
    {
        return screen.exitCommand;
    }

    static StartupMidlet midletOf(AgreementForm screen)
    {
        return screen.midlet;
    }

    private ChoiceGroup agreementGroup;
    private StringItem userAgreementItem;
    private StringItem riskItem;
    private StringItem continueItem;
    private Command readAgreementCommand;
    private Command readRiskCommand;
    private Command continueCommand;
    private Command exitCommand;
    /**
     * Always the same object as this; it is set once in the constructor.
     */
    private AgreementForm self;
    private StartupMidlet midlet;
    private AgreementScreen screen;
}
