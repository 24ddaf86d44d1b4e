/*
 * A full-screen MIDP canvas for choosing up to baseLimit base currencies, each with up to
 * counterLimit counter currencies, then saving them and opening a RatesCanvas. Key presses drive
 * the mode field: mode 1 moves along a horizontal strip of base flags, mode 2 moves through a
 * vertical list of counter currencies for the base under the cursor, and mode 3 shows a yes/no
 * dialog whose text and outcome depend on dialogMode. Per-base choices live in slot Vectors (base
 * code first, counters after), and baseIndexes records which currency fills each slot; commitBase
 * writes the counter marks for the current base back into its slot. showMessage schedules a
 * FadeTask that reads and writes the toast state through the static accessors at the end.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CurrencyPickerCanvas extends Canvas
{
	private Font plainFont;
	private Font boldFont;
	private String[] counterNames;
	/**
	 * One Vector per slot. Element 0 is the base currency code and the later elements are its
	 * counter codes; an empty Vector marks a free slot.
	 */
	private Vector[] baseSelections;
	/**
	 * Snapshot of the slots as loaded at startup. hasChanges compares against it to decide whether
	 * a save question is needed.
	 */
	private Vector[] originalSelections;
	private Canvas previousCanvas;
	private StartupMidlet midlet;
    private byte baseLimit;
    private byte counterLimit;
    /**
     * 1 is the base strip, 2 is the counter list and 3 is the dialog. keyPressed and both list
     * painters switch on it.
     */
    private byte mode;
	/**
	 * Index into the AppConfig currency arrays, so the same value picks the flag, code and name of
	 * the base under the cursor.
	 */
	private byte baseCursor;
	private byte counterCursor;
	private byte currencyCount;
	private byte visibleCounterRows;
	private byte visibleBaseColumns;	
	/**
	 * Index of the leftmost currency drawn in the base strip. The navigation methods keep
	 * baseCursor within offset to offset + visibleBaseColumns - 1.
	 */
	private byte baseScrollOffset;
	private byte counterScrollOffset;
    private byte maxBaseScroll;
    private byte maxCounterScroll;
    /**
     * Currency index of each slot's base, or -1 when the slot is free. It is kept in step with
     * baseSelections and serves as the sort key in persistAndNavigate.
     */
    private byte[] baseIndexes;
	private byte padding;
	private byte rowHeight;
    /**
     * 0 highlights Yes and 1 highlights No in drawDialog; the left and right keys set it in mode
     * 3.
     */
    private byte dialogChoice;
    /**
     * Number of -1 entries in baseIndexes, counted in confirmSelection and used in the dialog
     * text.
     */
    private byte freeSlots;   
	private short screenWidth;
	private short screenHeight;
	private short listTop;
	private short counterGridTop;	
    private short scrollbarWidth;	
	/**
	 * One flag per currency, true for each currency chosen as a base.
	 */
	private boolean[] baseMarked;
	/**
	 * One flag per currency for the base under the cursor. Only clearCounterMarks creates it,
	 * always as a fresh all-false array.
	 */
	private boolean[] counterMarked;
    /**
     * True while the base under the cursor is marked. drawCounterList only draws check marks when
     * it is set.
     */
    private boolean hasSelection;
    /**
     * Set by showMessage, then read and cleared by FadeTask through the static accessors.
     */
    private boolean messagePending;
    private boolean timerRunning;
    /**
     * Toast colours that paint uses and that FadeTask rewrites through the setters below.
     */
    private short bgRed;
    private short bgGreen;
    private short bgBlue;
    private short fgRed;
    private short fgBlue;
    private short fgGreen;
    private String message;
	private Timer timer;
	private FadeTask messageTask;
    private boolean changed;
    private int boldFontHeight;
	private int plainFontHeight;
	private int iconWidth;
	private int iconHeight;
    /**
     * 1 asks about unmarking a base, 0 asks about further additions and 2 asks about saving. Both
     * drawDialog and keyPressed branch on it.
     */
    private byte dialogMode;
    /**
     * True when existing saved choices are being edited. It changes the dialog wording and the
     * back and confirm paths.
     */
    private boolean editMode;

	public CurrencyPickerCanvas(StartupMidlet midlet, boolean editMode, Canvas previousCanvas)
	{
		baseLimit = AppConfig.getMaxBaseCurrencies();
		counterLimit = AppConfig.getMaxCounterCurrencies();
		freeSlots = 0;
		bgRed = 255;
		bgGreen = 255;
		bgBlue = 255;
		fgRed = 255;
		fgBlue = 255;
		fgGreen = 255;
		padding = 6;
		rowHeight = 22;
		dialogChoice = 0;
		scrollbarWidth = 4;
		message = "";
		// Full-screen mode is switched on before computeLayout reads getWidth and getHeight.
		super.setFullScreenMode(true);
		AppConfig.currentDisplay = this;
		this.midlet = midlet;
		this.editMode = editMode;
		this.previousCanvas = previousCanvas;
		currencyCount = AppConfig.getCurrencyCount();
		plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		plainFontHeight = plainFont.getHeight();
		boldFontHeight = boldFont.getHeight(); 
		timer = new Timer();
		iconHeight = AppConfig.jpyFlagIcon.getHeight();
		iconWidth = AppConfig.jpyFlagIcon.getWidth();
		// computeLayout reads iconWidth, iconHeight and plainFontHeight, so these must be set
		// before it runs.
		computeLayout();
		mode = 1;
		// baseMarked must exist before loadSelections writes into it.
		baseMarked = new boolean[currencyCount];
		
		baseIndexes = new byte[baseLimit];
		baseSelections = new Vector[baseLimit];
		originalSelections = new Vector[baseLimit];
		
		// Every slot starts free, with index -1 and an empty Vector, so hasAnySelection stays
		// false until something is chosen or loaded.
		for(byte i = 0; i < baseLimit; i++)
		{
			baseIndexes[i] = -1;
			baseSelections[i] = new Vector();
			originalSelections[i] = new Vector();
		}
		
		CurrencyRecordManager store = new CurrencyRecordManager();
		Vector[] selections = store.loadRecords();
		
		// A null result means nothing is stored, so the user is only prompted to start choosing.
		if(selections != null)
		{
			loadSelections(selections);
		}
		else
		{
			message = "Select Base and Counter Currencies";
			showMessage();
		}
        repaint();
        System.out.println((new StringBuffer()).append("vector: ").append(baseSelections).toString());
	}

	/**
	 * Each stored Vector has the base code at element 0 and its counter codes after it. Only the
	 * first AppConfig.getBaseCount() entries are read, so that value must not exceed baseLimit
	 * or the number of stored entries.
	 */
	private void loadSelections(Vector[] selections)
	{
		for(byte slot = 0; slot < AppConfig.getBaseCount(); slot++)
		{
			// The loaded Vector itself becomes the working slot. originalSelections receives its
			// own element-by-element copy, so later edits to the slot leave the snapshot
			// unchanged.
			baseSelections[slot] = selections[slot];
			
			for(byte i = 0; i < selections[slot].size(); i++)
			{
				originalSelections[slot].addElement(selections[slot].elementAt(i));
			}
			
			String selectedCurr = (String)baseSelections[slot].elementAt(0);
			System.out.println((new StringBuffer()).append("currency selected: ").append(selectedCurr).toString());
			
			// A linear search maps the stored code to a currency index. A code with no match
			// leaves the slot's index at -1 and the base unmarked.
			for(int j = 0; j < currencyCount; j++)
			{
				if(selectedCurr.equalsIgnoreCase(AppConfig.currencyCodes[j]))
				{
					baseMarked[j] = true;
					baseIndexes[slot] = (byte)j;
					break;
				}
			}
		}
		
		// baseCursor is still 0 here. If currency 0 is not a base, nextBase steps right until the
		// cursor rests on a marked base, loading its counters on the way; this depends on at least
		// one stored code matching currencyCodes.
		if(!baseMarked[0])
		{
			while(!baseMarked[baseCursor])
			{
				nextBase();
			}
		}
		else
		{
			// Currency 0 is itself a base, so its counter marks are loaded without moving the
			// cursor.
			hasSelection = true;
			clearCounterMarks();
			loadOpponents();
		}
		repaint();
	}

    /**
     * Derives the scroll limits from the screen size. maxBaseScroll comes out negative when every
     * base fits on screen; maxCounterScroll is zero when every counter row fits.
     */
    private void computeLayout()
    {
		screenWidth = (short)getWidth();
		screenHeight = (short)getHeight();
		// The list starts below the title bar, which is one plain line high, plus a band of
		// padding and 2 + 2 pixels.
		listTop = (short)(0 + plainFontHeight + 2 + padding + 2);
		counterGridTop = (short)(listTop + 2 + 2 * iconHeight + 3 + 4 + iconHeight + 4 + 7 + padding + 4 + 12);
		// Example: a 240-pixel screen, a 10-pixel arrow and 24-pixel icons give (240 - 35) / 32 =
		// 6 columns. With 10 currencies, maxBaseScroll is then 4.
		visibleBaseColumns = (byte)((screenWidth - (2 * AppConfig.rightArrowIcon.getWidth() + 15)) / (iconWidth + 8));
		maxBaseScroll = (byte)(currencyCount - visibleBaseColumns);
		System.out.println((new StringBuffer()).append("number of horizontal items to be displayed: ").append(visibleBaseColumns).toString());
		System.out.println((new StringBuffer()).append("Maximum horizontal adder value: ").append(maxBaseScroll).toString());
		// Each counter row takes rowHeight + 10 = 32 pixels. With a height of 320, counterGridTop
		// at 200 and a 16-pixel font, (320 - 200 - 12 - 16) / 32 = 2 rows are visible.
		visibleCounterRows = (byte)((screenHeight - counterGridTop - 12 - plainFontHeight) / (rowHeight + 10));
		maxCounterScroll = (byte)(currencyCount - visibleCounterRows);
		if(maxCounterScroll < 0)
		{
			maxCounterScroll = 0;
		}
		System.out.println((new StringBuffer()).append("nmbr of vertical items: ").append(visibleCounterRows).toString());
		// Both offsets are reset here, so a caller that keeps its cursors, such as sizeChanged,
		// has to walk them back to realign the scroll.
		counterScrollOffset = 0;
		baseScrollOffset = 0;
	}

    /**
     * After recomputing the layout, the cursors restart at 0 and are stepped with nextBase and
     * nextCounter until they reach their old indexes, so the offsets fit the new column and row
     * counts. Each time nextBase lands on a marked base it rebuilds counterMarked from that base's
     * slot.
     */
    public final void sizeChanged(int newWidth, int newHeight)
    {    	
        // widthChanged selects the alternate label placement that paint uses.
        if(Globals.referenceWidth != getWidth())
        {
            Globals.widthChanged = true;
        }
        else
        {
            Globals.widthChanged = false;
        }
        computeLayout();
        
        byte baseIndex = baseCursor;
        byte counterIndex = counterCursor;
        counterCursor = 0;
        baseCursor = 0;
        
        while(baseCursor != baseIndex)
        {
        	nextBase(); 
        }
        
        while(counterCursor != counterIndex)
        {
        	nextCounter();
        }        
        repaint();
    }

	/**
	 * Draws from back to front: background, title bar, base strip, counter list, bottom bar with
	 * labels, toast and, in mode 3, the dialog on top. Exceptions and Errors are printed and not
	 * rethrown.
	 */
	public final void paint(Graphics g)
	{
		try
		{
			int width = getWidth();
			int height = getHeight();
			g.setGrayScale(255);;
			g.fillRect(0, 0, width, height);
			g.setColor(235, 235, 235);
			g.fillRect(0, 0, width, plainFontHeight);
			g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
			g.setColor(0);
			g.setFont(plainFont);
			g.drawString(AppConfig.appTitle, 3 + AppConfig.appIconSmall.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
			g.setGrayScale(210);
			g.fillRect(0, plainFontHeight + 1, getWidth(), 2 + padding + 2);
			g.setGrayScale(210);
			g.drawLine(0, plainFontHeight, width, plainFontHeight);
			g.setGrayScale(50);
			g.drawLine(0, plainFontHeight + 1, width, plainFontHeight + 1);
			g.drawImage(AppConfig.baseCurrencyIcon, 2, plainFontHeight + 4, Graphics.TOP | Graphics.LEFT);			 
			drawBaseList(g);
			drawCounterList(g);
			g.setColor(229, 229, 229);
			g.fillRect(0, height - plainFontHeight - 2, width, plainFontHeight + 2);
			g.setGrayScale(201);
			g.drawLine(0, height - plainFontHeight - 1, width, height - plainFontHeight - 1);
			g.setGrayScale(255);
			g.drawLine(0, height - plainFontHeight, width, height - plainFontHeight);			
			g.setGrayScale(50);
			g.setFont(plainFont);
	        // In the alternate layout the three labels sit at the right edge: Submit at the
	        // bottom, Back at the top and Mark/Unmark halfway down.
	        if(Globals.widthChanged)
	        {
	            g.drawString("Submit", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
	            g.drawString("Back", getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
	            g.drawString("Mark/Unmark", getWidth(), getHeight() / 2, Graphics.TOP | Graphics.RIGHT);
	        }
	        else
	        {
	    	    g.drawString("Submit", 1,(getHeight() - 1), Graphics.BOTTOM | Graphics.LEFT);
		        g.drawString("Back", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
		        g.drawString("Mark/Unmark", getWidth() / 2, getHeight() - 1, Graphics.BOTTOM | Graphics.HCENTER);
	        }		
			// The toast is always drawn, even when message is empty. Its colours come from the
			// fields that FadeTask changes.
			int nStrWidth = boldFont.stringWidth(message) + 2;			
			g.setColor(bgRed, bgGreen, bgBlue);
			// The toast box is centred horizontally, nStrWidth + 3 pixels wide, and its top sits
			// two bold lines plus 7 pixels above the bottom edge.
			g.fillRoundRect((getWidth() - nStrWidth - 1) / 2, (getHeight() - 7) - 2 * boldFontHeight, nStrWidth + 3, boldFontHeight + 2, 7, 7);
			g.setColor(fgRed, fgGreen, fgBlue);
			g.setFont(plainFont);
			g.drawString(message, getWidth() / 2, ((getHeight() - 7) - 2 * boldFontHeight) + 1, Graphics.TOP | Graphics.HCENTER);
			// The dialog is drawn last so that it covers the lists and the toast.
			if(mode == 3)
			{
				drawDialog(g);
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		catch(Error error)
		{
			error.printStackTrace();
		}
	}

	/**
	 * Compares each slot with its snapshot. A size difference or any element that differs ignoring
	 * case counts as a change, so the same choices held in a different slot order also count.
	 * Example: a snapshot of USD, EUR against USD, EUR, JPY differs in size and returns true.
	 */
	private boolean hasChanges()
	{
		boolean differs = false;

		for(byte i = 0; i < baseLimit; i++)
		{
			if(originalSelections[i].size() != baseSelections[i].size())
			{
				differs = true;
				break;
			}
			
			for(byte j = 0; j < baseSelections[i].size(); j++)
			{
				if(!((String)baseSelections[i].elementAt(j)).equalsIgnoreCase((String)originalSelections[i].elementAt(j)))
				{
					differs = true;
					return differs;
				}
			}
		}
		return differs;
	}
	
	
	private void handleBack()
	{
		// In edit mode, unchanged choices restart the session refresh, when a session exists, and
		// return to previousCanvas. Changed choices open the save dialog with Yes highlighted.
		if(editMode)
	    {
	      changed = hasChanges();
	      if(changed)
	      {
	        dialogChoice = 0;
	        dialogMode = 2;
	        mode = 3;
	      }
	      else
	      {
	        if(AppConfig.session != null)
	        {
	          AppConfig.session.restartRefresh(1000);
	        }
	        midlet.getDisplay().setCurrent(previousCanvas);
	        System.gc();
	      }
	    }
	    else
	    {
	      System.out.println("No editing mode");
	      // Outside edit mode, any filled slot opens the same save dialog; with none, the screen
	      // simply goes back.
	      if(hasAnySelection())
	      {
	        dialogChoice = 0;
	        dialogMode = 2;
	        mode = 3;
	      }
	      else
	      {
	      	midlet.getDisplay().setCurrent(previousCanvas);
	      	System.gc();
	      }
	    }
	}
	
	/**
	 * The upper band shows the medium flag, code and name of the cursor currency, with markIcon at
	 * the right when it is a base. Below it is a strip of small flags that starts at
	 * baseScrollOffset.
	 */
	private void drawBaseList(Graphics g)
	{
		g.setGrayScale(210);
		g.fillRect(0, listTop, getWidth(), 2 * iconHeight + 3 + 4 + iconHeight + 12);
		try
		{
			g.drawImage(AppConfig.flagsMedium[baseCursor], 1, listTop + 4, Graphics.TOP | Graphics.LEFT);
			if(baseMarked[baseCursor])
			{
				g.drawImage(AppConfig.markIcon, getWidth() - 4, plainFontHeight + 3, Graphics.TOP | Graphics.RIGHT);
			}
			byte flagWidth = (byte)AppConfig.flagsMedium[baseCursor].getWidth();
			g.setFont(boldFont);
			g.setGrayScale(50);
			g.drawString((new StringBuffer()).append(AppConfig.currencyCodes[baseCursor]).append(" - ").append(AppConfig.currencyNames[baseCursor]).toString(), flagWidth + 3, listTop + 4, Graphics.TOP | Graphics.LEFT);
		}
		catch(Exception exception)
		{
			System.out.println("Error here while drawing in draw base currencies:  ");
			exception.printStackTrace();
		}
		int cursorX;
		int itemX;
		int topY;
		int visibleCount;		
		int headerHeight;
		byte baseScroll;
		cursorX = 0;
		// The first flag starts after the left arrow at 3 + arrow width + 10, and each following
		// flag sits iconWidth + 8 further right.
		itemX = 3 + (AppConfig.rightArrowIcon.getWidth() + 10);
		topY = listTop;
		headerHeight = 2 * iconHeight + 3;
		topY += headerHeight;
		topY += 4;
		// The strip reads indexes baseScrollOffset up to baseScrollOffset + visibleCount - 1, so
		// the offset must stay at or below currencyCount - visibleCount.
		visibleCount = Math.min(visibleBaseColumns, currencyCount);
		System.out.println((new StringBuffer()).append("numbe of items displayed: ").append(visibleCount).toString());
		baseScroll = baseScrollOffset;
		
		switch(mode)
		{
			// In mode 1, the cursor position is only recorded inside the loop, and its blue
			// highlight is drawn after the loop so that it sits over the strip. Other bases get a
			// red outline.
			case 1:
				for(int i = 0; i < visibleCount; i++)
				{
					if(baseScroll == baseCursor)
					{
						cursorX = itemX;
					}
					else if(baseMarked[baseScroll])
					{
						System.out.println("yes true");
		            	g.setColor(255, 255, 255);
		            	g.fillRoundRect(itemX - 4, (topY - 4), iconWidth + 8, iconHeight + 8, 10, 10);
		            	g.setColor(255, 13, 13);			            	
		            	g.drawRoundRect(itemX - 4, (topY - 4), iconWidth + 8, iconHeight + 8, 10, 10);
					}
					g.drawImage(AppConfig.flagsSmall[baseScroll], itemX, topY, Graphics.TOP | Graphics.LEFT);
					itemX += iconWidth + 8;
					baseScroll++;
				}
				g.setColor(239, 239, 254);
				// When the cursor is off the visible strip, cursorX stays 0 and the highlight
				// is drawn at the left edge.
				g.fillRoundRect(cursorX - 4, (topY - 4), iconWidth + 8, iconHeight + 8, 10, 10);
				g.setColor(13, 13, 245);
				g.drawRoundRect(cursorX - 4, (topY - 4), iconWidth + 8, iconHeight + 8, 10, 10);
                g.drawRoundRect((cursorX - 3), (topY - 5), iconWidth + 6, iconHeight + 10, 12, 12);	                
				g.drawImage(AppConfig.flagsSmall[baseCursor], cursorX, topY, Graphics.TOP | Graphics.LEFT);
				break;
				
			// In the counter and dialog modes there is no cursor highlight; only bases get a grey
			// outline.
			case 2:				
			case 3:					
				for(int i = 0; i < visibleCount; i++)
				{
					if(baseMarked[baseScroll])
					{
		            	g.setGrayScale(242);
		            	g.fillRoundRect(itemX - 4, (topY - 4), iconWidth + 8, iconHeight + 8, 10, 10);
		            	g.setGrayScale(50);			            	
		            	g.drawRoundRect(itemX - 4, (topY - 4), iconWidth + 8, iconHeight + 8, 10, 10);
					}
					g.drawImage(AppConfig.flagsSmall[baseScroll], itemX, topY, Graphics.TOP | Graphics.LEFT);
					itemX += iconWidth + 8;
					baseScroll++;
				}
				break;
			default:
				break;
		}			
		g.setGrayScale(50);
		g.drawLine(0, topY + iconHeight + 10, getWidth(), topY + iconHeight + 10);
		g.drawImage(AppConfig.leftArrowImage, 3, topY + 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(AppConfig.rightArrowIcon, getWidth() - AppConfig.rightArrowIcon.getWidth() - 3, topY + 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(AppConfig.counterCurrencyIcon, 2, topY + iconHeight + 2 + 20, Graphics.TOP | Graphics.LEFT);
	}	

	/**
	 * Draws a rounded frame of visibleCounterRows rows and a scrollbar whose thumb moves by one
	 * thumb height per scroll step. It then draws each visible row with its flag and code,
	 * highlighting the cursor row in blue in mode 2 and in grey otherwise, and finally adds check
	 * marks for marked counters.
	 */
	private void drawCounterList(Graphics g)
	{		
		int iconXOffset;
		int nRowY;
		byte counterScroll;
		iconXOffset = 9;
		nRowY = counterGridTop;
		int visibleCount = Math.min(visibleCounterRows, currencyCount);
        counterScroll = counterScrollOffset;
		g.setColor(221, 221, 221);
		if(mode == 2)
		{
			g.setColor(200, 200, 200);
		}
		g.drawRoundRect(2, nRowY, getWidth() - 4, visibleCounterRows * (rowHeight + 10), 23, 23);
		int nTrackHeight = visibleCounterRows * (rowHeight + 10) - 14;
		// When all rows fit, maxCounterScroll is 0 and the thumb fills the track.
		int nThumbHeight = nTrackHeight / (maxCounterScroll + 1);
		// The remainder is added to the thumb so that at the last offset it reaches the bottom of
		// the track. Example: a 50-pixel track with maxCounterScroll 3 gives a 12-pixel thumb plus
		// 2, so at offset 3 it spans 36 to 50.
		int nRem = nTrackHeight % (maxCounterScroll + 1);
		int nScrollX = getWidth() - (iconXOffset + scrollbarWidth);
		int nScrollStartY = nRowY + 7;
		g.setColor(255, 255, 255);
		g.fillRect(nScrollX, nScrollStartY, scrollbarWidth, nTrackHeight);
		g.setColor(210, 210, 210);
		g.drawRect(nScrollX, nScrollStartY, scrollbarWidth, nTrackHeight);
		if(mode == 2)
		{
			g.setColor(132, 132, 254);
		}
		else
		{
			g.setColor(210, 210, 210);
		}
		g.fillRect(nScrollX, nScrollStartY + counterScroll * nThumbHeight, scrollbarWidth + 1, nThumbHeight + nRem);
		for(int j = 0; j < visibleCount; j++)
		{
			int imgX = 9 + 5;
			int textX = 43;
			g.setGrayScale(90);
			if(counterScroll == counterCursor)
			{
				if(mode == 2)
				{
		            g.setColor(235, 235, 254);
		            g.fillRoundRect(8, nRowY + 4, getWidth() - (20 + scrollbarWidth), rowHeight + 2, 8, 8);
		            g.setColor(13, 13, 245);
		            g.drawRoundRect(8, nRowY + 4, getWidth() - (20 + scrollbarWidth), rowHeight + 2, 8, 8);
		            g.drawRoundRect(7, nRowY + 3, getWidth() - (18 + scrollbarWidth), rowHeight + 2 + 2, 10, 10);	            					
				}
				else
				{
					g.setGrayScale(210);
					g.drawRoundRect(8, nRowY + 4, getWidth() - (20 + scrollbarWidth), rowHeight + 2, 8, 8);
					g.setColor(0);
				}
			}
			g.drawImage(AppConfig.flagsMedium[counterScroll], imgX, nRowY + 7, Graphics.TOP | Graphics.LEFT);
			g.setFont(plainFont);			
			g.setGrayScale(90);
			g.drawString((new StringBuffer()).append(" ").append(AppConfig.currencyCodes[counterScroll]).toString(), textX, nRowY + 8, Graphics.TOP | Graphics.LEFT);			
			nRowY += rowHeight + 10;
			counterScroll++;
	        g.setColor(241, 241, 241);
	        if(j != visibleCount - 1)
	        {
	        	g.drawLine(3, nRowY, getWidth() - (9 + scrollbarWidth + 1), nRowY);
	        }
		}		
		// hasSelection is only set true together with a call to clearCounterMarks, so
		// counterMarked exists whenever this block runs.
		if(hasSelection)
		{
			System.out.println("drawing currencies");
			int nMarkY = counterGridTop;
			int nMarkX = getWidth() - (20 + scrollbarWidth + 10);
			byte currencyCounter = counterScrollOffset;		
	          
			for(int k = 0; k < visibleCount; k++)
			{
				if(counterMarked[currencyCounter])
				{
					g.drawImage(AppConfig.markIcon, nMarkX, nMarkY + 6, Graphics.TOP | Graphics.LEFT);
				}
				nMarkY += rowHeight + 10;
				currencyCounter++;
			}
		}
	}	
	
	/**
	 * Dispatches on mode first and then on the key code, and always repaints afterwards.
	 */
	public final void keyPressed(int keyCode)
	{
		switch(mode)
		{
			case 1:			
				switch(keyCode)
				{
					// In modes 1 and 2, -6 runs confirmSelection, while -7 first commits the
					// counter marks of the base under the cursor and then takes the back path.
					case -6:
						confirmSelection();										
						break;
					case -7:
						commitBase();
						handleBack();											
						break;
					// -2 enters the counter list only if the base under the cursor is marked.
					case -2:
						if(!baseMarked[baseCursor])
						{
							message = "Please Mark The Base Currency First";
							showMessage();
						}
						else
						{
							mode = 2;							
						}
						break;
					// -5 on a marked base opens the unmark dialog with No highlighted; on an
					// unmarked base, toggleBase marks it at once.
					case -5:
						if(baseMarked[baseCursor])
						{
							dialogChoice = 1;
							dialogMode = 1;
							mode = 3;
						}
						else
						{
							toggleBase();
						}
						break;
					// -3 moves left. From index 0 it wraps to the last currency and scrolls the
					// strip to its end, clamped at 0 when every flag fits. It then reloads or
					// clears the counter marks as nextBase does.
					case -3:
						if(baseCursor == 0)
						{
							baseCursor = (byte)(currencyCount - 1);
							baseScrollOffset = (byte)(currencyCount - visibleBaseColumns);
							if(baseScrollOffset < 0)
							{
								baseScrollOffset = 0;
							}
						}
						else
						{
							baseCursor--;
							if(baseCursor < baseScrollOffset)
							{
			                    baseScrollOffset--;
							}
							System.out.println((new StringBuffer()).append("index, adder value: ").append(baseCursor).append(", ").append(baseScrollOffset).toString());
						}						
						
						if(baseMarked[baseCursor])
						{
							hasSelection = true;
							clearCounterMarks();
							loadOpponents();
						}
						else
						{
							counterScrollOffset = 0;
							counterCursor = 0;
							hasSelection = false;
						}
						break;
					case -4:
						nextBase();
						break;
					default:
						break;
				}
				break;
			case 2:
				switch(keyCode)
				{
					case -6:
						confirmSelection();
						break;
					case -7:
						commitBase();
						handleBack();						
						break;
					// -1 moves the counter cursor up, wrapping from the top to the last row with
					// the list scrolled to its end.
					case -1:
						if(counterCursor == 0)
						{
							counterCursor = (byte)(currencyCount - 1);
							counterScrollOffset = (byte)(currencyCount - visibleCounterRows);
							if(counterScrollOffset < 0)
							{
								counterScrollOffset = 0;
							}
						}
						else
						{
							counterCursor--;
							if(counterCursor < counterScrollOffset)
							{
							    counterScrollOffset--;
							}
							System.out.println((new StringBuffer()).append("index, adder value: ").append(baseCursor).append(", ").append(baseScrollOffset).toString());
						}
						break;					
					case -5:
						// The mark is flipped first and then counted. Example: with counterLimit 3
						// and three counters marked, a fourth makes the count 4, so the flip is
						// undone and the limit message is shown.
						counterMarked[counterCursor] = !counterMarked[counterCursor];
						System.out.println((new StringBuffer()).append("value of flag at index: ").append(counterCursor).append(", ").append(baseMarked[counterCursor]).toString());
			            boolean isExceed = exceedsCounterLimit();
				        if(isExceed)
				        {
					        counterMarked[counterCursor] = !counterMarked[counterCursor];
					        message = (new StringBuffer()).append("Maximum ").append(counterLimit).append(" Allowed").toString();
					        showMessage();
				        }
				        // Marking the base itself as a counter is allowed, but a warning is shown.
				        if(counterMarked[counterCursor] && AppConfig.currencyCodes[baseCursor].equalsIgnoreCase(AppConfig.currencyCodes[counterCursor]))
				        {
				            message = "Same Base & Counter Currency";
				            showMessage();
				        }
						break;					
					case -2:
						nextCounter();
						break;				
					// In mode 2, -3 and -4 both commit the marks into the slot, and commitBase
					// switches back to mode 1.
					case -3:
						commitBase();
						break;						
					case -4:
						commitBase();
						break;					
					default:
						break;
				}
				break;
			case 3:
                switch(keyCode)
                {
                	// In the dialog, -6 and -5 accept the highlighted choice, and -3 and -4 move
                	// the highlight to Yes and No.
                	case -6:
                	case -5:
                        switch(dialogMode)
                        {			                        
                	        // In the additions question, Yes returns to the base strip and No
                	        // saves and leaves.
                	        case 0:
        	                    switch(dialogChoice)
        	                    {
        	                    	case 0:
    	        	                   	mode = 1;
        	                    		break;
        	                        case 1:
        	                            persistAndNavigate();
        	                            break;									
        	                        default:
        	                            break;
        	                    }
        	                    break;
        	                    
                	        // In the save question, Yes saves and leaves, while No returns to
                	        // previousCanvas without writing anything.
                	        case 2:
    	                    	switch(dialogChoice)
                    	        {
            						case 0:
       	                            	persistAndNavigate();
       	                               	break;
    			
            						case 1:
            							midlet.getDisplay().setCurrent(previousCanvas);
			                        	System.gc();
            							break;
                    	        }
                    	        break;
                        	        
                	        // In the unmark question, Yes calls toggleBase, which unmarks the base
                	        // and frees its slot; No only closes the dialog.
                	        case 1:
            	                switch(dialogChoice)
                	            {
            	    	            case 0:
            	                    	toggleBase();
            	                        mode = 1;
            	                        break;
            	    			
            	                    case 1:
										mode = 1;
            	                        break;
									
            	                    default:
            	                        break;
                	            }
            	                break;
                            default:
                            	break;
                        }
                		break;
                		
                	case -4:
                        dialogChoice = 1;
                		break;
                		
                	case -3:
                        System.out.println("left key pressed");
                        dialogChoice = 0;
                		break;
                		
                	default:
                		break;
                }
                break;
                
            default:
                break;
		}
		repaint();
	}
	
	/**
	 * Chooses four text lines by dialogMode and editMode and draws them in a box six plain lines
	 * high, centred vertically. The box width comes from sLine3 alone. The highlighted button is
	 * filled dark with white text and the other is light with dark text.
	 */
	private void drawDialog(Graphics g)
	{
		int nBtnY = (getHeight() - (plainFontHeight + 2) * 6) / 2;
		  g.setGrayScale(80);
		String currencyWord;
		// The plural is used only when more than one slot is free.
		if(freeSlots > 1)
		{
			currencyWord = "Currencies"; 		
		}
		else
		{
			currencyWord = "Currency";
		}
		String sLine1 = "";
		String sLine2 = "";
		String sLine3 = "";
		String sLine4 = "";
		switch(dialogMode)
		{
			case 1:
				sLine1 = "Unmarking this Base currency ";
				sLine2 = "will Unmark all the respective ";
				sLine3 = "Counter Currencies. Do you want ";
				sLine4 = "to proceed ?";
			  	break;
			  
			case 0:
				if(editMode)
				{
					sLine1 = "";
					sLine2 = "Do you want to make";
					sLine3 = "any more Aditions ?   ";
					sLine4 = "";
				}
				else
				{
					sLine1 = (new StringBuffer()).append("You can Select ").append(freeSlots).append(" more").toString();
					sLine2 = (new StringBuffer()).append("Base ").append(currencyWord).toString();
					sLine3 = "Do you want to select ";
					sLine4 = "more ?";
			    }
		  		break;
		    
			case 2:
				if(editMode)
				{
					sLine1 = "";
					sLine2 = "Do you want to ";
					sLine3 = "Save the Changes ? ";
					sLine4 = "";
				}
				else
				{
			        sLine1 = "";
			        sLine2 = "Do you want to Save the";
			        sLine3 = "Selected Base and Counter";
			        sLine4 = "Currencies?";
			    }
		    	break;
			default:
			    break;
		}
		
		g.setFont(plainFont);
		int nWidth = plainFont.stringWidth(sLine3);
		int nBtnX = (getWidth() - nWidth) / 2;
		
		g.fillRoundRect(nBtnX - 6, nBtnY - 5, nWidth + 12, (plainFontHeight + 2) * 6, 14, 14);	  
	    g.setGrayScale(255);
	    g.drawString(sLine1, nBtnX, nBtnY, Graphics.TOP | Graphics.LEFT);
	    nBtnY += plainFontHeight + 1;
	    g.drawString(sLine2, nBtnX, nBtnY, Graphics.TOP | Graphics.LEFT);
	    nBtnY += plainFontHeight + 1;
	    g.drawString(sLine3, nBtnX, nBtnY, Graphics.TOP | Graphics.LEFT);
	    nBtnY += plainFontHeight + 1;
	    g.drawString(sLine4, nBtnX, nBtnY, Graphics.TOP | Graphics.LEFT);
	    g.setFont(boldFont);
	    nBtnY += plainFontHeight + 4;
	    
	    int strYesWidth = boldFont.stringWidth("Yes");
	    int nBtnGroupWidth = 2 * (strYesWidth + 4 + 4) + 5;
	    
	    switch(dialogChoice)
	    {
		    case 1:
		    	g.setGrayScale(80);
		    	g.fillRect((getWidth() - nBtnGroupWidth) / 2 - 2, nBtnY, strYesWidth + 4, boldFontHeight + 3);
		        g.setColor(255, 255, 255); 
		        g.drawString("Yes", (getWidth() - nBtnGroupWidth) / 2, nBtnY, Graphics.TOP | Graphics.LEFT);		        
		        g.setGrayScale(255);
		        g.fillRoundRect(((getWidth() - nBtnGroupWidth) / 2 - 2) + strYesWidth + 4 + 5, nBtnY, strYesWidth + 4, boldFontHeight + 3, 5, 7);
		        g.setColor(80, 80, 80);
		        g.drawString(" No", ((getWidth() - nBtnGroupWidth) / 2) + strYesWidth + 4 + 5, nBtnY, Graphics.TOP | Graphics.LEFT);		        
		        break;
		        
		    case 0:
				g.setGrayScale(255);
				g.fillRoundRect((getWidth() - nBtnGroupWidth) / 2 - 2, nBtnY, strYesWidth + 4, boldFontHeight + 3, 5, 7);
		        g.setColor(80, 80, 80);
		        g.drawString("Yes", (getWidth() - nBtnGroupWidth) / 2, nBtnY, Graphics.TOP | Graphics.LEFT);
		        g.setGrayScale(80);
		        g.fillRect(((getWidth() - nBtnGroupWidth) / 2 - 2) + strYesWidth + 4 + 5, nBtnY, strYesWidth + 4, boldFontHeight + 3);
		        g.setColor(255, 255, 255);
		        g.drawString(" No", ((getWidth() - nBtnGroupWidth) / 2) + strYesWidth + 4 + 5, nBtnY, Graphics.TOP | Graphics.LEFT);				
		    	break;		    	
		    default:
		    	break;
	    }	
	}
	
	/**
	 * True when at least one slot Vector holds an element.
	 */
	private boolean hasAnySelection()
	{
		boolean found = false;
		
		for(byte i = 0; i < baseLimit; i++)
		{
			if(baseSelections[i].size() > 0)
			{
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Moves right, wrapping from the last currency back to 0 with the strip reset to its start.
	 * The strip scrolls by one when the cursor passes its right edge.
	 */
	private void nextBase()
	{
		if(baseCursor == currencyCount - 1)
		{
			baseCursor = 0;
			baseScrollOffset = 0;
		}
		else
		{
			baseCursor++;
			if(baseCursor >= baseScrollOffset + visibleBaseColumns)
			{
                baseScrollOffset++;
			}
		}
		
		// Whenever the cursor lands on a marked base, counterMarked is rebuilt from that base's
		// slot, so marks not yet committed are replaced.
		if(baseMarked[baseCursor])
		{
			hasSelection = true;
			clearCounterMarks();
			loadOpponents();
		}
		else
		{
			counterScrollOffset = 0;
			counterCursor = 0;
			hasSelection = false;
		}
	}
	
	
	/**
	 * Flips the mark on the cursor currency, then fills or frees a slot and checks the base limit.
	 */
	private void toggleBase()
	{
		baseMarked[baseCursor] = !baseMarked[baseCursor];
		byte cur = baseCursor;
		System.out.println("In perform checking: ");
		
		// Adding takes the first free slot and removing frees the slot holding this currency. When
		// every slot is full, no slot is taken, and the count below then reverts the mark.
		// Example: with baseLimit 3 and three bases, a fourth gives a total of 4, which exceeds 3.
		for(byte slot = 0; slot < baseIndexes.length; slot++)
		{
			if(baseIndexes[slot] == -1)
			{
				if(baseMarked[cur])
				{
					baseIndexes[slot] = cur;
					baseSelections[slot].addElement(AppConfig.currencyCodes[cur]);
					System.out.println("Base currency selected...");
					break;
				}
			}
			else if(baseIndexes[slot] == cur && !baseMarked[cur])
			{
				baseIndexes[slot] = -1;
				baseSelections[slot].removeAllElements();				
				break;
			}
			System.out.println("In perform checking ");
		}
		
		boolean isExceed = false;
		int totalChecked = 0;
		for(short i = 0; i < baseMarked.length; i++)
		{
			if(baseMarked[i])
			{
				totalChecked++;
			}
			if(totalChecked > baseLimit)
			{
				System.out.println((new StringBuffer()).append("total number of selected base currencies: ").append(totalChecked).toString());
				isExceed = true;
				break;
			}				
		}
		if(!isExceed)
		{
			System.out.println((new StringBuffer()).append("total number of selected base currencies: ").append(totalChecked).toString());
		}
			
		if(isExceed)
		{
			baseMarked[baseCursor] = !baseMarked[baseCursor];
			message = (new StringBuffer()).append("Maximum ").append(baseLimit).append(" Allowed").toString();
			System.out.println((new StringBuffer()).append(".. ").append(message).toString());
			showMessage();
		}
		else if(baseMarked[baseCursor])
		{
			System.out.println("switching from 1 to 2");
			hasSelection = true;
			clearCounterMarks();
			mode = 2;
			message = "Select Counter Currencies";
			showMessage();
		}
		else
		{
			hasSelection = false;
		}
	}
	
	/**
	 * Moves down, wrapping from the last row to 0 with the list scrolled back to the top. The list
	 * scrolls by one when the cursor passes the bottom row.
	 */
	private void nextCounter()
	{
		if(counterCursor == currencyCount - 1)
		{
			counterCursor = 0;
			counterScrollOffset = 0;
		}
		else
		{
			counterCursor++;
			if(counterCursor >= counterScrollOffset + visibleCounterRows)
			{
				counterScrollOffset++;
			}
		}
		System.out.println((new StringBuffer()).append("index, adder value: ").append(baseCursor).append(", ").append(baseScrollOffset).toString());		
	}
	
	
	/**
	 * A fresh array, so every counter starts unmarked, and the counter cursor and scroll return to
	 * the top.
	 */
	private void clearCounterMarks()
	{
		counterScrollOffset = 0;
		counterCursor = 0;
		counterMarked = new boolean[currencyCount];
	}
	
	/**
	 * Finds the slot whose base code matches the cursor currency and copies its counters, elements
	 * 1 onward, into counterNames. That array has counterLimit entries, so a slot may hold at most
	 * counterLimit counters.
	 */
	private void loadOpponents()
	{
		System.out.println("getting opponents list");
		byte count = 0;
		counterNames = new String[counterLimit];
		
		for(byte slot = 0; slot < baseLimit; slot++)
		{
			if(baseSelections[slot].size() > 0)
			{
				String sCurrName = (String)baseSelections[slot].elementAt(0);
				System.out.println((new StringBuffer()).append("get Oppnets: ").append(sCurrName).toString());
				if(sCurrName.equalsIgnoreCase(AppConfig.currencyCodes[baseCursor]))
				{
					System.out.println("match successful");
					for(byte i = 1; i < baseSelections[slot].size(); i++)
					{
						counterNames[count] = (String)baseSelections[slot].elementAt(i);
						count++;
					}
					break;
				}
			}
		}
		
		// A base with no stored counters goes straight to the counter list so that some can be
		// chosen.
		if(count == 0)
		{
			System.out.println("In get the opponent currencies, there was no counter currency found No extra data ");
			mode = 2;
			System.out.println((new StringBuffer()).append("Main Index: ").append(mode).toString());
			showCounterStatus(count);
		}
		else
		{
			markCounterOpponents(count);
		}
	}
	
	/**
	 * Marks each stored counter name, moves the cursor to the first marked row and reports the
	 * count. The cursor loop ends only if at least one name matched a code.
	 */
	private void markCounterOpponents(byte count)
	{		
		for(byte i = 0; i < count; i++)
		{
			for(byte j = 0; j < currencyCount; j++)
			{
				if(AppConfig.currencyCodes[j].equalsIgnoreCase(counterNames[i]))
				{
					counterMarked[j] = true;
					System.out.println("marking the selected currencies..");
				  	break;
				}
			}
		}
		
		while(!counterMarked[counterCursor])
		{
			nextCounter();
		}		
		showCounterStatus(count);
	}
	
	private void showCounterStatus(byte count)
	{
        if(count > 0)
        {
            message = (new StringBuffer()).append(count).append(" Counter Currencies Selected").toString();
        }
        else
        {
            message = "Select Counter Currencies";
        }
        showMessage();
	}
	
	private boolean exceedsCounterLimit()
	{
		byte count = 0;
		short i = 0;			
	      
	    // The index advances only while the count stays within counterLimit, so the method returns
	    // true as soon as the count exceeds it.
	    while(i < currencyCount)
	    {
			if(counterMarked[i])
			{
				count++;
			}
			if(count <= counterLimit)
			{
				i++;
			}
			else
			{
				return true;
			}
		}
		System.out.println((new StringBuffer()).append("number of counter currencies selected: ").append(counterMarked).toString());
		return false;
	}
	
	/**
	 * Always returns to mode 1. If a slot holds the cursor currency as its base, that slot is
	 * rebuilt from counterMarked; with no slot matching, nothing else changes.
	 */
	private void commitBase()
	{
		mode = 1;
		byte count = 0;		
		for(byte slot = 0; slot < baseLimit; slot++)
		{
			if(baseSelections[slot].size() > 0 && AppConfig.currencyCodes[baseCursor].equalsIgnoreCase((String)baseSelections[slot].elementAt(0)))
			{
				baseSelections[slot].removeAllElements();
				baseSelections[slot].addElement(AppConfig.currencyCodes[baseCursor]);
				// Counters are appended in currency-array order, not in the order they were
				// marked.
				for(byte i = 0; i < currencyCount; i++)
				{
					if(counterMarked[i])
					{
						baseSelections[slot].addElement(AppConfig.currencyCodes[i]);
						count++;
					}
				}
				
				// A base left with no counters is dropped entirely: its slot is emptied, it is
				// unmarked and its index entry is freed.
				if(count == 0)
				{
					baseSelections[slot].removeAllElements();
					baseMarked[baseCursor] = false;
					for(byte i = 0; i < baseLimit; i++)
					{
						if(baseIndexes[i] == baseCursor)
						{
							baseIndexes[i] = -1;
							break;
						}
					}
					System.out.println("No counter currency was selected , so we deallocated the base selected base currency");
					repaint();
				}
				break;
			}
		}
		System.out.println("going to menu1: ");
	}
		
	private void confirmSelection()
	{
		// Pending counter marks for a marked base under the cursor are committed before anything
		// is checked.
		if(baseMarked[baseCursor])
		{
			commitBase();
			System.out.println("Saving the data..");
		}
		boolean bHasSelection = hasAnySelection();
		
		if(!bHasSelection)
		{
			message = "No Base Currency selected";
			showMessage();
		}
		else
		{
			// In edit mode, changes lead to the additions question with Yes highlighted.
			if(editMode)
			{
				changed = hasChanges();
				if(changed)
				{
					dialogChoice = 0;
					dialogMode = 0;
					mode = 3;
				}
				else
				{
			        // Nothing changed: the session and the screen showing its tables go on.
			        AppConfig.session.restartRefresh(1000);
			        midlet.getDisplay().setCurrent(previousCanvas);
		        }
			}
			else
			{
				freeSlots = 0;
				String indexList = "";
				byte i;
				for(i = 0; i < baseLimit; i++)
				{		             
			        indexList = (new StringBuffer()).append(indexList).append(baseIndexes[i]).append(", ").toString();		             
					if(baseIndexes[i] == -1)
					{		 	  
						freeSlots++;
				    }
				}
			    System.out.println((new StringBuffer()).append("selected base indexes: ").append(indexList).toString());
								
				// Example: with baseLimit 3 and one slot used, freeSlots is 2 and the dialog
				// offers two more base currencies. With every slot full, the choices are saved at
				// once.
				if((freeSlots > 0) & (freeSlots < baseLimit))
				{
				    System.out.println((new StringBuffer()).append("you can select ").append(freeSlots).append(" more currencies").toString());
				    dialogChoice = 0;
				    dialogMode = 0;
				    mode = 3;
				}
				else
				{
		        	persistAndNavigate();
	    		}
			}
		}		
	}
	
    /**
     * Sorts the slots, writes them through the record managers and switches to a new RatesCanvas
     * with a fresh RateManager session.
     */
    private void persistAndNavigate()
    {
        System.out.println("***************** in serialize the currency vector ******************************");
        
        // Swap-based sorting orders filled slots by ascending currency index and moves free slots
        // to the end. Example: indexes -1, 5, 2 become 5, -1, 2, then 2, -1, 5, and finally 2, 5,
        // -1.
        for(byte i = 0; i < baseLimit; i++)
        {
            for(byte j = (byte)(i + 1); j < baseLimit; j++)
            {
                // Non-short-circuit & and |. The comparisons are cheap and free of side effects, so
                // the result is the same as with && and ||. A free slot gives way to a filled one.
                if((baseIndexes[i] > baseIndexes[j] | baseIndexes[i] == -1) & baseIndexes[j] != -1)
                {
                    Vector vector = baseSelections[i];
                    baseSelections[i] = baseSelections[j];
                    baseSelections[j] = vector;                    
                    // keep the sort keys aligned with the swapped selections
                    byte index = baseIndexes[i];
                    baseIndexes[i] = baseIndexes[j];
                    baseIndexes[j] = index;
                    System.out.println("Sorting");
                }
            }
        }
        
		CurrencyRecordManager currencyStore = new CurrencyRecordManager();
        currencyStore.setCurrencyVectors(baseSelections);
        currencyStore.saveRecords();

        CurrencyPersistence.setRates(baseSelections, changed);
        CurrencyPersistence.save();
        
		// RecordStoreManager records are reset with the new categories only when hasChanges
		// reported a change.
		if(changed) 
		{
			RecordStoreManager recordManager = new RecordStoreManager();
			recordManager.setCategories(baseSelections);
			recordManager.resetRecords();
		}
        System.out.println("Exiting, from move on tho screen, editCurrency canvas");
        AppConfig.session = new RateManager(midlet);
		RatesCanvas ratesCanvas = new RatesCanvas(midlet);
		midlet.getDisplay().setCurrent(ratesCanvas);		
		System.gc();		
    }	
	
	/**
	 * Cancels the previous fade task if FadeTask has reported that it is running, then starts a
	 * new task at once that repeats every 4000 ms. timerRunning is changed only through
	 * setTimerRunning.
	 */
	private void showMessage()
	{
		if(timerRunning)
		{
			System.out.println("Timer is running");
			messageTask.cancel();
		}
		messagePending = true;
		messageTask = new FadeTask(this);
		timer.schedule(messageTask, 0L, 4000L);
	}	

	/**
	 * These static package-level methods give FadeTask access to the private toast state.
	 */
	static boolean isMessagePending(CurrencyPickerCanvas canvas)
	{
		return canvas.messagePending;
	}
    
    /**
     * Always clears the flag, whatever value is passed.
     */
    static void clearMessagePending(CurrencyPickerCanvas canvas, boolean flag)
    {
        canvas.messagePending = false;
    }
    
    static void setBgGreen(CurrencyPickerCanvas canvas, short value)
    {
        canvas.bgGreen = value;
    }
    
    static void setBgRed(CurrencyPickerCanvas canvas, short value)
    {
        canvas.bgRed = value;
    }
    
    static void setBgBlue(CurrencyPickerCanvas canvas, short value)
    {
        canvas.bgBlue = value;
    }
    
    /**
     * The three foreground setters store 255 whatever value is passed, so only the background
     * colour follows the values FadeTask supplies.
     */
    static void setFgGreen(CurrencyPickerCanvas canvas, short value)
    {
        canvas.fgGreen = 255;
    }
    
    static void setFgRed(CurrencyPickerCanvas canvas, short value)
    {
        canvas.fgRed = 255;
    }
    
    static void setFgBlue(CurrencyPickerCanvas canvas, short value)
    {
        canvas.fgBlue = 255;
    }
    
	static void setTimerRunning(CurrencyPickerCanvas canvas, boolean running)
	{
		canvas.timerRunning = running;
	}
	
	static void setMessage(CurrencyPickerCanvas canvas, String message)
	{
        canvas.message = message;
	}
}
