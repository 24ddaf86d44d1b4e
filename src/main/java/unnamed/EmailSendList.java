/*
 * Multiple-choice list that lets the user pick up to five rows and mail them to one address.
 * Subclasses fill the rows in populate and turn the chosen flags into message text in
 * buildPayload. initScreen must be called to add the commands, fill the rows, load the last used
 * address and show the list. Send then opens an address form handled by EmailFormListener, whose
 * SendTask sets the payload and calls sendMail on a separate thread, reaching private state
 * through the static accessors.
 */
package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public abstract class EmailSendList extends List implements CommandListener {
    private Command sendCommand;
    private Command backCommand;
    private Command backAlertCommand;
    /**
     * Package visible so EmailFormListener can show its own alerts through it; each new alert
     * replaces the previous one.
     */
    Alert alert;
    /**
     * Last address read from record 1 of the security store; stays empty when that record cannot
     * be read, and prefills the address field.
     */
    private String email = "";
    private Display display;
    private StartupMidlet midlet;
    private StringBuffer payload;
    private List self;
    private String mailId = "";
    /**
     * Passed back to EmailMenu on Back; a value of 2 switches the address form to the alerts
     * title.
     */
    private byte type;
    
    public EmailSendList(StartupMidlet midlet, String title, byte type) {
        super(title, List.MULTIPLE);
        this.midlet = midlet;
        display = midlet.getDisplay();
        self = this;
        this.type = type;
        setCommandListener(this);
    }
    
    /**
     * Used when there is nothing to offer; the alert never times out, and its Back command reaches
     * commandAction, which treats it like the list's Back.
     */
    final void createInfoAlert() {
    	backAlertCommand = new Command("Back", Command.OK, 1);
    	alert = new Alert("Info: ", "No data available to send", null, AlertType.INFO);
    	alert.addCommand(backAlertCommand);
    	alert.setCommandListener(this);
    	alert.setTimeout(Alert.FOREVER);
    	display.setCurrent(alert);
    }
    
    final void initScreen() {
        sendCommand = new Command("Send", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 2);
        addCommand(sendCommand);
        addCommand(backCommand);
        populate();
        
        RecordStore rs = null;
        
        try {
            // Opened without create; if the store or record 1 is missing, the exception is printed
            // and email keeps its empty default.
            rs = RecordStore.openRecordStore("FonoFXSecurityDatabase", false);
            byte[] b = rs.getRecord(1);
            email = new String(b);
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
        
        display.setCurrent(this);
        
    }
    
    public abstract void populate();
    
    public abstract StringBuffer buildPayload(boolean selections[]);
    
    /**
     * Runs on the SendTask thread after setPayload. The payload goes out as a text/plain POST body
     * to a URL carrying the recipient, and the response code picks a success or error alert that
     * returns to this list when dismissed.
     */
    public final void sendMail() {
        
        HttpConnection hcon = null;
        try {
            // mailId is percent-encoded, so characters such as '&' or spaces stay in the address.
            String url = "http://mail-service.example/WidgetsFeed/SendAlertConvert.aspx?toMailId="
                    + EmailFeedForm.encodeParam(mailId) + "&mailType=Convert";
            
            // The third argument asks for timeout exceptions, so a stalled connection can end in
            // the generic catch below.
            hcon = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            
            hcon.setRequestProperty("Content-Type", "text/plain");
            hcon.setRequestProperty("User-Agent","Profile/MIDP-2.0 Configuration/CLDC-1.1");
            hcon.setRequestProperty("Content-Language", "en-US");
            hcon.setRequestMethod(HttpConnection.POST);
           
            OutputStream out = hcon.openOutputStream();
            out.write((payload.toString()).getBytes());
            out.close();
            out = null;
          
            // Reading the response code completes the request; any code other than 200 counts as a
            // failure.
            int responseCode = hcon.getResponseCode();
            
            if(responseCode == HttpConnection.HTTP_OK) {
            	alert = new Alert("Info", "Mail sent successfully", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert, this);
            } else {
            	alert = new Alert("Error:", "Unable to send", null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert, this);
            }
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            alert = new Alert("Error:  " + e.getMessage(), "Invalid Id Entered", null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert, this);
        } catch (Exception e) {
            alert = new Alert("Error:  " + e.getMessage(), "Error", null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert, this);
        } finally {
            try {
                if(hcon != null) {
                    hcon.close();
                    hcon = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        if(c == sendCommand) {
            // One flag per row; getSelectedFlags fills it and returns how many are set, and this
            // same array is handed on to the address form.
            boolean[] selections = new boolean[this.size()];
            int noOfSelected = 0;
            
            noOfSelected = getSelectedFlags(selections);
            
            // Only one to five rows go on; for example, seven selected rows give the five-at-most
            // alert and the list stays shown.
            if(noOfSelected > 5) {
                alert = new Alert("Info: ", "You can Select 5 atmost", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert, this);
            } else if(noOfSelected == 0) {
                alert = new Alert("Info: ", "Please Select the data to be send", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert, this);
            } else {
                String title = "Email Conversion Details";
                if(type == 2) title = "Email Alerts Details";
                
                Form form = new Form(title);
                final TextField emailField = new TextField("Send to: ", email, 50, TextField.EMAILADDR);
                final Command sendCommandFromForm = new Command("Send", Command.OK, 1);
                final Command backCommandFromForm = new Command("Back", Command.BACK, 1);
                form.append(emailField);
                
                form.addCommand(sendCommandFromForm);
                form.addCommand(backCommandFromForm);
                // The form gets its own listener, which tells its Back and Send commands apart
                // from the list's by identity.
                form.setCommandListener(new EmailFormListener(this, backCommandFromForm, sendCommandFromForm, emailField, form, selections));
                    
                display.setCurrent(form);
            }
        } else if(c == backCommand || c == backAlertCommand) {
            EmailMenu menu = new EmailMenu(midlet, type);
            display.setCurrent(menu);
            menu = null;
            System.gc();
        }
    }
    
    static Display getDisplay(EmailSendList screen) {
    	return screen.display;
    }
   
    static List getList(EmailSendList screen) {
    	return screen.self;
    }
    
    static void setMailId(EmailSendList screen, String recipient) {
    	screen.mailId = recipient;
    }
    
    static void setPayload(EmailSendList screen, StringBuffer payload) {
    	screen.payload = payload;
    }
    
    static String getEmail(EmailSendList screen) {
    	return screen.email;
    }
    
    static String getMailId(EmailSendList screen) {
    	return screen.mailId;
    }
}
