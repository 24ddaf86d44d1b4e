/*
 * Shows one of two built-in legal texts, chosen by index, as a full-screen scrollable page with a
 * title, a scroll bar and a soft-key footer. The constructor and sizeChanged both wrap the chosen
 * text to the screen width with TextWrapper and then call layoutLines, which resets the scroll
 * state to the top. paint draws the window of lines that starts at firstLine, and handleKey moves
 * that window one line per up or down key and then repaints. The select and left soft keys return
 * to the AgreementForm given at construction, and the right soft key exits through the midlet; the
 * soft-key label positions follow the shared Globals.widthChanged flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AgreementScreen 
extends Canvas{

	
	/**
	 * The order must match agreementTitles, because the same index picks the text here and the
	 * title in paint.
	 */
	private String[] agreementTexts= {
			"By registering to our forex rates service or use of our RateLink data feed system, you agree to be bound by the terms and conditions of this agreement. \n"+
			" Subscription Renewals \n"+
			" When your subscribe to RateLink.example service, you will be billed automatically at the monthly subscription rate, according to the plan you selected. You will continue to be billed on a recurring basis until you cancel your subscription. We will not refund any monthly fees that have been paid but you can cancel the next billing period at any time in your member area or by e-mailing us. Unless you receive a cancellation confirmation from RateLink, please do not assume your request has been received or processed. \n"+
			" 1) This is the entire agreement between you and us (RateLink.example). \n"+
			"  \n"+
			" 2) All contents of our services are presented for information purposes only. Our services are not to be interpreted as investment advice, an endorsement of any currency, or personal investment advice. We are not a registered investment advisor, broker-dealer and are intended as a service for information only. In no event shall we be held liable for any direct, indirect, consequential or incidental damages arising out of any decision made by you or action taking by you in reliance on our services whether or not caused in whole or in part by our negligence. \n"+
			"  \n"+
			" 3) No representation is being made that any account will or is likely achieve profits or losses similar to those shown [Disclaimer & Risk Warning] \n"+
			"  \n"+
			" 4) RateLink.example is a facilitator for receiving Currency Exchange Information or Market Information directly on Mobile Devices. RateLink.example provides Mobility and Reliability of Service, it does not relate to Currencies Positions or Forecasts in anyway. \n"+
			" \n"+	 
			" 5) RateLink is not a Currency Trading Site, nor does it advise any Trading Tips, Currency Signals, or Performance Indications. The trading of currencies is risky and not suitable for all investors. You should be aware of this risk including the potential loss of all your capital in any given investment. Past performance does not imply future success. We always recommend you consult a financial advisor or broker prior to making any investment decisions. You assume the entire cost and risk of any investing and/or trading that you choose to undertake. \n"+
			"  \n"+
			" 6) All information provided by our service is obtained from sources believed to be accurate and reliable. However, there may be delays, omissions or inaccuracies in such information. We do not warrant the accuracy, completeness, currentness or fitness for a particular purpose of the information available through this service. \n"+
			"  \n"+
			" 7) Each Phone Device requires a separate License. You may not share your password with any other individuals. If you need the Service on Multiple Devides, you can apply for Multiple Memberships. If it is found you are sharing your personalized and confidential passwords, RateLink.example reserves the right to cancel your account/subscription. \n"+
			"  \n"+
			" 8) The Currency Rates feed is the property of RateLink.example, and may only be displayed, formatted and printed for your own non-commercial use. You agree not to reproduce, distribute, sell, publish, broadcast or circulate any information obtained through the use of our service. \n"+
			"  \n"+
			" 9) RateLink.example is a Service that requires Internet Access capabilty on your Phone. You agree that you are responsible for arranging Internet connection capability (like GPRS, 2G, 3G, etc.), its Setup and Internet usage Costs on your Phone. You are responsible for using this Service in your Data Plan (Local and Roaming) to access this Service. The Cost of Data on Roaming is usually very High, and it is completely your Decision and Responsibility to use this Service on Roaming. \n"+
			"  \n"+
			" 10) You agree that we are not responsible for your inability to log-on to the service, either because of internet service problems or outages, incorrect typing of log-in or passwords and any other system incompatibilities. We will make every effort to ensure that our service remains operational and with adequate response and performance. There is always the risk of service outages on the internet and Phone access. You agree that we are not liable for any loss or damage caused by your inability to use or access the service whether or not caused in whole or in part by our negligence. \n"+
			"  \n"+
			" 11) You agree to indemnify, defend and hold us, our employees and other representatives harmless from and against all liabilities, claims, actions, costs, and expenses in connection with or arising from your breach of this agreement. This agreement is personal to you and may not be assigned to anyone. This is the entire agreement between us and yourself. \n"+
			"  \n"+
			"  Please e-mail us at support@ratelink.example if you have any questions. \n"+
			" \n"+
			" ",
		    
			"Foreign exchange may carry risk. The high degree of volatility within the foreign exchange market, especially within the intraday market, and the ability to leverage your position makes possibility for quick and significant losses You should never invest money in foreign exchange if you are looking for a stable return on your investment and you should never invest money that you cannot miss, because it is possible to lose your total investment. \n"+
			" \n"+
			" Therefore, foreign exchange trading is only recommended for those who are experienced and/or have knowledge of the market and idea about risks involved. All potential investors should be clear of the risks involved in foreign exchange before they decide to invest in the market. \n"+
			" \n"+
			" In foreign exchange, there are no guarantees of profits and there are risks involved. You should be aware of any companies promising high returns and incomes with low risk. \n"+
			" \n"+
			" The CFTC (The United States Commodity Futures Trading Commission) has issued an advisory to investors on foreign currency trading fraud performed on currency exchange markets. \n"+
			" \n"+
			" We strongly advice any current or potential investors to read this article RATELINK.EXAMPLE MANAGEMENT assumes no responsibility or liability from gains or losses incurred by the information from its Services on Phone, Applications, Web, E-mail, SMS, WAP or any other medium. \n"+
			" \n"+
			" "
	};
	/**
	 * Drawn in red above the text; entry i names agreementTexts[i].
	 */
	private String agreementTitles[]= {
			"User Agreement",
			"RISK DISCLAIMER"
	};

	/**
	 * Used to exit the application and to reach the Display when going back.
	 */
	private StartupMidlet midlet;
	
	/**
	 * Shown again as it is when the select or left soft key is pressed; it is not rebuilt.
	 */
	private AgreementForm previousScreen;
	/**
	 * Shared by all instances and used both for wrapping and for drawing, so line widths measured
	 * by TextWrapper match what paint draws. Its height plus 2 pixels is the row pitch.
	 */
	private static Font font= Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	/**
	 * Only its height is used, to size the footer band; the soft-key labels are drawn in font,
	 * which is still current.
	 */
	private Font footerFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	private TextWrapper textWrapper;
	/**
	 * Drawing cursor. paint resets both values before each frame and advances textY by one row per
	 * line.
	 */
	private int textX=3;
	private int textY=23;
	/**
	 * Index of the bottom visible line. handleKey keeps it equal to firstLine + visibleLines - 1,
	 * so it moves only together with the window.
	 */
	private int selectedLine;
	/**
	 * Wrapped lines from TextWrapper, read by index in paint and replaced on every re-wrap.
	 */
	private Vector lines;
	private int lineCount;
    /**
     * Rows that fit between the title area and the footer, capped at lineCount.
     */
    private int visibleLines;
    private int scrollRange;
    /**
     * Index of the top displayed line, kept between 0 and scrollRange by handleKey.
     */
    private int firstLine;
	/**
	 * Picks both the text and the title. It must be 0 or 1, or the constructor throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte index;

    /**
     * Switches to full screen before wrapping, so getWidth and getHeight report the full-screen
     * canvas. The wrap width is the screen width minus 10, which leaves room for the 3-pixel left
     * margin and for the 4-pixel scroll bar set 3 pixels in from the right edge.
     */
    public AgreementScreen(StartupMidlet midlet, 
			AgreementForm previousScreen, byte index) {
		super();
		
		this.midlet= midlet;
		this.previousScreen= previousScreen;
		
		setFullScreenMode(true);
		this.midlet= midlet;
		this.index= index;
		textWrapper = new TextWrapper();
		textWrapper.wrap(agreementTexts[this.index], this.getWidth()-10, font);	
        lines = textWrapper.getLines();	
        layoutLines();	   
	}
    /**
     * Derives the scroll state from the wrapped lines and the screen height, and puts the view at
     * the top. The 23 + 22 pixels kept off the height cover the title area and the footer.
     * Example: a 320-pixel screen with a 13-pixel font gives (320 - 45) / 15 = 18 visible lines;
     * with 60 wrapped lines, scrollRange is 42 and selectedLine starts at 17.
     */
    private void layoutLines() 
    {
        lineCount = lines.size();
        System.out.println("Total no. of lines: "+lineCount);
        visibleLines = (getHeight()-(23 + 22))/(font.getHeight()+2);
        // A text shorter than the screen shows just its own lines and does not scroll.
        if (visibleLines > lineCount)
            visibleLines = lineCount;
        selectedLine = visibleLines-1; 
        // Lines hidden below the first screen. When this is zero, there is no scroll bar.
        scrollRange = lineCount - visibleLines;
        firstLine = 0;
    }

	 /**
	  * Called by the platform when the canvas size changes. It records in Globals.widthChanged
	  * whether the width now differs from Globals.referenceWidth, and paint reads that flag to
	  * place the labels. It then re-wraps the text for the new width. Because layoutLines sends
	  * the view back to the first line, the reading position is lost on every size change.
	  */
	 public final void sizeChanged(int w, int h) 
	 {
		if (Globals.referenceWidth!= this.getWidth())
     	Globals.widthChanged= true;
    	else 
    	Globals.widthChanged= false;
		
		
		textWrapper.wrap(agreementTexts[this.index], this.getWidth()-10, font);	
        lines = textWrapper.getLines();	
        layoutLines();	
     	repaint();
	}


	/**
	 * Redraws everything on each call: white background, red title, scroll bar, the text rows from
	 * firstLine, then the grey footer with its two separator lines and the soft-key labels. Rows
	 * start at y 22 and step by font height plus 2.
	 */
	public final void paint(Graphics g) 
	{
			g.setColor(0xffffff);
		 	g.fillRect(0,0, getWidth(), getHeight());		 	
				
			g.setColor(0xff0000);
		 	g.setFont(font);
		 	 
		 	g.drawString(agreementTitles[index],12,5,g.TOP| g.LEFT);
		
		 	g.setFont(font);
			textX=3;
			textY=22;
					        
	        // visibleLines is already capped at lineCount, so this equals visibleLines.
	        int l = Math.min(visibleLines, lineCount);
	        int line = firstLine;
	        // scroll bar, only when the text does not fit on the screen
	        if(scrollRange > 0)
	        {
	        	int sbHeight = visibleLines * (font.getHeight() + 2);
	        	// The track is as tall as the text area and is split into scrollRange + 1 equal
	        	// steps, one per scroll position. The remainder is added to the thumb so that it
	        	// reaches the track bottom at the last position. Example: 10 rows of 14 pixels
	        	// give a 140-pixel track; with scrollRange 20 the thumb is 140 / 21 = 6 pixels
	        	// plus a 14-pixel gap, and at firstLine 20 it spans 120 to 140.
	        	int sbBarHeight = sbHeight / (scrollRange + 1);
		        int sbBarGap =  sbHeight % (scrollRange + 1);
				
	            g.setColor(0xffffff);  
	            g.fillRect(getWidth() - 4 - 3, textY, 4, sbHeight);
				g.setColor(0xd2d2d2);  
	            g.drawRect(getWidth() - 4 - 3, textY, 4, sbHeight);
				final int SELECTION_BG = 0x7a7afe;
	        	g.setColor(SELECTION_BG);
				// line still holds firstLine here, so the thumb sits firstLine steps down the
				// track.
				g.fillRect(getWidth() - 4 - 3, textY + line * sbBarHeight, 4, sbBarHeight + sbBarGap);
	        }
						
			g.setColor(0x000000);             	
			for(int i = 0; i < l; i++)
			{
				
				// line starts at firstLine. handleKey keeps firstLine at most scrollRange, so the
				// highest index read is lineCount - 1.
				g.drawString( (String)lines.elementAt(line), textX, textY, g.TOP| g.LEFT);
				textY+= font.getHeight() + 2;
				line++;
			}
			
          	g.setColor(0xE5E5E5);
          	// The band is footerFont height plus 2 pixels tall and is drawn after the rows, so it
          	// covers any row that reaches into it.
          	g.fillRect(0,this.getHeight()-footerFont.getHeight()-2,this.getWidth(),footerFont.getHeight()+2);         		
			g.setGrayScale(201);
			g.drawLine(0,this.getHeight()-footerFont.getHeight()-1,this.getWidth(),this.getHeight()-footerFont.getHeight()-1);				
			g.setGrayScale(255);
			g.drawLine(0,this.getHeight()-footerFont.getHeight(),this.getWidth(),this.getHeight()-footerFont.getHeight());     
         		
			g.setGrayScale(50);
			// Label positions follow the Globals.widthChanged flag. When it is set, Exit moves to the top
			// right and Ok stays at the bottom right.
			if (Globals.widthChanged== true)
	 		{
			g.drawString("Ok",(this.getWidth()-1),this.getHeight()-1,Graphics.RIGHT| Graphics.BOTTOM );
         	g.drawString("Exit",(this.getWidth()-1),0,Graphics.RIGHT| Graphics.TOP );
	 		}
	 		else
	 		{
	 			g.drawString("Ok",1,this.getHeight()-1,Graphics.LEFT| Graphics.BOTTOM );
	 			g.drawString("Exit",(this.getWidth()-1),this.getHeight()-1,Graphics.RIGHT| Graphics.BOTTOM);	            
	 		}
	 }
	 /**
	  * Holding a key feeds repeat events into the same handler, so up and down keep scrolling one
	  * line per event.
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
	  * The soft-key checks are separate ifs, while down and up form one if-else; every key,
	  * handled or not, ends in a repaint. Each accepted up or down moves selectedLine and
	  * firstLine together by one line.
	  */
	 private void handleKey(int key)
	 {
			// right soft key: exit
			if(key == -7)
			{								
				midlet.exitApp();
			}
			// select or left soft key: back to the previous screen
			if(key == -5 || key == -6)
			{
				midlet.getDisplay().setCurrent(previousScreen);
			}
			// down key
			if (key== -2) 
			{
			// At the last line the down key does nothing, which stops firstLine at scrollRange.
			// Example: with 60 lines and 18 visible, selectedLine goes from 17 to 59 while
			// firstLine goes from 0 to 42.
			if (this.selectedLine == lineCount-1 )
			{
				 this.selectedLine = lineCount - 1;
				 
			}
			else
			{
					
					 this.selectedLine++;
					// selectedLine sits on the bottom row, so each step past it pulls the top row
					// down by one.
					if(this.selectedLine >= this.firstLine + this.visibleLines)
					        this.firstLine++;
			  	 
			}
			
			
			}
			// up key
			else if(key== -1)
			 {
			 // selectedLine equals visibleLines - 1 only when firstLine is 0, so this stops the up
			 // key at the top.
			 if (this.selectedLine == visibleLines-1)
			 {
			   this.selectedLine = (byte) (visibleLines-1);
			    
		    }
			 else
			    {
		    	 
				this.selectedLine--;
			    	// After the decrement, selectedLine is firstLine + visibleLines - 2, so this
			    	// test holds and firstLine drops by one, which keeps the two in step.
			    	if(this.selectedLine < this.firstLine + this.visibleLines)
				        this.firstLine--;
			       
			    }
			   

			 }
	            repaint();
	 }


}
