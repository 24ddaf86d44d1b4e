/*
 * Handles the two commands on the address form built by EmailSendList. Back returns to that list;
 * Send checks the address, stores it on the screen as the recipient, shows a progress gauge and
 * starts a SendTask thread that builds the payload and posts it. While that thread runs, this
 * handler writes the address to record 1 of "FonoFXSecurityDatabase" when it differs from the one
 * loaded from there, so the form is prefilled with it next time.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class EmailFormListener implements CommandListener {
    final EmailSendList screen;
    private final Command backCommand;
    private final Command sendCommand;
    private final TextField emailField;
    private final Form form;
    /**
     * Row flags captured when Send was pressed on the list; passed on unchanged to SendTask to
     * choose what goes into the payload.
     */
    private final boolean[] selection;
    
    EmailFormListener(EmailSendList outer, Command back, Command send, TextField field, Form parentForm, boolean[] selected) {
        screen = outer;
        backCommand = back;
        sendCommand = send;
        emailField = field;
        form = parentForm;
        selection = selected;
    }
    
    public final void commandAction(Command c, Displayable disp) {
        if(c == backCommand) {
        	EmailSendList.getDisplay(screen).setCurrent(EmailSendList.getList(screen));
        } else if(c == sendCommand) {
        	RecordStore rs = null;
            String address = emailField.getString();
            
            // setCurrent(alert, form) shows the alert until it is dismissed and then returns to
            // this form so the address can be corrected.
            if( address.equalsIgnoreCase("")) {
                screen.alert = new Alert("Error", "No Email Id", null, AlertType.INFO);
                screen.alert.setTimeout(Alert.FOREVER);
                EmailSendList.getDisplay(screen).setCurrent(screen.alert, form);
            } else if(address.indexOf(',') != -1 || address.indexOf(';') != -1) {
                screen.alert = new Alert("Error", "Only 1 Email Id is Allowed at a time", null, AlertType.INFO);
                screen.alert.setTimeout(Alert.FOREVER);
                EmailSendList.getDisplay(screen).setCurrent(screen.alert, form);
            } else {
            	EmailSendList.setMailId(screen, emailField.getString());
                
                Form processingForm = new Form("Fono FX");
                Gauge gauge = new Gauge("Processing Request", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
                processingForm.append(gauge);
                
                EmailSendList.getDisplay(screen).setCurrent(processingForm);
                // The send runs on its own thread, which keeps the HTTP work out of this command
                // callback while the gauge screen is shown.
                Thread t = new Thread(new SendTask(this, selection));
                t.start();
                
                // The comparison ignores case, so changing only the letter case does not rewrite
                // the stored address.
                if( !EmailSendList.getEmail(screen).equalsIgnoreCase(EmailSendList.getMailId(screen))) {
                    String email = emailField.getString();
                    try {  
                        // Opened without create, so if the store does not exist the exception is
                        // printed and nothing is saved.
                        rs = RecordStore.openRecordStore("FonoFXSecurityDatabase", false);
                        byte[] b = email.getBytes();
                        rs.setRecord(1, b, 0, b.length);
                        System.out.println("Email: " + email + " set properly");
                        b = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (rs != null) {
                                rs.closeRecordStore();
                                rs = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
