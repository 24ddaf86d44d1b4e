/*
 * Abstract full-screen list menu that draws a header, a scrollable window of items with optional
 * radio icons, a footer with soft key labels, and top and bottom ads through AdManager. keyPressed
 * moves a cursor through the items. Up past the first item or Down past the last hands focus to
 * the top or bottom ad when AdManager reports it shown, and select then clicks that ad instead of
 * calling onSelect. Subclasses supply onSelect and onBack, read getCursor, and set checkedIndex to
 * mark the checked item.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MenuCanvas extends Canvas {
	private String[] items = null;

	protected Font font;
	protected int lineHeight;
	private int listHeight;
	private int leftMargin;
	private int topMargin;

	private byte cursor;
	private byte visibleCount;
	private byte maxScroll;
	private byte scrollOffset;

	private boolean showIcons;
	protected byte checkedIndex;
	private byte indentOffset;
	/**
	 * At most one of these is true; while either is set, no row is highlighted and select goes to
	 * that ad.
	 */
	private boolean topAdFocused;
	private boolean bottomAdFocused;

	public MenuCanvas(String[] list, boolean showIcons) {
		this.items = list;
		this.showIcons = showIcons;
		// Shifts item text right to make room for the icons.
		if (showIcons)
			indentOffset = 9;

		AppConfig.currentDisplay = this;
		setFullScreenMode(true);
		font = AppConfig.listFont;
		lineHeight = font.getHeight();

		layoutItems();
		AdManager.setBottomHighlight(false);
		AdManager.setTopHighlight(false);
	}

	protected final byte getCursor() {
		return cursor;
	}

	private void layoutItems() {
		leftMargin = 8;
		topMargin = 25;
		// Reserves 50 pixels beyond the header and footer. Example: height 320 and lineHeight 15
		// leave 220 pixels, so visibleCount is 220/25 = 8 rows and maxScroll is items.length - 8.
		listHeight = getHeight() - (topMargin + lineHeight + 10 + 50);
		visibleCount = (byte) (listHeight / (lineHeight + 10));
		System.out.println("no. of vertical items: " + visibleCount);
		maxScroll = (byte) (items.length - visibleCount);
		scrollOffset = 0;
	}

	/**
	 * Steps forward with moveDown, so scrolling and ad focus follow the same rules as key presses;
	 * it does nothing when the cursor is already at or past idx.
	 */
	public final void moveTo(byte idx) {
		while (cursor < idx)
			moveDown();
	}

	public void sizeChanged(int width, int height) {
		if (Globals.referenceWidth != getWidth())
			Globals.widthChanged = true;
		else
			Globals.widthChanged = false;

		layoutItems();

		// layoutItems resets scrollOffset to 0, so the window is shifted until the cursor sits on
		// its bottom row.
		if (cursor >= visibleCount)
			scrollOffset = (byte) (cursor - visibleCount + 1);
		if (scrollOffset < 0)
			scrollOffset = 0;

		repaint();
	}

	public void paint(Graphics g) {

		int scrollBarWidth, displayedCount, idx, y, height, x;

		g.setGrayScale(255);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Drawing the top of the screen
		g.setFont(font);
		height = lineHeight;
		g.setColor(229, 229, 229);
		g.fillRect(0, 0, getWidth(), height);
		g.drawImage(AppConfig.appIconSmall, 1, 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.drawString(AppConfig.appTitle, AppConfig.appIconSmall.getWidth() + 3, 0,
				Graphics.TOP | Graphics.LEFT);
		g.setGrayScale(201);
		g.drawLine(0, height, getWidth(), height);

		g.setGrayScale(255);
		g.drawLine(0, height + 1, getWidth(), height + 1);

		y = topMargin + 5 + 25;

		displayedCount = Math.min(visibleCount, items.length);

		idx = scrollOffset;

		scrollBarWidth = 0;
		if (maxScroll > 0) {

			int segment, rem;
			scrollBarWidth = 4;

			height = visibleCount * (lineHeight + 10);
			// The bar height is split into maxScroll + 1 segments, with the remainder added to the
			// thumb. Example: 8 rows of 25 pixels with maxScroll 3 give segment 50, so
			// scrollOffset 2 puts the thumb 100 pixels down.
			segment = height / (maxScroll + 1);
			rem = height % (maxScroll + 1);

			g.setColor(255, 255, 255);
			g.fillRect(getWidth() - scrollBarWidth - 4, y + 3, scrollBarWidth, height);

			g.setColor(210, 210, 210);
			g.drawRect(getWidth() - scrollBarWidth - 4, y + 3, scrollBarWidth, height);

			g.setColor(122, 122, 254);
			g.fillRect(getWidth() - scrollBarWidth - 4, y + 3 + idx * segment, scrollBarWidth, segment + rem);
		}

		for (int i = 0; i < displayedCount; i++) {

			if (topAdFocused || bottomAdFocused || cursor != idx) {
				g.setColor(100, 100, 100);
				g.drawString(items[idx], leftMargin + 5 + indentOffset, y + 2, Graphics.TOP | Graphics.LEFT);
			} else {

				g.setColor(231, 231, 254);
				g.fillRoundRect(leftMargin - 2, y - 2, getWidth() - 2 * leftMargin - scrollBarWidth, lineHeight + 10, 8, 8);
				g.setColor(13, 13, 254);
				g.drawRoundRect(leftMargin - 2, y - 2, getWidth() - 2 * leftMargin - scrollBarWidth, lineHeight + 10, 8, 8);
				g.drawRoundRect(leftMargin - 3, y - 1, getWidth() - (2 * leftMargin - 2) - scrollBarWidth, lineHeight + 8, 10, 10);

				g.drawString(items[idx], leftMargin + 5 + indentOffset, y + 2, Graphics.TOP | Graphics.LEFT);
			}
			if (showIcons) {
				x = leftMargin + 3;
				g.drawImage(AppConfig.deselectIcon, x, y + 4, Graphics.TOP | Graphics.LEFT);
				if (idx == checkedIndex) {
					g.drawImage(AppConfig.selectIcon, x, y + 4, Graphics.TOP | Graphics.LEFT);
				}
			}

			y += (lineHeight + 10);
			idx++;
		}

		// Drawing the bottom of the screen
	    g.setColor(229, 229, 229);
	    g.fillRect(0, this.getHeight() - lineHeight - 2,
	    			getWidth(), lineHeight + 2);
	    g.setGrayScale(201);
	    g.drawLine(0, this.getHeight() - lineHeight - 1,
	    			getWidth(), this.getHeight() - lineHeight - 1); 
	    	    
	    g.setGrayScale(255);
	    g.drawLine(0, this.getHeight() - lineHeight,
	    			getWidth(), this.getHeight() - lineHeight);
	    
	    g.setGrayScale(50);
	    g.setFont(font);
	    if(Globals.widthChanged) {
			g.drawString("Select", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawString("Back", getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT);
	    }	
	    else {
	    	g.drawString("Select", 1, getHeight() - 1, Graphics.BOTTOM|Graphics.LEFT);
	    	g.drawString("Back", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
	    }
		
        // Gives AdManager the screen size, the y just below the header band and the y where the
        // footer band starts, before both ads are drawn.
        AdManager.setCoordinates(getWidth(), getHeight(),
                lineHeight + 2,
                getHeight() - lineHeight - 2);
        AdManager.drawTopAd(g);
		AdManager.drawBottomAd(g);
	}
	
	/**
	 * There are three cases. From the top ad, focus returns to the list without moving the cursor.
	 * From the last item, focus moves to the bottom ad only if it is shown. Otherwise the cursor
	 * advances, and the window scrolls once the cursor passes the bottom row.
	 */
	private void moveDown() {
		bottomAdFocused = false;
		if (topAdFocused) {
			topAdFocused = false;

			if (AdManager.topShown) {
				AdManager.setBottomHighlight(false);
				AdManager.setTopHighlight(false);
			}
			return;
		}

		if (cursor == items.length - 1) {
			if (AdManager.bottomShown) {
				AdManager.setBottomHighlight(true);
				AdManager.setTopHighlight(false);
				bottomAdFocused = true;
			}
			return;
		}

		if (!bottomAdFocused) {
			cursor++;
			if (cursor >= scrollOffset + visibleCount)
				scrollOffset++;
		}
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
			// Left soft key, select key or 5
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				if (topAdFocused) {
					AdManager.clickTopAd();
				} else if (bottomAdFocused) {
					AdManager.clickBottomAd();
				} else {
					onSelect();
				}
				break;

			// Up
			case -1:
				// Clearing this first means Up on a focused top ad reaches the cursor == 0 check
				// below and sets the focus again while the ad is still shown.
				topAdFocused = false;

				// If the bottom ad is highlighted, move focus back to the list.
				if (bottomAdFocused) {
					bottomAdFocused = false;

					if (AdManager.bottomShown) {
						AdManager.setBottomHighlight(false);
						AdManager.setTopHighlight(false);
					}
					break;
				}

				// On the first item, Up moves focus to the top ad only if AdManager.topShown;
				// otherwise nothing changes.
				if (cursor == 0) {
					if (AdManager.topShown) {
						AdManager.setBottomHighlight(false);
						AdManager.setTopHighlight(true);
						topAdFocused = true;
					}
					break;
				}

				// If not highlighting ad, move up selection cursor.
				if (!topAdFocused) {
					cursor--;
					if (cursor < scrollOffset)
						scrollOffset--;
				}

				break;

			// Down
			case -2:
				moveDown();
				break;
				
			// Right soft key
			case -7:
				onBack();
				break;

			default:
				break;
		}

		repaint();
	}

	protected abstract void onSelect();

	protected abstract void onBack();

}
