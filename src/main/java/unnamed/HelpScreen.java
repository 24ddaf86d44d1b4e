/*
 * Shows the built-in help text as a full-screen scrollable page under a header band that holds the
 * app icon and title. The constructor and sizeChanged wrap the text to the screen width with
 * TextWrapper, and layoutLines turns the wrapped lines into scroll state that starts at the top.
 * paint draws the window of rows from firstLine with a proportional scroll bar. handleKey scrolls
 * that window one line per up or down key and repaints, and the right soft key leaves for a new
 * MainScreen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen 
extends Canvas{

	/**
	 * TextWrapper splits this text to fit the current width, so no line lengths are stored; its
	 * length only changes lineCount and therefore scrollRange.
	 */
	private String helpText= "Help: \n" +
			" \n"+
			" FxLive : Allows you to view the Current Exchange Rates for the selected Base & Counter Currencies. (High Price, Low Price, Ask Price, Bid Price & Mid Price) \n" +
	        "*You  need to initially enter the Base and Counter Currencies in FX Live! \n" +							
			" * You can add/view/remove alerts on the selected Base & corresponding Counter Currencies \n"+
			" * You can also add low and high price value for Ask Price, Bid Price & Mid Price \n"+
			" *(The Low price value must be lesser than the current value & High price value must be greater than the current value) \n" +
			" \n"+
			" Notes : \n"+
			" (1) After saving the values, it displays a red ball on the main Fxlive Screen \n"+	
			" (2) On Achieving an alert value, it displays a green ball and a note \u201cAlert achieved \n"+
			" (3) Feed will get automatically refreshed after 2 minutes or at your pre defined time interval \n"+
			" (4) If connection is unavailable then it displays a message \u201c Unable to connect to server\u201d " +
					"\tbut user will be able to get the old feed \n"+
			" (5) Feed is refreshed whether you are anywhere in the application, like: FX Calc., History, Email, Settings, Metals, etc. ... and will display the alert message after refreshing \n"+
			" (6) If more than one alerts are achieved, then it will also display no. of alerts & when entered, Alert details will appear. \n"+
			" \n"+
			" Converter : \n"+
			" a) Last ten : It allows you to display the recent 10 conversions. If you select any conversion, it will display converter screen with the saved data \n"+
			" b) New : Converter allows you to convert the entered amount according to Base & Counter currencies \n"+
				" \t* Enter the amount you want to convert (Maximum limit is up to 10 digit) \n"+
				" \t* Select Base currency & Counter Currency \n"+
				" \t* Press 'Convert' button, It display the final converted amount & the current rate \n"+
				" \tEg :  2836 CAD = 3731.8923 NZD \n"+
				" \t      1CAD  = 1.3159 NZD \n"+
			" \n"+
			" Alerts :  Allows you to show the status of the alert and the currencies for which it is set ( maximum 10 alerts) \n"+
			" \n"+
			" Metals : Allows you to find the current rates of following metals for following Countries \n"+
			" Metals : (Gold(AU), Silver(AG), Platinum(PT) & Palladium(PD)) \n"+
			" Currencies : (USD and EURO) \n"+
			" \n"+
			" History :\n"+	
				"\ta) Alerts : Allows you to find the history of Alerts (maximum 10) \n"+
				"  b) Converter : Allows you to find the conversion History (maximum 15) \n"+
			" \n"+
			" Email : Allows you to mail the latest feed to any recipient \n"+
			" \n"+
			" Settings : Allows you to configure the settings \n"+
			" \ta) Currency settings : Allows you to add/edit/delete selected Base & Counter Currencies \n"+
			"   Add /Edit Base Currency  : \n"+
			"  * Add base currencies from the option ' Mark/Unmark' (Use Right and Left Arrow Key to select Base Currency/s) \n"+
			" Add /EditCounter Currency : Select a Base currency & add ( maximum 8) Counter Currencies for the selected Base Currency \n"+
			" (Use Up and Down Key to add Counter Currency/s once a Base Currency is selected) \n"+
			" * Once you are done with the selection of currencies, press/select the Submit button \n"+
		    "  b) Refresh Time : Allows you to select the time interval, after which feed will be refreshed automatically \n"+
			" \tc) Alerts effects : \n"+ 
			" \tSound : On/Off \n"+
			" \tVolume : High/Medium/Low \n"+
			" \tVibration : On/Off\n" +
			"\tFlash Backlight : On/Off \n"+
			" \td) Ticker Settings : \n"+
			" \tTicker : On/Off \n"+
			" \tSpeed : High/Medium/Low \n"+
			"  e) Revoke the application : In case the application is not active, it will try to revoke itself after the selected time interval \n"+
			" \n"+
			" App Power ! : Allows you to do various things like finding Updated & Upgraded Applications, Downloading more/free Applications, Sharing of Applications with friends, Writing Reviews, Rating, Reporting a bug, giving feedback and Suggestions to improve the Applications.. \n" +
			" \n"+
			" About : \n"+
			"  About Product : Allows you to know details of the products \n"+	
			" \tAbout Us : Allows you to know details of the company \n"+
	        " ";
	
	/**
	 * Used to reach the Display and passed to the MainScreen created on exit.
	 */
	private StartupMidlet midlet;
	
	/**
	 * Shared by all instances and used for wrapping, the header title, the rows and the Back
	 * label. Its height sets the header and footer bands, and its height plus 2 is the row pitch.
	 */
	private static Font font= Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	private TextWrapper textWrapper;
	private int textX=3;
	private int textY=23;
	/**
	 * Index of the bottom visible line, kept equal to firstLine + visibleLines - 1 by handleKey.
	 */
	private int selectedLine;
	private Vector lines;
	private int lineCount;
    private int visibleLines;
    private int scrollRange;
    /**
     * Index of the top displayed row, kept between 0 and scrollRange by handleKey.
     */
    private int firstLine;

    /**
     * Switches to full screen before wrapping, so the width and height used are those of the
     * full-screen canvas. The wrap width of width minus 10 leaves room for the left margin and the
     * scroll bar.
     */
    public HelpScreen(StartupMidlet midlet)
	{		       
		this.midlet= midlet;		
		setFullScreenMode(true);								
        textWrapper = new TextWrapper();
        textWrapper.wrap(helpText, this.getWidth()-10, font);	
        lines = textWrapper.getLines();	
        layoutLines();	
	}
    /**
     * Keeps 23 + 22 pixels off the height for the header and footer. Example: a 240-pixel screen
     * with a 12-pixel font gives (240 - 45) / 14 = 13 rows; 100 wrapped lines then give a
     * scrollRange of 87, and selectedLine starts at 12.
     */
    private void layoutLines() 
    {
        lineCount = lines.size();
        visibleLines = (getHeight()-(23 + 22))/(font.getHeight()+2);
        // A text shorter than the screen shows just its own lines and does not scroll.
        if (visibleLines > lineCount)
            visibleLines = lineCount;
        selectedLine = visibleLines-1; 
        // Number of lines hidden below the first screen. It is zero when the text fits, and then
        // no scroll bar is drawn.
        scrollRange = lineCount - visibleLines;
        firstLine = 0;
    }
  
    /**
     * Re-wraps the text for the new width and resets scrolling to the top. The Globals.widthChanged flag
     * chooses where paint draws the Back label.
     */
    public final void sizeChanged(int w, int h) 
 	{
     	if (Globals.referenceWidth!= this.getWidth())
     		Globals.widthChanged= true;
    	else 
    		Globals.widthChanged= false;
    	textWrapper.wrap(helpText, this.getWidth()-10, font);	
        lines = textWrapper.getLines();	
        layoutLines();
     	repaint();
    }
	 
	 /**
	  * The header band is one font height tall: a grey fill, a grey line under it, the icon at
	  * (1,1), the title to the right of the icon, and then a white line. Text rows start at y 23
	  * and step by font height plus 2.
	  */
	 public final void paint(Graphics g) 
	 {
		int y;

			g.setColor(0xffffff);
		 	g.fillRect(0,0, getWidth(), getHeight());
		 		 
         	y=font.getHeight();	
			g.setFont(font);
          	g.setColor(0xE5E5E5);
          	g.fillRect(0,0,this.getWidth(),y);         		
				
			g.setGrayScale(201);
         	g.drawLine(0,y,this.getWidth(),y);				
			
			g.setGrayScale(255);
			
			// AppConfig.appIconSmall must be loaded before this screen is painted. Its width also
			// sets where the title starts.
			g.drawImage(AppConfig.appIconSmall, 1,1,Graphics.LEFT|Graphics.TOP);
			g.setColor(0);         		
		 	g.drawString(AppConfig.appTitle,3+AppConfig.appIconSmall.getWidth(),0,Graphics.TOP|Graphics.LEFT);
			g.setGrayScale(255);
			g.drawLine(0,y+1,this.getWidth(),y+1);
		 	g.setFont(font);
			textX=3;
			textY=23;
			
	        int rows = Math.min(visibleLines, lineCount);
	        int line = firstLine;
	        // scroll bar, only when the text does not fit on the screen
	        if(scrollRange > 0)
	        {
	        	int sbHeight = visibleLines * (font.getHeight() + 2);
	        	// Splits the track into scrollRange + 1 steps and adds the remainder to the thumb,
	        	// so that at firstLine equal to scrollRange the thumb ends at the track bottom.
	        	int sbBarHeight = sbHeight / (scrollRange + 1);
		        int sbBarGap =  sbHeight % (scrollRange + 1);
				
	            g.setColor(0xffffff);  
	            g.fillRect(getWidth() - 4 - 3, textY, 4, sbHeight);
				g.setColor(0xd2d2d2);  
	            g.drawRect(getWidth() - 4 - 3, textY, 4, sbHeight);
							
				final int SELECTION_BG = 0x7a7afe;
	        	g.setColor(SELECTION_BG);
				g.fillRect(getWidth() - 4 - 3, textY + line * sbBarHeight, 4, sbBarHeight + sbBarGap);
	        }
			g.setColor(0x000000);             	
			for(int i = 0; i < rows; i++)
			{
				
				// Reads lines firstLine to firstLine + rows - 1. The key handling has to keep that
				// range inside the vector.
				g.drawString( (String)lines.elementAt(line), textX, textY, g.TOP| g.LEFT);
				textY+= font.getHeight() + 2;
				line++;
			}  
	         			
			g.setColor(0xE5E5E5);
          	// The footer mirrors the header: a band one font height plus 2 tall, then a grey line
          	// and a white line.
          	g.fillRect(0,this.getHeight()-y-2,this.getWidth(),y+2);
          	g.setGrayScale(201);
          	g.drawLine(0,this.getHeight()-y-1,this.getWidth(),this.getHeight()-y-1);
          	g.setGrayScale(255);
			g.drawLine(0,this.getHeight()-y,this.getWidth(),this.getHeight()-y);
			g.setGrayScale(50);
		 	g.setFont(font);
	
	 		if (Globals.widthChanged== true)
	 		{
			g.drawString("Back",(this.getWidth()-1),0,Graphics.RIGHT| Graphics.TOP );	         			
	 		}
	 		else
	 		{
	 			g.drawString("Back",(this.getWidth()-1),this.getHeight()-1,Graphics.RIGHT| Graphics.BOTTOM );	   		
	 		}
	 }
	 	
	 /**
	  * Repeat events go to the same handler, so a held up or down key scrolls one line per event.
	  */
	 public final void keyRepeated(int key)
	 {
		 System.out.println("Appearing in key repeated: ");
		 handleKey(key);
	 }
	
	 public final void keyPressed(int key) 
	 {				
 		handleKey(key);
		
	}
	 /**
	  * Each right soft key press builds a new MainScreen, with 7 passed as it stands, rather than
	  * reusing an earlier one. Every key ends in a repaint, even after the screen has been
	  * replaced.
	  */
	 private void handleKey(int key)
	 {
			// right soft key: back to the main screen
			if(key == -7)
			{
				MainScreen mainScreen= new MainScreen( midlet, (byte)7);
				midlet.getDisplay().setCurrent(mainScreen);
			}
			
			// down key
			if(key == -2)
			{
				// At the last line the down key does nothing, which stops firstLine at lineCount -
				// visibleLines.
				if (selectedLine == lineCount-1 )
				{
					 selectedLine = (lineCount - 1);
					
				}
				else
				{
						selectedLine++;
						// selectedLine sits on the bottom row, so moving it past the window pulls
						// firstLine down by one.
						if(selectedLine >= firstLine + visibleLines)						    
						    firstLine++;
				}
			}
			// up key
			else if(key == -1)
			 {
			    // This holds only when firstLine is 0, so the up key stops at the top.
			    if (selectedLine == visibleLines-1)
			    {
			      selectedLine = (byte) (visibleLines-1);

			    }
			    else
			    {
		    	 selectedLine--;
			      // After the decrement, this test holds, so firstLine drops by one and stays in
			      // step with selectedLine.
			      if(selectedLine < firstLine + visibleLines)						    
			        firstLine--;

			    }
			 }
			
			 	repaint();
		 
	 }

}
