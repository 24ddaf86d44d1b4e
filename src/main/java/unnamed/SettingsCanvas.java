/*
 * Full-screen canvas for two settings: ticker On/Off and speed High/Medium/Low. Arrow keys in
 * keyPressed move a row highlight and an option cursor. A select key copies the cursor into
 * savedValues, and key -7 writes savedValues into record 3 of SettingsRecordDatabase, reloads
 * AppConfig and shows SettingsMenu. paint draws a title bar, one rounded box per row, and soft-key
 * labels placed according to Globals.widthChanged. savedValues starts from
 * AppConfig.getTickerSettings, so the stored choice is marked when the screen opens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

final class SettingsCanvas extends Canvas {
	/**
	 * Row i of options belongs to labels[i]; both arrays must stay the same length.
	 */
	private String[][] options = {{"On", "Off"}, {"High", "Medium", "Low"}};
	private String[] labels = {"Ticker: ", "Speed: "};
	private Font font;
	private int lineHeight;
	private int leftMargin;
	private int firstRowY;
	private StartupMidlet midlet;
	private byte selectedRow;
	/**
	 * Index into options[selectedRow]; it is reset to 0 whenever the row changes, so it never
	 * points past a shorter row.
	 */
	private byte selectedOption;
	/**
	 * Holds the committed option index per row; drawOptions compares each option index against it
	 * to draw the select icon.
	 */
	private byte[] savedValues = new byte[2];
	
	public SettingsCanvas(StartupMidlet midlet) {
		this.midlet = midlet;
		AppConfig.currentDisplay = this;
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		leftMargin = 8;
		firstRowY = 27;

		// Replaces the two-byte array above with the stored values.
		savedValues = AppConfig.getTickerSettings();

	}
	
	/**
	 * Globals.widthChanged picks where the soft-key labels are drawn in paint; it becomes true when the
	 * width differs from Globals.referenceWidth.
	 */
	public final void sizeChanged(int w, int h) {
        if (Globals.referenceWidth != getWidth()) 
            Globals.widthChanged = true;
        else {
            Globals.widthChanged = false;
        }
        repaint();
    }
	
	public final void paint(Graphics graphics) {
		int w = getWidth();
		// Fill background with white color
		graphics.setGrayScale(255);
		graphics.fillRect(0, 0, w, getHeight());
		
		// Paint Title Bar
		graphics.setFont(font);
		// The title bar is exactly one text line tall.
		int y = lineHeight;
		graphics.setColor(229, 229, 229);
		graphics.fillRect(0, 0, w, y);
		graphics.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.LEFT|Graphics.TOP);
		graphics.setColor(0);
		graphics.drawString(AppConfig.appTitle, 3+AppConfig.appIconSmall.getWidth(), 0, Graphics.LEFT|Graphics.TOP);

		// A dark line followed by a white line one pixel below gives an etched divider under the
		// title.
		graphics.setGrayScale(201);
		graphics.drawLine(0, y, w, y);
		graphics.setGrayScale(255);
		graphics.drawLine(0, y+1, w, y+1);

		//================================
		// MAIN FOR LOOP START
		//================================
		int y1 = firstRowY + 5;
		for (int i = 0; i < labels.length; i++) {
			if (selectedRow == i) {
				//===========BOX BORDER FOR SELECTED ITEM=====================
				graphics.setColor(13, 13, 254);
				// The box height 2*(lineHeight+10) covers the label and its options line, and the
				// same step advances y1 below, so the rows stack without gaps. For example, with
				// lineHeight 12 the first row starts at y1=32, each box is 44 px tall, and the
				// second row starts at 76.
				graphics.drawRoundRect(leftMargin-2, y1-2, w-2*leftMargin, 2*(lineHeight+10), 8, 8);
				graphics.drawRoundRect(leftMargin-3, y1-1, w-(2*leftMargin-2), 2*(lineHeight+10), 10, 10);
				//===========LABEL FOR SELECTED ITEM=====================
				graphics.drawString(labels[i], leftMargin+5, y1+2, Graphics.LEFT|Graphics.TOP);
				drawOptions(graphics, i, y1+lineHeight+6, leftMargin+5, true);
			} else {
				graphics.setColor(100, 100, 100);
				graphics.drawString(labels[i], leftMargin+5, y1+2, Graphics.LEFT|Graphics.TOP);
				drawOptions(graphics, i, y1+lineHeight+6, leftMargin+5, false);
			}

			y1 = y1 + 2*(lineHeight+10);
		}
		//================================
		// MAIN FOR LOOP END
		//================================
		
        graphics.setColor(229, 229, 229);
        // The bottom soft-key bar mirrors the title bar: one line plus two pixels, with the same
        // etched edge.
        graphics.fillRect(0, getHeight() - lineHeight - 2, getWidth(), lineHeight + 2);
        graphics.setGrayScale(201);
        graphics.drawLine(0, getHeight() - lineHeight - 1, getWidth(), getHeight() - lineHeight - 1);
        graphics.setGrayScale(255);
        graphics.drawLine(0, getHeight() - lineHeight, getWidth(), getHeight() - lineHeight);
        graphics.setGrayScale(50);
        graphics.setFont(font);
        // When the width differs, Select moves to the bottom right and Back to the top right;
        // otherwise Select is bottom left and Back is bottom right.
        if (Globals.widthChanged) {
        	graphics.drawString("Select", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        	graphics.drawString("Back", getWidth() - 1, 0, Graphics.TOP|Graphics.RIGHT);
        } else {
        	graphics.drawString("Select", 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        	graphics.drawString("Back", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
	}
	
	private void drawOptions(Graphics graphics, int index, int y1, int x, boolean rowSelected) {
		String[] rowOptions = options[index];
		
		// Every option cell gets the same width, taken from seven X characters plus padding, so
		// cells line up whatever their text is.
		int optionWidth = font.stringWidth("XXXXXXX") + 9 + 2;

		for (int i = 0; i < rowOptions.length; i++) {
			// An option is only highlighted when its row is the selected one and the cursor is on
			// it.
			if (selectedOption == i && rowSelected) {
				graphics.setColor(231, 231, 254);
				graphics.fillRoundRect(x, y1+1, optionWidth+3, lineHeight+4, 8, 8);
				graphics.setColor(13, 13, 254);
				graphics.drawRoundRect(x, y1+1, optionWidth+3, lineHeight+4, 8, 8);
				graphics.drawString(rowOptions[i], x+12, y1+2, Graphics.LEFT|Graphics.TOP);
			} else {
				graphics.setColor(150, 150, 150);
				graphics.drawString(rowOptions[i], x+12, y1+2, Graphics.LEFT|Graphics.TOP);
			}

			// The empty icon is drawn for every option, and the select icon is drawn over it only
			// for the saved choice.
			graphics.drawImage(AppConfig.deselectIcon, x+2, y1+4, Graphics.LEFT|Graphics.TOP);
			if (i == savedValues[index]) {
				graphics.drawImage(AppConfig.selectIcon, x+2, y1+4, Graphics.LEFT|Graphics.TOP);
			}

			x = x + optionWidth + 7;
		}
	}
	
	public final void keyPressed(int keyCode) {
		// The case comments name -1 to -4 as up, down, left and right. Up and down wrap between
		// the rows, and left and right wrap within the current row's options.
		switch (keyCode) {
		// key up pressed
		case -1:
			if (selectedRow == 0) {
				selectedRow = (byte)(labels.length-1);
			} else {
				selectedRow--;
			}
			selectedOption = 0;
			break;

		// key down pressed
		case -2:
			if (selectedRow == (labels.length-1)) {
				selectedRow = 0;
			} else {
				selectedRow++;
			}
			selectedOption = 0;
			break;

		// key left pressed
		case -3:
			if (selectedOption == 0) {
				// For example, on the Speed row with the cursor at 0, pressing left moves it to 2
				// ("Low").
				selectedOption = (byte)(options[selectedRow].length-1);
			} else {
				selectedOption--;
			}

			break;

		// key right pressed
		case -4:
			if (selectedOption == (options[selectedRow].length-1)) {
				selectedOption = 0;
			} else {
				selectedOption++;
			}

			break;

		// These keys only commit the cursor into savedValues in memory; nothing is stored until
		// key -7.
		case -6:
		case -5:
		case 53:
			savedValues[selectedRow] = selectedOption;
			break;

		case -7:
			//==============================
			//TICKER SETTINGS CODE HERE
			//==============================
			RecordStore store = null;
			try {
				// Opened with createIfNecessary false, so this depends on StartupMidlet having
				// created the store, where record 3 starts as "0@1@".
				store = RecordStore.openRecordStore("SettingsRecordDatabase", false);
				String data = "";
				for(byte i=0;i<savedValues.length;i++){
					// Each value is followed by "@"; for example, savedValues {1,2} gives "1@2@".
					data = new StringBuffer().append(data).append(savedValues[i]).append("@").toString();
				}
				byte[] bytes = data.getBytes();
				store.setRecord(3, bytes, 0, bytes.length);

			} catch(Exception e) {
				System.out.println("exception in ticker Settings, save the data");
				e.printStackTrace();
			} finally {
				try {
					if(store != null)
						store.closeRecordStore();
				} catch(Exception closeError) {
					System.out.println("In ticker settings, save the data, outer exception");
					closeError.printStackTrace();
					closeError.printStackTrace();
				}

			}
			// Reloads settings so AppConfig reflects the values just written before the menu is
			// shown.
			AppConfig.loadSettings();
			SettingsMenu settingsMenu = new SettingsMenu(midlet, (byte) 3);
			midlet.getDisplay().setCurrent(settingsMenu);
			break;
		}

		// Runs after every key, including codes no case handles.
		repaint();

	}
}
