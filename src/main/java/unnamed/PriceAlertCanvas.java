/*
 * Presents a full-screen editor for a currency pair's price alert: three price buttons (mid, ask,
 * bid) and, below them, a max and a min bound field for whichever price is selected, plus a
 * current-price box and a status box. setAlert seeds the prices and, when editing, loads the
 * stored bounds from the record store, and setValue writes a typed bound back. keyPressed drives a
 * small state machine held in state and selectedIndex, and paint redraws everything from those
 * fields. Saving joins all six bounds into one record and notifies the previous screen. It then
 * shows a message, and dismissing that message returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Description: Lets the user set the max./min. bounds of a price alert.
//             It also asks for confirmation whether to save or not before returning to the previous screen

public final class PriceAlertCanvas extends Canvas  {
	
	
	/**
	 * Index 0..2 here lines up with the rows of prices, values and savedValues and with
	 * selectedIndex.
	 */
	private String  priceNames[] = {"Mid Price","Ask Price", "Bid Price"};
	private String boundLabels[] = {"Max. Bound: ","Min. Bound: "};
	/**
	 * values[price][bound] keeps the max bound in column 0 and the min bound in column 1; an empty
	 * string means that bound is not set.
	 */
	private String values[][] = { {"",""},{"",""},{"",""} };
	/**
	 * Copy of the bounds as loaded by setAlert; goBack compares values against it to decide
	 * whether anything was edited.
	 */
	private String savedValues[][] = { {"",""},{"",""},{"",""} };
	/**
	 * Filled by setAlert; each entry is parsed as a float by updateStatus and computeStatus.
	 */
	private String prices[] = new String[3];
	private String actionLabels[] = {"Save Alert","Remove Alert"};
	
	private boolean editing;
	/**
	 * True while focus sits on the ad area's top buttons instead of this screen's controls, which
	 * suppresses every highlight here.
	 */
	private boolean  buttonFocus;
	private int  buttonY;
	private  Font  boldFont,font;
	private  int  lineHeight;
	private  byte  buttonWidth;
	private  byte  buttonHeight = 25;
	/**
	 * 0 focuses the price buttons, 1 the max field, 2 the min field and 3 the save confirmation;
	 * the screen opens on the max field.
	 */
	private  byte  state = 1;
	private  byte  selectedIndex = 0;
	private StartupMidlet midlet;
	private Canvas previousScreen;
	private String baseName,counterName;
	private String saveLabel = "Save";
	private String backLabel = "Back";
	
	private boolean showingMessage;
	/**
	 * Selects a case in getMessage; 4 is the success message whose dismissal leaves the screen.
	 */
	private byte messageType;
	/**
	 * Record id of the matching stored alert, set only when setAlert finds a match; stays 0
	 * otherwise and is passed to editRecord on save.
	 */
	private byte recordId;
	/**
	 * One of "", "Achieved" or "Not Achieved", as set by updateStatus for the selected price.
	 */
	private String status="";
	/**
	 * 0 highlights Yes and 1 highlights No in the confirmation box; it keeps its last value
	 * between confirmations.
	 */
	private byte confirmChoice;
    
    public PriceAlertCanvas(StartupMidlet midlet, Canvas previousScreen)
    {
		setFullScreenMode(true);
		this.midlet = midlet;
		this.previousScreen = previousScreen;
		// Fonts and lineHeight must be set before updateLayout, which measures with font.
		font  = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);	
		boldFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		updateLayout();
    }
    
    /**
     * When editing, loads the stored bounds for this base/counter pair; the prices must parse as
     * floats because updateStatus parses prices[selectedIndex].
     */
    public final void setAlert(String baseName, String counterName, String midPrice, String askPrice, String bidPrice, boolean editing)
    {
	    this.baseName = baseName;
	    this.counterName = counterName;
	    prices[0] = midPrice;
	    prices[1] = askPrice;
	    prices[2] = bidPrice;
	    this.editing = editing;
	    if(this.editing){
	    	RecordStoreManager manager = new RecordStoreManager();
			String records[] = manager.readAllRecords();
			// The record id is derived as array position plus one.
			for(byte l=0;l<records.length;l++)
			{
				// record format: base*counter/max@min@max@min@max@min@
				int index = records[l].indexOf('/');
				String currentTag = records[l].substring(0, index);
				index = currentTag.indexOf('*');
				String recordBase = currentTag.substring(0,index);
				String recordCounter = currentTag.substring(index+1);
				// Base and counter match case-insensitively; the first match wins.
				if(this.baseName.equalsIgnoreCase(recordBase) && this.counterName.equalsIgnoreCase(recordCounter)	)
				{
					recordId = (byte)(l+1);
					System.out.println("Match found for alert, at recordId: "+recordId);
					index = records[l].indexOf('/');
	 				String tag = records[l].substring(index+1);
	 				for(byte i = 0; i<3; i++){
	 					for(byte j = 0; j<2; j++){
	 						index = tag.indexOf('@');
			 				String bound =  tag.substring(0,index);
			 				tag = tag.substring(index+1);
			 				values[i][j] = new String(bound);
			 				savedValues[i][j] = bound;
			 			}
	 					
	 				}
	 				break;
				}
			}
			// The status shown is for the currently selected price, index 0 on first display.
			updateStatus();
	    }
    }
    
    /**
     * Called back with the text the user typed; the indexes are not range-checked. The status box
     * is recomputed for the new bound.
     */
    public final void setValue(byte priceIndex,byte boundIndex,String value)
    {
    	values[priceIndex][boundIndex] = value;
    	updateStatus();
	}
    
    private void drawPriceButtons(Graphics g) 
    {
	    // Centres the row of three buttons, each buttonWidth wide and followed by a 7-pixel gap.
	    // Example: width 240 and buttonWidth 60 give (240 - 3*67) / 2 = 19.
	    int x = (getWidth() - (3 * (buttonWidth + 7))) / 2;
	    int y = buttonY;
	    g.setFont(font);

	    for(byte l = 0; l < 3; ++l)  
	    {
			int textX = x + (buttonWidth - boldFont.stringWidth(priceNames[l])) / 2;
			// The selected button is filled only while focus is on this screen; in state 0 it gets
			// a double blue outline, in other states a plain grey one, showing focus has moved
			// down to the fields.
			if(!buttonFocus && (l == selectedIndex))  // draw highlighted button
			{
			    g.setColor(230, 230, 254);
			    g.fillRoundRect(x,                 y, buttonWidth,   buttonHeight, 10, 10);
			    g.setColor(13, 13, 254);
			    g.drawString(priceNames[l], textX, y + 3, Graphics.LEFT | Graphics.TOP);

			    if(state == 0)  // select
			    {
				g.drawRoundRect(x - 1, y - 1, buttonWidth + 2, buttonHeight + 2, 12, 12);
				g.drawRoundRect(x,     y,     buttonWidth,     buttonHeight,     10, 10);  // highlight again
			    }
			    else  // active
			    {
				g.setGrayScale(55);
				g.drawRoundRect(x, y, buttonWidth, buttonHeight, 10, 10);
			    }
			}
			else  // draw regular button
			{
			    g.setGrayScale(55);
			    g.drawRoundRect(x, y, buttonWidth, buttonHeight, 10, 10);
			    g.drawString(priceNames[l], textX, y + 3, Graphics.LEFT | Graphics.TOP);
			}

			x += buttonWidth + 7;
	    }
    }
    
    private void drawBoundFields(Graphics g) 
    {
    	int x = 5;
    	// The bound rows start 15 pixels below the price button row.
    	int y = buttonY+buttonHeight+15;
	    
    	g.setFont(font);
    	g.setGrayScale(55);
	    
    	// Label and field widths come from fixed sample strings, so the boxes do not grow with the
    	// typed value.
    	int labelWidth = font.stringWidth("Max. Bound");
    	int fieldWidth = font.stringWidth("000000000000");
	    	
    	for(byte l=0;l<2;l++)
    	{
    		g.setFont(font);
    		g.setGrayScale(55);
    		g.drawString(boundLabels[l],x , y+4, Graphics.LEFT | Graphics.TOP);
    		g.drawString(values[selectedIndex][l], labelWidth+x+8, y+4, Graphics.LEFT | Graphics.TOP);
    		g.drawRoundRect(labelWidth+x+5, y, fieldWidth+20, lineHeight + 10, 10, 10);
    		// State 1 maps to row 0 (max) and state 2 to row 1 (min); states 0 and 3 highlight no
    		// field.
    		if(!buttonFocus && l+1==state)  // draw highlighted field
    		{
    			g.setColor(13, 13, 254);
    			g.drawRoundRect(labelWidth+x+4,y-1, fieldWidth+20+2, lineHeight+10+2, 12, 12);
    			g.drawRoundRect(labelWidth+x+5, y, fieldWidth+20, lineHeight + 10, 10, 10);  // highlight again
    			g.drawString(values[selectedIndex][l], labelWidth+x+8, y+4, Graphics.LEFT | Graphics.TOP);
    		}
    		// Each bound row advances by the font height plus 20 pixels.
    		y+=font.getHeight()+20;
	    	}
    	y += 5;
	    	
    	//current price box
    	g.setGrayScale(0);
    	g.fillRoundRect(2, y, (labelWidth+8), lineHeight+10, 10, 10);
    	g.setColor(0,255,0);
    	// Narrowed to short; centres the price inside the box of width labelWidth+8.
    	short priceX = (short)(2 + ((labelWidth+8 - boldFont.stringWidth(prices[selectedIndex])) / 2));
    	g.drawString(prices[selectedIndex],priceX,y+2, Graphics.LEFT | Graphics.TOP);
    	g.setGrayScale(0);
    	g.drawString("Current "+priceNames[selectedIndex],2,y+lineHeight+10, Graphics.LEFT | Graphics.TOP);
    	// The width of the status text sizes the black box, right-aligned 5 pixels from the edge;
    	// an empty status leaves a box only 4 pixels wide.
    	byte statusLabelWidth = (byte)font.stringWidth(status);
    	//status box
    	g.setGrayScale(0);
    	g.fillRoundRect(getWidth()-statusLabelWidth-5,y,statusLabelWidth+4, lineHeight+10, 10, 10);
    	g.drawString("Status", getWidth()-2,y+lineHeight+10, Graphics.RIGHT | Graphics.TOP);
    	// Only "Achieved" is drawn green; "Not Achieved" and the empty status are drawn red.
    	if(status.equalsIgnoreCase("Achieved"))
    		g.setColor(0,255,0);
    	else
    		g.setColor(255,0,0);
    	g.drawString(status,getWidth()-2,y+2, Graphics.RIGHT | Graphics.TOP);
    }

    private void updateLayout() 
    {
    	// Places the button row below the pair title, which drawHeader draws at lineHeight + 32.
    	// Example: lineHeight 12 gives buttonY 12+15+12+27 = 66.
    	buttonY      = (lineHeight + 15) + lineHeight + 27;		
		// The width is measured from one fixed sample label plus 10 pixels, so all three buttons
		// share it.
		buttonWidth  = (byte)(font.stringWidth("LSE Price") + 10);
    }
    
	public final void sizeChanged(int w, int h)  
	{
		// drawFooter reads this flag and moves the Back label to the top right when the width
		// differs from the reference width.
		if (Globals.referenceWidth != getWidth())
			Globals.widthChanged = true;
		else
			Globals.widthChanged = false;
		
		updateLayout();
		repaint();
	}

	
    public final void paint(Graphics g) 
	{
	    setFullScreenMode(true);
	
	    g.setGrayScale(255);
	    g.fillRect(0,0, getWidth(),getHeight());
	
	    //Draw the page header, price buttons and bounds
	    drawHeader(g);
	    // Overlays are drawn after the screen content so the message box and confirmation box sit
	    // on top.
	    drawPriceButtons(g);
	    drawBoundFields(g);
	    drawFooter(g);
	    
	    //Draw appropriate message for the selected action i.e. Save or back 
	    if(showingMessage)
	    {
	    	drawMessageBox(g, messageType);
	    }
	    // The confirmation box follows state alone, not showingMessage.
	    if(state == 3){
	    	drawConfirmationBox(g);
	    }

	}
	
	private void drawHeader(Graphics g)
	{
		g.setColor(229, 229, 229);
		g.fillRect(0, 0, getWidth(), lineHeight);
		g.setFont(font);
		g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.LEFT | Graphics.TOP);
		g.setColor(0);
		g.drawString(AppConfig.appTitle, 3 + AppConfig.appIconSmall.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		g.setGrayScale(201);
		g.drawLine(0, lineHeight, getWidth(), lineHeight);
		g.setGrayScale(255);
		g.drawLine(0, lineHeight + 1, getWidth(), lineHeight + 1);
		
		AdManager.setHighlightColor(8026878);
		// The ad area spans from just below the header strip to just above the footer;
		// AdManager.topShown is also read by moveUp.
		AdManager.setCoordinates(getWidth(), getHeight(), lineHeight + 2, getHeight() - lineHeight - 4);
		AdManager.drawTopAd(g);
		
		g.setGrayScale(50);
		g.setFont(boldFont);
		g.drawString(baseName + " - " + counterName, getWidth() / 2 - 10, lineHeight + 5 + 27, Graphics.HCENTER | Graphics.TOP);
	}
	
	private void drawFooter(Graphics g)
	{
		g.setColor(229, 229, 229);
		g.fillRect(0, getHeight() - lineHeight - 2, getWidth(), lineHeight + 2);
		g.setGrayScale(201);
		g.drawLine(0, getHeight() - lineHeight - 1, getWidth(), getHeight() - lineHeight - 1);
		g.setGrayScale(255);
		g.drawLine(0, getHeight() - lineHeight, getWidth(), getHeight() - lineHeight);
		g.setGrayScale(50);
		g.setFont(font);
		if(Globals.widthChanged)
		{
			g.drawString(saveLabel, getWidth() - 1, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawString(backLabel, getWidth() - 1, 0, Graphics.RIGHT | Graphics.TOP);
		}
		else
		{
			g.drawString(saveLabel, 1, getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString(backLabel, getWidth() - 1, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
	
	private void drawMessageBox(Graphics g, byte messageType)
	{
		// Vertically centres a block six rows tall, while the filled box is four rows tall
		// ((lineHeight+2) << 2).
		int y = (getHeight() - (lineHeight + 2) * 6) / 2;
		g.setGrayScale(80);
		String[] messageLines = getMessage(messageType);
		g.setFont(font);
		// The box width follows the second message line.
		int textWidth = font.stringWidth(messageLines[1]);
		int x = (getWidth() - textWidth) / 2;
		g.fillRoundRect(x - 6, y - 5, textWidth + 12, (lineHeight + 2) << 2, 14, 14);
		g.setGrayScale(255);
		g.drawString(messageLines[0], x, y, Graphics.LEFT | Graphics.TOP);
		y += lineHeight + 1;
		g.drawString(messageLines[1], x, y, Graphics.LEFT | Graphics.TOP);
		y += lineHeight + 4;
		int okWidth = font.stringWidth("   OK   ");
		int boxWidth = okWidth + 4 + 4;
		g.setGrayScale(255);
		g.fillRoundRect((getWidth() - boxWidth) / 2 - 2, y, okWidth + 4, lineHeight + 3, 5, 7);
		g.setColor(80, 80, 80);
		g.drawString("   Ok   ", (getWidth() - boxWidth) / 2, y, Graphics.LEFT | Graphics.TOP);
	}
	
	private void drawConfirmationBox(Graphics g)
	{
		int y = (getHeight() - (lineHeight + 2) * 6) / 2;
		g.setGrayScale(80);
		String[] messageLines = {"Do you want to save","the changes?"};
		g.setFont(font);
		int textWidth = font.stringWidth(messageLines[0]);
		int x = (getWidth() - textWidth) / 2;
		g.fillRoundRect(x - 6, y - 5, textWidth + 12, (lineHeight + 2) << 2, 14, 14);
		g.setGrayScale(255);
		g.drawString(messageLines[0], x, y, Graphics.LEFT | Graphics.TOP);
		y += lineHeight + 1;
		g.drawString(messageLines[1], x, y, Graphics.LEFT | Graphics.TOP);
		g.setFont(boldFont);
		y += lineHeight + 4;
		int yesWidth = boldFont.stringWidth("Yes");
		// Leaves room for two buttons, each the width of "Yes" plus 8 pixels, with 5 pixels
		// between them; "No" reuses that width and is padded with a leading space.
		int boxWidth = ((yesWidth + 4 + 4) << 1) + 5;
		int yesX = (getWidth() - boxWidth) / 2;
		int noX = yesX + yesWidth + 4 + 5;
		int boxHeight = boldFont.getHeight() + 3;
		// The highlighted choice gets a white rounded fill with grey text, and the other a grey
		// square fill with white text.
		switch(confirmChoice)
		{
		case 0:  // "Yes" highlighted
			g.setGrayScale(255);
			g.fillRoundRect(yesX - 2, y, yesWidth + 4, boxHeight, 5, 7);
			g.setColor(80, 80, 80);
			g.drawString("Yes", yesX, y, Graphics.LEFT | Graphics.TOP);
			g.setGrayScale(80);
			g.fillRect(noX - 2, y, yesWidth + 4, boxHeight);
			g.setColor(255, 255, 255);
			g.drawString(" No", noX, y, Graphics.LEFT | Graphics.TOP);
			break;
		case 1:  // "No" highlighted
			g.setGrayScale(80);
			g.fillRect(yesX - 2, y, yesWidth + 4, boxHeight);
			g.setColor(255, 255, 255);
			g.drawString("Yes", yesX, y, Graphics.LEFT | Graphics.TOP);
			g.setGrayScale(255);
			g.fillRoundRect(noX - 2, y, yesWidth + 4, boxHeight, 5, 7);
			g.setColor(80, 80, 80);
			g.drawString(" No", noX, y, Graphics.LEFT | Graphics.TOP);
			break;
		}
	}
	
	private String[] getMessage(byte messageType) {
		// An unknown type returns two empty lines; cases 0 and 1 name the currently selected
		// price.
		String messageLines[] = {"",""};
		switch(messageType)
		{
		case 0:
			messageLines[0] = "Invalid Value: Max. Bound ";
			messageLines[1] = "less than Current "+ priceNames[selectedIndex];
			break;
		case 1:
			messageLines[0] = "Invalid Value: Min. Bound ";
			messageLines[1] = "more than Current "+ priceNames[selectedIndex];
			break;
		case 2:
			messageLines[0] = "Invalid Value: More ";
			messageLines[1] = "than one decimal point ";
			break;
		case 3:
			messageLines[0] = "Error: No Bounds set for ";
			messageLines[1] = "any price (LSE, Ask, Bid) ";
			break;
		case 4:
			messageLines[0] = "Info: Alert saved";
			messageLines[1] = "Successfully..     ";
			break;
		}
		return messageLines;
	}

	public final void keyPressed(int keyCode)  
	{
		// While a message is shown, any key only dismisses it, and only the success message (type
		// 4) also returns to the previous screen; saveAlert has already set state to 0.
		if(showingMessage)
		{
			showingMessage = false;
			if(messageType == 4)
			{
				if(messageType == 4)
				{
					midlet.getDisplay().setCurrent(previousScreen);
				}
			}
		} 
		else
		{
			// raw key codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key, -7 right soft key
	    	switch(state)  
	    	{	    	
	    	case 0:  // select value Buttons like Mid Price, Bid Price
				switch(keyCode) 
				{											
					case -1: moveUp();    		break;
					case -2: moveDown();      	break;
					case -3: previousPrice(); 	break;
					case -4: nextPrice();    	break;
					case -6:
						saveAlert();
						break;
					case -7:
						goBack();
						break;
					}
					break;
			case 1: // Select max. value bound option Mid Price, Bid Price
			case 2: // Select min. value bound option Mid Price, Bid Price
				switch(keyCode)
				{
					case -1:
						moveUp();
						break;
					case -2:
						moveDown();
						break;
					// Left and right from a field send focus back to the price buttons and switch
					// the price.
					case -4:
						state = 0;
						nextPrice();
						break;
					case -3:
						state = 0;
						previousPrice();
						break;
					case -5:
						// Passes this canvas, selectedIndex, the current price, the current text
						// and the bound column state-1 (0 max, 1 min), the same indexes setValue
						// takes.
						BoundInputForm input = new BoundInputForm(midlet,PriceAlertCanvas.this,selectedIndex,prices[selectedIndex], values[selectedIndex][state-1], (byte)(state-1) ); 
						midlet.getDisplay().setCurrent(input);
						break;
					case -6:
						saveAlert();
						break;
					case -7:
						goBack();
						break;
				}
				break;
			case 3:
				switch(keyCode)
				{
					case -5:
						// Yes saves, which ends in the success message; No drops the edits and
						// returns, restarting the refresh when the previous screen is a
						// RatesCanvas.
						switch(confirmChoice)
						{
						case 0:
							saveAlert();
							break;
						case 1:
							if(previousScreen instanceof RatesCanvas)
							{
								AppConfig.session.restartRefresh(-1);
							}
							midlet.getDisplay().setCurrent(previousScreen);							
							break;
						}
						break;
					// Left selects Yes and right selects No; in this state up, down and the soft
					// keys do nothing.
					case -3:
						confirmChoice = 0;
						break;
					case -4:
						confirmChoice = 1;
						break;
				}
				break;
			}
	    	repaint();
	    }
	    repaint();
	}
    
	private void updateStatus()
	{
		// Example: price 1.25 with max 1.30 and min 1.20 gives "Not Achieved", while price 1.31
		// gives "Achieved"; both bounds empty gives "". A price or bound that is not a float makes
		// parseFloat throw NumberFormatException.
		boolean achieved = false,empty = true;
		float priceValue = Float.parseFloat(prices[selectedIndex]);
		if(!values[selectedIndex][0].equalsIgnoreCase(""))
		{
			empty = false;
			if(priceValue >= Float.parseFloat(values[selectedIndex][0]))
			{
				achieved = true;
			}
		}
		if(!values[selectedIndex][1].equalsIgnoreCase(""))
		{
			empty = false;
			if(priceValue <= Float.parseFloat(values[selectedIndex][1]))
			{
				achieved = true;
			}			
		}
		if(empty)
		{
			status = "";
		}else
		if(achieved)
		{
			status = "Achieved";
		}
		else
		{
			status = "Not Achieved";
		}
		
	}
	
	private String computeStatus()
	{
		// Applies updateStatus's test to all three prices and stops at the first hit with
		// "Achieved"; when none hits it returns the initial "true". The result is handed to the
		// previous screen.
		String status = "true";
		for(byte l=0;l<3;l++)
		{
			float price = Float.parseFloat(prices[l]);
			if(!values[l][0].equalsIgnoreCase(""))
			{
				if(price >= Float.parseFloat(values[l][0]))
				{
					status = "Achieved";
					break;
				}
			}
			if(!values[l][1].equalsIgnoreCase(""))
			{
				if(price <= Float.parseFloat(values[l][1]))
				{
					status = "Achieved";
					break;
				}
				else
					continue;
			}
		}
		return status;
	}
	private void saveAlert()
	{
		boolean empty = true;
		for(byte l=0; l<3;l++)
		{
			for(byte m=0; m<2;m++)
			{
				if(!values[l][m].equalsIgnoreCase(""))
				{
					empty = false;
					// This break only leaves the inner loop; the outer loop keeps running but
					// empty stays false.
					break;
				}
			}
		}
		// With no bound set at all nothing is stored and message 3 is shown.
		if(empty)
		{
			state = 0;
			showingMessage = true;
			messageType = 3;
		}
		else
		{
			RecordStoreManager manager = new RecordStoreManager();
			// Builds base*counter/ then six bounds each followed by '@', the format setAlert
			// parses.
			String record = baseName+"*"+counterName+"/";
			for(byte l=0;l<3;l++)
			{
				for(byte m = 0;m<2;m++){
					record = record+values[l][m]+"@";
				}
			}
			System.out.println("record string: "+record);
			// Editing rewrites the matched record; otherwise a new alert is appended.
			if(editing)
			{
				manager.editRecord(recordId,record);
				System.out.println("Editing the record in , set alert canvas");
			}
			else
			{
				manager.addAlert(record);
				System.out.println("Adding the record in , set alert canvas");
			}
			AppConfig.session.fetchNow();
			// The previous screen is notified with the status across all three prices, not just
			// the selected one.
			if(previousScreen instanceof RatesCanvas)
			{
				RatesCanvas rates = (RatesCanvas)previousScreen;
				rates.setAlertFlag(computeStatus());
				AppConfig.session.restartRefresh(-1);
			}
			else if(previousScreen instanceof ViewAlertsScreen)
			{
				ViewAlertsScreen alerts = (ViewAlertsScreen)previousScreen;
				alerts.updateAlertStatus(computeStatus());
			}
			// keyPressed returns to the previous screen once this success message is dismissed.
			state = 0;
			showingMessage = true;
			messageType = 4;
		}
		
	}
	
    private void moveUp() 
    {
    	buttonFocus = false;
    	if(state == 0)  // select value Buttons like Mid Price, Bid Price 
    	{ 
    		// Up from the price buttons moves focus into the ad area's top buttons only when they
    		// are shown; otherwise nothing changes.
    		if(AdManager.topShown)  // top buttons present -> go up to them
    		{  
    			AdManager.setTopHighlight(true);
    			buttonFocus = true;
    		}
    	}
    	else 
    	{
	    	// buttonFocus was just cleared, so this test always passes; up steps from the min
	    	// field to the max field and from the max field to the price buttons.
	    	if(!buttonFocus) { // move up to the previous field
	    			state--;			
	    		
	    	}
    	}
    }
    
    private void moveDown() 
    {
    	if(buttonFocus) { // from the top buttons back to the price buttons
		    buttonFocus = false;
		    if(AdManager.topShown) AdManager.setTopHighlight(false);
		    return;
		}   	
		
	    // State stops at 2, so down never reaches the confirmation state.
	    if(state==2) state = 2;
	    	else		
				state++;	// move down on the next field
    }

     

    private void nextPrice() 
    {
    	// selectedIndex stops at 2 here and at 0 in previousPrice; both recompute the status for
    	// the newly shown price.
    	if(selectedIndex==2) selectedIndex = 2;
		else selectedIndex++;
		updateStatus();
    }

    private void previousPrice() 
    {
    	if(selectedIndex==0) selectedIndex=0;	
		else selectedIndex--;
		updateStatus();
    }   
    
	private void goBack()
	{
	    	if(editing)
	    	{
	    		// When editing, any bound that differs from its loaded copy, ignoring case, counts
	    		// as an edit.
	    		boolean edited = false;
	    		for(byte l=0; l<3; l++)
	    		{
	    			for(byte m=0; m<2; m++)
	    			{
	    				if(!values[l][m].equalsIgnoreCase(savedValues[l][m]))
	    				{
	    					edited = true;
	    					break;
	    				}
	    			}
	    		}
	    		if(!edited)
	    		{
	    			if(previousScreen instanceof RatesCanvas)
		    		{
		    			AppConfig.session.restartRefresh(-1);
		    		}
	    			midlet.getDisplay().setCurrent(previousScreen);
	    		}
	    		else
	    		{
	    			state = 3;
	    		}
	    	}
	    	else
	    	{
	    		// For a new alert, any non-empty bound counts as a change.
	    		boolean changed = false;
	    		for(byte l=0; l<3; l++)
	    		{
	    			for(byte m=0; m<2; m++)
	    			{
	    				if(!values[l][m].equalsIgnoreCase(""))
	    				{
	    					changed = true;
	    					break;
	    				}
	    			}
	    		}
	    		if(!changed)
	    		{
	    			if(previousScreen instanceof RatesCanvas)
		    		{
		    			AppConfig.session.restartRefresh(-1);
		    		}
	    			midlet.getDisplay().setCurrent(previousScreen);
	    		}
	    		else
	    		{
	    			// Opens the confirmation box, keeping whichever choice was last highlighted.
	    			state = 3;
	    		}
	    	}
	 }	
  
}
