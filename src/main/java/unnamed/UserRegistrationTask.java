/*
 * Sends a single registration request for a newly generated user id and, when it succeeds, records
 * the registration and checks it again through RegistrationCheck. Both failure paths leave an
 * error alert with the owner's OK command on the display.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import obbeZa.EngineMidlet;

/*
 * Registers the user with the feed server and shows an error alert
 * when the server cannot be reached.
 */
final class UserRegistrationTask
implements Runnable{

	private WaitScreen owner;
	
	UserRegistrationTask(WaitScreen owner)
	{
		this.owner= owner;
	}
	
	public void run()
	{
		InputStream is = null;
		HttpConnection con = null;
		
		// Created before the request so that either error path can attach it to its alert.
		MenuCommandListener listener= new MenuCommandListener(owner);
		
		try
		{			
			String id= EngineMidlet.generateUserId();
			System.out.println("Id generated is: "+id);
			
			System.out.println("in my runnable , user form , before hitting the url");
			System.out.println("http://www.feedhost.example/WidgetsFeed/JAVAPhones/JRegisterUser.aspx?UserId="+id+"&Chn=VENDORCHAN&Dur="+AppConfig.validityDays);
				// The generated id, a fixed channel value and AppConfig.validityDays go into the
				// query string of a plain GET.
				con= (HttpConnection)Connector.open("http://www.feedhost.example/WidgetsFeed/JAVAPhones/JRegisterUser.aspx?UserId="+id+"&Chn=VENDORCHAN&Dur="+AppConfig.validityDays);
				con.setRequestMethod(HttpConnection.GET);
				
				is = con.openInputStream();
				
				int ch;
				StringBuffer data= new StringBuffer();
				// The reply is read to the end of the stream, one byte per char, and is only
				// logged. Success is judged only by the request and the read not throwing.
				while( (ch= is.read())!=-1)
					data.append((char)ch);
				System.out.println("Data received data: "+data.toString());
				 
				// Reached only when the request and the full read raised nothing; markRegistered
				// is called before checkRegistration.
				EngineMidlet.registrationCompleted();
			RegistrationCheck check= new RegistrationCheck(WaitScreen.getMidlet(owner));
			
			check.markRegistered();
			check.checkRegistration();
			
		}
		catch(ConnectionNotFoundException e)
		{
			e.printStackTrace();
			// ConnectionNotFoundException has to be caught before the general Exception, which
			// would also match it, so that it gets its own message.
			owner.alert = new Alert("Error:", 
					"Unable to Connect to Server", 
					null, AlertType.ERROR);
			owner.alert.addCommand(owner.okCommand);
			owner.alert.setCommandListener(listener);
			// With FOREVER the alert stays up until the user picks the OK command, which the
			// listener handles.
			owner.alert.setTimeout(Alert.FOREVER);
			WaitScreen.getDisplay(owner).setCurrent(owner.alert);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			owner.alert = new Alert(
					"Error: ",
					"Unable to Connect, Please Check your Connection Settings", 
					null, AlertType.ERROR);
			
			owner.alert.addCommand(owner.okCommand);
			owner.alert.setCommandListener(listener);
			owner.alert.setTimeout(Alert.FOREVER);
			WaitScreen.getDisplay(owner).setCurrent(owner.alert);
		}		
		finally
		{
			// The stream and the connection are released whether registration succeeded or not.
			try
			{
				if (is != null)
					is.close();
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
