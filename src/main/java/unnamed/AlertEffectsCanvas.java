/*
 * Full-screen editor for four alert settings, each drawn as a label above a row of option cells.
 * Up and down move between settings, left and right move between the current setting's options,
 * and select or 5 copies the highlighted option into selections. The right soft key writes
 * selections to the record store, reloads AppConfig and any active session, and opens a
 * SettingsMenu. layoutItems sizes the visible window from the canvas height for both the
 * constructor and sizeChanged, while paint and keyPressed share selectedItem, selectedOption and
 * scrollOffset.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

final class AlertEffectsCanvas extends Canvas {

	private String[] labels = {"Sound: ", "Volume: ", "Vibration: ", "Flash Backlight: "};
	/**
	 * Row i of options holds the choices for labels[i], so the two arrays must stay the same
	 * length and in the same order.
	 */
	private String[][] options =
							{{"On", "Off"},
							{"High", "Medium", "Low"},
							{"On", "Off"},
							{"On", "Off"}};
	
	private Font font;
	private int lineHeight;
	
	private StartupMidlet midlet;
	private byte selectedItem;
	private byte selectedOption;
	/**
	 * selections[i] is the chosen index into options[i]; these defaults are replaced by
	 * AppConfig.getAlertLevels() in the constructor.
	 */
	private byte[] selections = {0, 2, 0, 0};
	
	private byte visibleItems;		
	private byte scrollOffset;
	private byte maxScrollOffset; 
	private int leftX;
	private int topY;
	private int listHeight;
	
	public AlertEffectsCanvas(StartupMidlet midlet) {
		this.midlet = midlet;
		AppConfig.currentDisplay = this;
		setFullScreenMode(true);
		
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		
		layoutItems();

		selections = AppConfig.getAlertLevels();	
	}
	
	private void layoutItems() {
		leftX = 8;
		topY = 27;
		
		// Each setting takes two text lines plus padding, 2*(lineHeight + 10) pixels. Example:
		// height 320 and lineHeight 15 give listHeight 272 and visibleItems 272/50 = 5, so
		// maxScrollOffset is 4 - 5 = -1 and all settings show without a scrollbar.
		listHeight = getHeight() - (topY + lineHeight + 6);
		visibleItems = (byte)(listHeight/(2*(lineHeight + 10)));
		System.out.println("no. of vertical items: " + visibleItems);
		
		scrollOffset = 0;
		maxScrollOffset = (byte)(labels.length - visibleItems);
		System.out.println("Maximum vertical adder: " + maxScrollOffset);
	}

	/**
	 * Records whether the width now differs from Globals.referenceWidth, which paint uses to place
	 * the soft key labels, then recomputes the layout. Because layoutItems resets scrollOffset to
	 * 0, the window is pushed down again so selectedItem stays visible: selectedItem 3 with
	 * visibleItems 2 gives scrollOffset 2.
	 */
	public final void sizeChanged(int width, int height) {
		if (Globals.referenceWidth != getWidth()) 
			Globals.widthChanged = true;				
		else
			Globals.widthChanged = false;
		
		layoutItems();
		if(selectedItem >= visibleItems)
			scrollOffset = (byte)(selectedItem - visibleItems + 1);
		repaint();
	}	

	public final void paint(Graphics g) {
			
        int width, height, topHeight;		
		width = getWidth();
		height = getHeight();
		
		g.setGrayScale(255);
		g.fillRect(0, 0, width, height);
				
		// Drawing the top of the screen
	    g.setFont(font);
	    topHeight = font.getHeight();
	    g.setColor(229, 229, 229);
	    g.fillRect(0, 0, width, topHeight);
		g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
	    g.setColor(0, 0, 0);
	    g.drawString(AppConfig.appTitle, AppConfig.appIconSmall.getWidth() +
	    									3, 0, Graphics.TOP|Graphics.LEFT);
	    g.setGrayScale(201);
	    g.drawLine(0, topHeight, width, topHeight); 
	    
	    g.setGrayScale(255);
	    g.drawLine(0, topHeight + 1, width, topHeight + 1);
        
        int i, count, size;
		int offset;
        offset = topY + 5;

		count = Math.min(visibleItems, labels.length);
		i = scrollOffset;
	
		size = 0;
		// size is the scrollbar width; it stays 0 without a scrollbar so the highlight boxes span
		// the full width.
		if(maxScrollOffset > 0) {
        	    
	        int segment, rem, barHeight;
	        size = 4;
	        
	        barHeight = 2*visibleItems*(lineHeight + 10) - size;
			// The thumb moves one segment per scroll step, and the division remainder is added to
			// its height so it reaches the bottom at the last step. Example: visibleItems 2 and
			// lineHeight 15 give barHeight 96; with maxScrollOffset 2, segment is 32 and rem 0, so
			// scrollOffset 1 puts the thumb 32 pixels down.
			segment = barHeight/(maxScrollOffset + 1);
			rem = barHeight%(maxScrollOffset + 1);
				
			g.setColor(255, 255, 255);
			g.fillRect(getWidth() - size - 4,
					   offset + 3, size, barHeight);
			
			g.setColor(210, 210, 210);
			g.drawRect(getWidth() - size - 4,
					   offset + 3, size, barHeight);
	
			g.setColor(122, 122, 254);				
			g.fillRect(getWidth() - size - 4,
					   offset + 3 + i*segment,
					   size, segment + rem);
		}
        
        for(int row = 0; row < count; row++) {
            
        	if(selectedItem == i) {        	
    	        g.setColor(13, 13, 254);	      	
        		
    	        g.drawRoundRect(leftX - 2, offset - 2, width - 2*leftX - size, 2*(lineHeight + 10), 8, 8);
    	        g.drawRoundRect(leftX - 3, offset - 1, width - (2*leftX - 2) - size, 2*(lineHeight + 10), 10, 10);
    	        
    		    g.drawString(labels[i], leftX + 5, offset + 2, Graphics.TOP|Graphics.LEFT);
    		    drawOptions(g, i, offset + lineHeight + 6, leftX + 5, true);
        	}
        	else {
    	        g.setColor(100, 100, 100);        	
    		    g.drawString(labels[i], leftX + 5, offset + 2, Graphics.TOP|Graphics.LEFT);
    		    drawOptions(g, i, offset + lineHeight + 6, leftX + 5, false);
        	}
    	    
        	offset += 2*(lineHeight + 10);    	    
        	i++;
        }

        // Drawing the bottom of the screen
        g.setColor(229, 229, 229);
  	    g.fillRect(0, getHeight() - lineHeight - 2,
  	    			getWidth(), lineHeight + 2);
  	    g.setGrayScale(201);
  	    g.drawLine(0, getHeight() - lineHeight - 1,
  	    			getWidth(), getHeight() - lineHeight - 1); 
  	    	    
  	    g.setGrayScale(255);
  	    g.drawLine(0, getHeight() - lineHeight,
  	    			getWidth(), getHeight() - lineHeight);
  	    
  	    g.setGrayScale(50);
  	    g.setFont(font);
  	    // With a changed width, Back moves to the top right and Select to the bottom right;
  	    // otherwise they sit at the bottom left and right.
  	    if(Globals.widthChanged) {
  			g.drawString("Select", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
  			g.drawString("Back", getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
  	    }	
  	    else {
  	    	g.drawString("Select", 1, getHeight() - 1, Graphics.BOTTOM|Graphics.LEFT);
  	    	g.drawString("Back", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
  	    }									          	 
    }
	
	/*Method to draw the options associated with a particular setting.
	 */
	private void drawOptions(Graphics g, int i, int y, int x, boolean drawRound) {			
		// Cells have a fixed width sized from six X characters plus padding and are spaced gap
		// pixels apart, so columns line up across settings whatever the option text.
		String[] opList = options[i]; 
		int cellX, cellWidth, gap, indexToDraw;		
		
		cellX = x;
		gap = 7;
		
		cellWidth = font.stringWidth("XXXXXX") + 9 + 2;
		indexToDraw = 0;
		do {
	    			if(drawRound) {
		    			if(selectedOption == indexToDraw) {
		    				g.setColor(231, 231, 254);
		    				g.fillRoundRect(cellX, y + 1, cellWidth + 3, lineHeight + 4, 8, 8);
		        	        g.setColor(13, 13, 254);
		        	        g.drawRoundRect(cellX, y + 1, cellWidth + 3, lineHeight + 4, 8, 8);
		            		
		        		    g.drawString(opList[indexToDraw], cellX + 12, y + 2, Graphics.TOP|Graphics.LEFT);		    		
		    			}
		    			else {
		    		        g.setColor(150, 150, 150);		    	        
		        		    g.drawString(opList[indexToDraw], cellX + 12, y + 2, Graphics.TOP|Graphics.LEFT);        		
		    			}
	    			}
	    			else {
	    				g.setColor(150, 150, 150);
		        		g.drawString(opList[indexToDraw], cellX + 12, y + 2, Graphics.TOP|Graphics.LEFT);        		
	    			}
	    				

    			// Every cell gets the empty icon, and the cell matching selections[i] gets the
    			// select icon drawn over it, so the stored choice is marked apart from the
    			// highlight.
    			g.drawImage(AppConfig.deselectIcon, cellX + 2, y + 4, Graphics.TOP|Graphics.LEFT);
    			if(indexToDraw == selections[i]) {
					g.drawImage(AppConfig.selectIcon, cellX + 2, y + 4, Graphics.TOP|Graphics.LEFT);
    			}
		    	
    		cellX += (cellWidth + gap);
    		indexToDraw++;
    	}while(indexToDraw < opList.length);
    	
	}

	public final void keyPressed(int keyCode)
	{
		RecordStore store = null;							
		
		switch(keyCode)
		{

	        // Left soft key, select key or 5 stores the highlighted option.
	        case -6:
	        case -5:
	        case Canvas.KEY_NUM5:
				selections[selectedItem] = selectedOption;				
				
				break;
				
			// Right soft key saves the settings and opens the settings menu.
			case -7:
			try {											
				// The store is opened without create, so it and its record 2 must already exist;
				// any failure is printed, and the flow still goes on to reload settings and leave
				// the screen.
				store = RecordStore.openRecordStore("SettingsRecordDatabase",false);			
				
				int i=0;
				String setting = "";
				while(i < selections.length)
				{
					// Each index is followed by @, so selections {0, 2, 0, 1} become "0@2@0@1@",
					// which replaces record 2.
					setting = setting + selections[i] + "@";
					i++;
				}
				
				byte b[] = setting.getBytes();
				store.setRecord(2, b, 0, b.length);				
				
			}
			catch(Exception e) {
				System.out.println("exception in refresh rates, save the data");
				e.printStackTrace();
			}
			
			finally {
				try {
					if(store!=null)
						store.closeRecordStore();
				}
				catch(Exception e)
				{
					System.out.println("In refresh Rates Record Manager, save the data, outer exception");
					e.printStackTrace();					
					e.printStackTrace();
				}
			}
			
			// Runs whether or not the write succeeded, so the reloaded settings show whatever the
			// record holds.
			AppConfig.loadSettings();
			if(AppConfig.session != null)
				AppConfig.session.reloadSettings();
						
			SettingsMenu settingsMenu = new SettingsMenu(midlet, (byte)2);
			midlet.getDisplay().setCurrent(settingsMenu);
			
			break;
					
			// Down
			case -2:
				if(selectedItem == labels.length - 1) {
						selectedItem = 0;
					scrollOffset = 0;
				}
				else {
					selectedItem++;
				
					if(selectedItem >= scrollOffset + visibleItems)
						scrollOffset++;
				}
				selectedOption = 0;				
					
				break;
	
			// Up
			case -1:
				// Up from the first setting wraps to the last one and scrolls to the final page;
				// labels.length - visibleItems is negative when everything fits, hence the clamp
				// to 0.
				if(selectedItem == 0) {
					selectedItem = (byte)(labels.length - 1);
					scrollOffset = (byte)(labels.length - visibleItems);
					if(scrollOffset < 0)
						scrollOffset = 0;				
				}
				else {
					selectedItem--;
					
					if(selectedItem < scrollOffset)
						scrollOffset--;
				}			
				selectedOption = 0;
				break;

			// Left
			case -3:
				// Left and right wrap within the current setting's options, e.g. Right from Low
				// (index 2) of Volume returns to High (index 0).
				if(selectedOption == 0)
					selectedOption = (byte)(options[selectedItem].length - 1);				
				else				
					selectedOption--;				
				
				break;
				
			// Right
			case -4:
				if(	selectedOption == options[selectedItem].length - 1)
					selectedOption = 0;
				else
					selectedOption++;				
					
				break;

			default:
				break;
		}
		
		repaint();
	}
}
