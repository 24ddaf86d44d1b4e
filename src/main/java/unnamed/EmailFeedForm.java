/*
 * Lets the user e-mail the latest feed for one stored base currency and the currencies quoted
 * against it. The constructor loads the currency rows and the saved address and send count from a
 * record store. It shows either the form or, when no rows exist, an info alert. commandAction
 * checks the address and a per-day send limit, shows a progress screen and starts SendFeedTask,
 * which is handed this form. sendFeed builds the query, calls the server, and on HTTP 200 saves
 * the address and count back to the store.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import obbeZa.EngineMidlet;

public final class EmailFeedForm extends Form implements CommandListener {

	private StartupMidlet midlet;
	private String emailId = "";
	private String lastDate = "";
	private TextField emailField ;
	private StringItem subjectItem;
	
	private ChoiceGroup currencyChoice;
	private byte currencyCount;
	private String currencyNames[];
	private String currencyRows[][];
	
	private Command sendCommand;
	private Command backCommand;
	private Command backCommandAlert;
	
	private Alert alert;
	private Display display;
	
	/**
	 * Static, so the count lasts across instances of the form. It is read from record 3 and
	 * compared against the limit in commandAction.
	 */
	private static byte sendCount;
	
	public EmailFeedForm(StartupMidlet midlet) {
		super("Email FxLive Data");
		
		this.midlet = midlet;	
		// Stored first so that other screens can return to this form.
		AppConfig.currentDisplay = this;
		display = this.midlet.getDisplay();
		
		boolean hasData = loadCurrencies();
		
		if(hasData)
		{
			RecordStore database = null;
			try 
			{
				// load the saved email id and the "date@count" send record
				database = RecordStore.openRecordStore("FonoFXSecurityDatabase", false);
								
				// Record 1 holds the last address and record 3 holds "date@count". Opening with
				// false requires the store to exist; otherwise the exception is caught and both
				// fields keep "".
				byte[] emailBytes = database.getRecord(1);
				emailId = new String(emailBytes);
				
				byte[] dateBytes = database.getRecord(3);
				String date = new String(dateBytes);
				// A record without '@' makes substring throw. The exception is caught, so lastDate
				// stays "".
				int index = date.indexOf('@');
		        this.lastDate = date.substring(0, index);
		        
		        if(!lastDate.equalsIgnoreCase("NoPreviousDate"))
		        {
		        	// Example: a record "D@2" gives lastDate "D" and sendCount 2. With the
		        	// "NoPreviousDate" marker, sendCount keeps whatever value it already held.
		        	sendCount = (byte)Integer.parseInt(date.substring(index+1));
		        }
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			finally
			{
				try
				{
					if (database != null)
						database.closeRecordStore();
					 
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			emailField = new TextField("To: ", emailId, 50, TextField.EMAILADDR);
			subjectItem = new StringItem("Subject: ", "Sending Latest feed for");
			currencyChoice = new ChoiceGroup("Base Currency", Choice.EXCLUSIVE);
			for (byte index = 0; index < currencyNames.length; index++)
			{
				currencyChoice.append(currencyNames[index], null);
			}
			
			sendCommand = new Command("Send", Command.OK, 1);
			backCommand = new Command("Back", Command.BACK, 2);
			
			addCommand(sendCommand);
			addCommand(backCommand);
			
			append(emailField);
			append(subjectItem);
			append(currencyChoice);
			
			display.setCurrent(this);
		}
		
		else
		{
			System.out.println("Coming in else");
			// The alert's Back command is handled by this same listener and leads to EmailMenu.
			backCommandAlert = new Command("Back", Command.OK, 1);
			alert = new Alert("Info: ", "No data available to send", null, AlertType.INFO);
			alert.addCommand(backCommandAlert);
			alert.setCommandListener(this);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
		}
		
		// Runs in both branches, so the Back command of the form and of the alert both reach
		// commandAction.
		setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable display) {
		if (command == sendCommand)
		{
			boolean error = false;
			
			String email = emailField.getString();
			
			// An empty address only shows an alert and sends nothing.
			if(emailField.getString().equals(""))
			{
				alert = new Alert("Error", "No Email Id", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				this.display.setCurrent(alert, this);
				return;
			}
			else if(email.indexOf(',')==-1 && email.indexOf(';')==-1)
			{
				// Counts 0, 1 and 2 pass and are incremented, so the fourth attempt (count 3) is
				// refused. The increment happens before the request and stays in place even if the
				// send fails.
				if(sendCount>2)
				{
					error = true;
				}
				
				else
				{
					sendCount++;
				}
			}
			else
			{
				// A list separated by ',' or ';' is rejected, as the empty case, and nothing is sent.
				alert = new Alert("Error", "Only 1 Email Id is Allowed at a time", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				this.display.setCurrent(alert, this);
				return;
			}
			
			if(error)
			{
				// No timeout is set here, so the alert uses the default timeout before returning
				// to this form.
				alert = new Alert("Error", "Maximum 3 Mails Allowed per day", null, AlertType.ERROR);
				this.display.setCurrent(alert, this);
			}
			else
			{
				Form progressForm = new Form("Fono FX");
				// The indefinite gauge stays up until sendFeed replaces it with a result alert.
				Gauge gauge = new Gauge("Processing Request",false,Gauge.INDEFINITE,Gauge.CONTINUOUS_RUNNING);
				progressForm.append(gauge);
				this.display.setCurrent(progressForm);
				
				// The HTTP request runs off the UI thread; SendFeedTask is given this form, and
				// the network work lives in sendFeed.
				Thread thread = new Thread(new SendFeedTask(this));
				thread.start();
	
				System.out.println("data sent");
			}
		}
		
		else if (command == backCommand | command == backCommandAlert)
		{
			EmailMenu emailMenu = new EmailMenu(midlet, (byte)0);
			this.display.setCurrent(emailMenu);
			
			System.gc();
		}
	}
	
	/**
	 * Each Vector holds the base currency name at element 0 and the quoted currencies after it. It
	 * returns false with no records, and the arrays then stay null.
	 */
	private boolean loadCurrencies()
	{
		boolean hasData = false;
		
		CurrencyRecordManager crm = new CurrencyRecordManager();
		if(crm.countRecords()!=0)
		{
			Vector[] currs = crm.loadRecords();
			currencyCount = (byte)currs.length;
			
			currencyNames = new String[currencyCount];
			currencyRows = new String[currencyCount][];
			
			System.out.println("total currencies: "+currencyCount);
			System.out.println("hi...");

			for (byte index = 0; index < currencyCount; index++)
			{				
				currencyNames[index] = (String) currs[index].elementAt(0);
				System.out.println("main window "+currencyNames[index]);
				
				// A Vector that holds only a name yields an empty row array, and the query then
				// carries the base only.
				currencyRows[index] = new String[currs[index].size() - 1];
				for (byte row = 1; row < currs[index].size(); row++)
				{					
					currencyRows[index][row-1] = (String) (currs[index].elementAt(row));
					System.out.println(currencyRows[index][row-1]);
				}
			}
			hasData = true;
		}
		
		return hasData;
	}
	
	/**
	 * Percent-encodes the UTF-8 bytes of value for a URL query. Letters, digits and - _ . ~ are
	 * kept as they are. Example: "A B@" becomes "A%20B%40".
	 */
	static String encodeParam(String value)
	{
		byte[] bytes;
		try
		{
			bytes = value.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			// Falls back to the platform default encoding if UTF-8 is unsupported.
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~')
			{
				sb.append((char) c);
			}
			else
			{
				sb.append('%');
				// The high nibble comes first, then the low nibble, so byte 0x40 gives "40".
				sb.append(hex.charAt(c >> 4));
				sb.append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Runs on the worker thread started from commandAction. Every path ends by showing an alert
	 * that returns to this form.
	 */
	final void sendFeed()
	{
		HttpConnection httpConnection = null;
		
		try
		{
			String concurrencylst = "";
				
			{
				int selected = currencyChoice.getSelectedIndex();
				// query: "1" + base currency, then "2" + each quoted currency
				concurrencylst += "1";
				concurrencylst += currencyNames[selected];
				for (byte column = 0; column < currencyRows[selected].length; column++)
				{
					concurrencylst += "2";
					concurrencylst += currencyRows[selected][column];
				}
				
				{
					System.out.println("Query: "+concurrencylst);
					
					httpConnection = (HttpConnection) Connector.open("http://www.feedserver.example/widgetsfeed/SendFeed.aspx?query=" + encodeParam(concurrencylst) + "&IEMINo=" + encodeParam("" + EngineMidlet.getImei())+"&ToMailId="+encodeParam(emailField.getString()), Connector.READ_WRITE, true);
					// getResponseCode sends the request and waits for the reply.
					int responseCode = httpConnection.getResponseCode();
					
					// Only a 200 reply saves the address and count. On any other code the count is
					// already incremented in memory but is not stored.
					if (responseCode == HttpConnection.HTTP_OK) 
					{
						// save the email id and the send counter
						RecordStore database = null;
						try 
						{
							database = RecordStore.openRecordStore("FonoFXSecurityDatabase", false);
							
							String email = emailField.getString();
							byte[] recordBytes = email.getBytes();
							database.setRecord(1, recordBytes, 0, recordBytes.length);
							
							String dateRecord = "";
							// lastDate is written back unchanged; only the count after '@' is
							// updated.
							dateRecord = lastDate + "@" + sendCount;						
							recordBytes = dateRecord.getBytes();
							database.setRecord(3, recordBytes, 0, recordBytes.length);
							
							System.out.println("Record set successfully, email database");
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						} 
						finally
						{
							try
							{
								if (database != null)
									database.closeRecordStore();
								 
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					
						alert = new Alert("Info", "Mail sent successfully", null, AlertType.INFO);
						alert.setTimeout(Alert.FOREVER);
						this.display.setCurrent(alert, this);
					}
					
					else
					{
						alert = new Alert("Error:", "Unable to send", null, AlertType.ERROR);
						alert.setTimeout(Alert.FOREVER);
						this.display.setCurrent(alert, this);
					}
				}
			}
		}
		catch (IllegalArgumentException iae) 
		{
			iae.printStackTrace();
			alert = new Alert("Exception:  "+iae.getMessage(), "Invalid Id Entered", null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert, this);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			alert = new Alert("Exception:  "+e.getMessage(), "Error", null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert, this);
		}
		finally
		{
			try 
			{
				// The connection is closed on every path, including errors.
				if(httpConnection!=null)
					httpConnection.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
