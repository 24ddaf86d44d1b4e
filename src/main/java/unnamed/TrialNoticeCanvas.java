/*
 * Full-screen welcome notice that word-wraps a fixed message, which includes
 * AppConfig.validityDays, to the canvas width minus 10. It shows one page of the wrapped lines,
 * with a scrollbar when they don't all fit. layoutLines derives the page size and scroll limits
 * from the height, and runs from the constructor and after sizeChanged re-wraps the text. Up and
 * Down scroll the page, the right soft key exits, and the left soft or select key moves on to a
 * new WaitScreen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TrialNoticeCanvas extends Canvas
{               
	private String message;
	private String[] titles;

	private StartupMidlet midlet;
	private static Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Font smallFont = Font.getFont(0, 0, 0);
	private TextWrapper wrapper;
	
	private int textX = 3;
	private int textY = 23;
	
	private int selectedLine;
	private Vector lines;
	private int lineCount;
	private int linesPerPage;
	private int maxTopLine;
	private int topLine;
	private boolean scrollable = false;
	
	public TrialNoticeCanvas(StartupMidlet midlet)
	{
		message="Thankyou for choosing Fono FX!. \n \n " +
				"This Application has a Validity of " + AppConfig.validityDays + " days. \n " +
				"To Activate the same, please press Continue.. \n \n " +
				"** In case your Phone supports Landscape (Tilted) Display Mode, It is Mandatory that Each Time" +
				" Application is started, it should only be Opened in the Normal (Potrait) Mode! \n \n ";

		titles = new String[] {"Welcome"};
		
		this.midlet = midlet;
		setFullScreenMode(true);
			
		wrapper = new TextWrapper();
		wrapper.wrap(message, getWidth() - 10, titleFont);
		lines = wrapper.getLines();
		
		System.out.println("Initial Width: " + Globals.referenceWidth);
		layoutLines();	
	}	
	
	private void layoutLines() {		

		scrollable = false;
		
		lineCount = lines.size();
		
		System.out.println("Total no. of lines: "+lineCount);
		
		// 45 pixels are kept for the title and footer, and each line takes the titleFont height +
		// 2. Example: height 320 with a 13-pixel font gives 305/15 = 20 lines per page, so 25
		// wrapped lines give maxTopLine 5.
		linesPerPage = (this.getHeight() - 45)/(titleFont.getHeight() + 2);
		
		// selectedLine is kept equal to topLine + linesPerPage - 1, the last visible line, so each
		// Down scrolls the page by one right away.
		selectedLine = linesPerPage - 1;
		
		maxTopLine = lineCount - linesPerPage;
		topLine = 0;
		if(lineCount > linesPerPage)
			scrollable = true;
	}
	
	public final void sizeChanged(int w, int h) 
	{
		if (Globals.referenceWidth != getWidth()) 
			Globals.widthChanged = true;				
		else
			Globals.widthChanged = false;
		wrapper.wrap(message, getWidth() - 10, titleFont);
		lines = wrapper.getLines();
		
		layoutLines();
		
		repaint();
	}
	
	public final void paint(Graphics g) {
        		
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(255, 0, 0);
		g.setFont(titleFont);
		g.drawString(titles[0], 12, 5, Graphics.TOP|Graphics.LEFT);
		
		g.setFont(titleFont);
		textX = 3;
		// Reset on every paint because the line loop below advances textY.
		textY = 22;
		
		int count, indexInList;
		count = Math.min(linesPerPage, lineCount);
		indexInList = topLine;
		
		if(maxTopLine > 0) {
			int segment, rem, height;
			// segment is height/(maxTopLine + 1). Example: 20 lines of 15 pixels with maxTopLine 5
			// give segment 50, so topLine 2 puts the thumb 100 pixels down.
			height = linesPerPage * (titleFont.getHeight() + 2);
			segment = height/(maxTopLine + 1);
			rem = height%(maxTopLine + 1);				
			
			g.setColor(255, 255, 255);
			g.fillRect(getWidth() - 4 - 3, this.textY, 4, height);
			
			g.setColor(210, 210, 210);
			g.drawRect(getWidth() - 4 - 3, this.textY, 4, height);
			
			g.setColor(122, 122, 254);
			g.fillRect(getWidth() - 4 - 3, this.textY + indexInList*segment,
						4, segment + rem);
		}			

		g.setColor(0);
		for(int i = 0; i < count; i++) {
			g.drawString((String) lines.elementAt(indexInList),
						textX, textY, Graphics.TOP|Graphics.LEFT);
			textY += titleFont.getHeight() + 2;
			indexInList++;
		}
	
		// Drawing the bottom of the screen
	    g.setFont(titleFont);
	    g.setColor(229, 229, 229);
	    // The footer height follows smallFont, the default font, while the labels are drawn in
	    // titleFont.
	    g.fillRect(0, this.getHeight() - smallFont.getHeight() - 2,
	    			getWidth(), smallFont.getHeight() + 2);
	    g.setGrayScale(201);
	    g.drawLine(0, this.getHeight() - smallFont.getHeight() - 1,
	    			getWidth(), this.getHeight() - smallFont.getHeight() - 1); 
	    	    
	    g.setGrayScale(255);
	    g.drawLine(0, this.getHeight() - smallFont.getHeight(),
	    			getWidth(), this.getHeight() - smallFont.getHeight());
	    
	    g.setGrayScale(50);
	    // With a changed width, Exit goes to the top right; otherwise both labels sit on the
	    // bottom edge.
	    if(Globals.widthChanged) {
			g.drawString("Continue", this.getWidth() - 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawString("Exit", this.getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
	    }
	    else { 
	    	g.drawString("Continue", 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
	    	g.drawString("Exit", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
	    }	
    }
	
	public final void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
            // Right soft key
            case -7:
		    midlet.exitApp();
		    break;
            
            // Left soft key or select key
            case -6:
            case -5:
            new WaitScreen(midlet);
            break;
            
            // Down
            case -2:
                if(scrollable) {
                	// Down stops at the last line, where topLine has reached maxTopLine; before
                	// that, selectedLine and topLine both step forward.
                	if(selectedLine == lineCount - 1)
						selectedLine = lineCount - 1;
                	else {
                    	selectedLine++;							          	
						if(selectedLine >= topLine + linesPerPage)
							topLine++;
                	}
				}	
			break;
				
            // Up
            case -1:            		
                if(scrollable) {
                	// Up stops at the first page's last line. Otherwise selectedLine drops, and
                	// since it is still below topLine + linesPerPage, topLine drops with it, so
                	// the page scrolls back one line per press.
                	if(selectedLine == linesPerPage - 1)
						selectedLine = (byte)(linesPerPage - 1);
                	else {                	
                    	selectedLine--;											
						if(selectedLine < topLine + linesPerPage)
							topLine--;
                	}
				}	
				break;
            default:
                break;
		}
		repaint();
	}
}
