/*
 * Draws a full-screen notice of how many alerts have been reached and for which currency pair,
 * with two buttons under it, and routes key presses to the next screen. The constructor fixes the
 * fonts and their line heights. paint rebuilds the whole layout from getWidth and getHeight on
 * every call, and reads selectedButton to decide which button is drawn focused. keyPressed changes
 * selectedButton or leaves the canvas, then repaints.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AlertCanvas extends Canvas
{
	private StartupMidlet midlet;
	private byte alertCount;
	private String currency;
	private String pairName;
	
	private int lineHeight, boldLineHeight;
	private Font regularFont, boldFont;	
	
	/**
	 * Focused button: 0 is Renew Alerts (left) and 1 is Cancel (right). It starts at 0 by default,
	 * so Renew Alerts is focused first.
	 */
	private byte selectedButton;
	
	AlertCanvas(StartupMidlet midlet, byte alertcount, String currency, String pairName) 
	{
		super();
		
		this.midlet = midlet;
		this.alertCount = alertcount;
		this.currency = currency;
		this.pairName = pairName;
		
		
		// Full screen mode makes getHeight cover the whole display, and the vertical centring
		// below relies on that.
		setFullScreenMode(true);
		
		regularFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = regularFont.getHeight();
		
		boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		boldLineHeight = boldFont.getHeight();
	}
	
	public final void sizeChanged(int w, int h) 
	{
		// No sizes are cached, so a repaint is enough to lay the canvas out again at the new size.
		repaint();
	}
	
	public final void paint(Graphics grx) 
	{
		int y = 0;
		int w = getWidth();
		
		grx.setGrayScale(255);
		grx.fillRect(0, 0, w, getHeight());
		
		//Title Bar
		y += lineHeight;
		
		grx.setFont(regularFont);
		
		grx.setColor(229, 229, 229);
		grx.fillRect(0, 0, w, lineHeight);
		grx.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.LEFT|Graphics.TOP);
		grx.setColor(0x00000000);
		// The title starts 3 px right of the icon, whose own left edge is at x = 1.
		grx.drawString(AppConfig.appTitle, AppConfig.appIconSmall.getWidth()+3, 0, Graphics.LEFT|Graphics.TOP);

		grx.setGrayScale(201);
		grx.drawLine(0, y, w, y);
		grx.setGrayScale(255);
		grx.drawLine(0, y+1, w, y+1);
		
		//draw text
		int noOfLines = 6;
		// The box is five rows tall although six are reserved for centring; the sixth row is left
		// for the buttons.
		int roundRectHeight = (noOfLines - 1);
		// Centres six rows of lineHeight + 2. Example: lineHeight 14 on a 320 px tall screen gives
		// y = (320 - 96) / 2 = 112.
		y = (getHeight() - ((lineHeight + 2) * noOfLines))/2;
				
		grx.setGrayScale(80);
		
		//rounded background box
		String line = " Total Alerts Achieved: "+alertCount;
		String line2 = " Recently Alert Achieved for   ";
		String line3 = " "+currency+" - "+pairName;
		
		grx.setFont(regularFont);
		// The box width and the left text edge come from line2 alone. x is that text centred, then
		// shifted 5 px left.
		int text_width = regularFont.stringWidth(line2);
		int x = (getWidth() - text_width)/2;
		x-=5;
		// The box runs from x - 10 to x + text_width + 20, and starts 5 px above the first text
		// row.
		grx.fillRoundRect(x-10, y-5, text_width + 30, (lineHeight + 2)*roundRectHeight, 14, 14);
		grx.setGrayScale(255);
		
		grx.drawString(line, x, y, Graphics.LEFT|Graphics.TOP);
		y = y + lineHeight + 1;
		
		grx.drawString(line2, x, y, Graphics.LEFT|Graphics.TOP);
		y = y + lineHeight + 1;
		
		grx.drawString(line3, x, y, Graphics.LEFT|Graphics.TOP);
		
		grx.setFont(boldFont);
		y = y + lineHeight + 4;
			
		line = " Renew Alerts ";
		int text_widthBtn = boldFont.stringWidth(line);
		
		// Room for two buttons, each text_widthBtn + 8 wide, plus a 5 px gap. Example: a 60 px
		// label gives (68 << 1) + 5 = 141.
		int totalbtnwidth = ((text_widthBtn+4+4)<<1) + 5;

		String btn1 = " Renew Alerts ";
		String btn2 = " Cancel ";
		
		switch(selectedButton)
		{
			// The focused button is a white rounded shape with dark text; the other is a dark
			// rectangle with white text. Both buttons take the width of the Renew Alerts label.
			case 0:
				// Button- Renew Alerts, focused
				grx.setGrayScale(255);
				grx.fillRoundRect((getWidth()-totalbtnwidth)/2-2, y, text_widthBtn+4, boldLineHeight + 3, 5, 7);
				grx.setColor(0x505050);
				grx.drawString(btn1, (getWidth()-totalbtnwidth)/2, y, Graphics.LEFT|Graphics.TOP);
				
				//Button- Cancel
				grx.setGrayScale(80);
				grx.fillRect((getWidth()-totalbtnwidth)/2-2+text_widthBtn+4+4+1, y, text_widthBtn+4, boldLineHeight + 3);
				grx.setColor(0xffffff);
				grx.drawString(btn2, (getWidth()-totalbtnwidth)/2+text_widthBtn+4+4+1, y, Graphics.LEFT|Graphics.TOP);
			break;
			
			// Only the styles swap. btn1 still sits on the left and btn2 on the right.
			case 1:
				// Button- Cancel, focused
				grx.setGrayScale(80);
				grx.fillRect((getWidth()-totalbtnwidth)/2-2, y, text_widthBtn+4, boldLineHeight + 3);
				grx.setColor(0xffffff);
				grx.drawString(btn1, (getWidth()-totalbtnwidth)/2, y, Graphics.LEFT|Graphics.TOP);
				
				//Button- Renew Alerts
				grx.setGrayScale(255);
				grx.fillRoundRect((getWidth()-totalbtnwidth)/2-2+text_widthBtn+4+4+1, y, text_widthBtn+4, boldLineHeight + 3, 5, 7);
				grx.setColor(0x505050);
				grx.drawString(btn2, (getWidth()-totalbtnwidth)/2+text_widthBtn+4+4+1, y, Graphics.LEFT|Graphics.TOP);
			break;
		}
		
		//paint bottom softkeys bar
		y = (getHeight() - lineHeight - 2);
		w = getWidth();
		
		grx.setColor(229, 229, 229);
		grx.fillRect(0, y, w, lineHeight+2);
		
		grx.setGrayScale(201);
		grx.drawLine(0, y+1, w, y+1);
		grx.setGrayScale(255);
		grx.drawLine(0, y+2, w, y+2);
	}
	
	public final void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			// Codes -5 and -6 both act on the focused button.
			case -5:
			case -6:
			{
				switch(selectedButton)
				{
					case 0:
						//show view alerts screen
						ViewAlertsScreen viewScreen = new ViewAlertsScreen(midlet, (byte)0, (byte)-1);
						midlet.getDisplay().setCurrent(viewScreen);
						System.gc();
					break;
										
					case 1:
						// Cancel returns to whichever screen was last stored in
						// AppConfig.currentDisplay.
						midlet.getDisplay().setCurrent(AppConfig.currentDisplay);
					break;
				}				
			}
			break;
			
			case -3:
			{
				System.out.println("left key pressed");
				selectedButton = 0;
			}
			break;
			
			case -4:
			{
				selectedButton = 1;
			}
			break;
		}
		
		// Every key, handled or not, triggers a repaint so a focus change shows at once.
		repaint();
	}
}
