/*
 * Shows a fixed startup notice, wrapped to the screen width by TextWrapper, as a list of lines
 * that scrolls by one line per key press, and then asks whether to show it again. The first Ok
 * (left soft key or fire) only turns on showingPrompt. The next key press stores the answer in
 * record 1 of the "DisplayNoteManager" record store and opens LogoSplashCanvas. The answer is
 * "yes" for the left soft key or fire and "No" for the right soft key. layoutLines rebuilds all
 * scroll state each time the text is rewrapped, both in the constructor and in sizeChanged. Footer
 * label positions follow Globals.widthChanged.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

final class DisplayNoteCanvas extends Canvas {

    private String noteText = "** In case your Phone supports Landscape (Tilted) Display Mode, It is Mandatory that Each Time Application is started, it should only be Opened in the Normal (Potrait) Mode! \n \n ** Incase your Handset supports Touch Screen, Please make use of Virtual Keypad to Select, Navigate Back and Forth \n \n";

    private StartupMidlet midlet;
    private static Font bodyFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font footerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private TextWrapper textWrapper;
    /**
     * Drawing cursor for the body text; paint resets both values to 3 and 22 before it draws.
     */
    private int textX = 3;
    private int textY = 22;
    /**
     * Index of the bottom visible line. The key handling keeps it equal to scrollTop +
     * visibleLines - 1.
     */
    private int selectedLine;
    private Vector lines;
    private int lineCount;
    private int visibleLines;
    /**
     * lineCount minus visibleLines; zero or negative when everything fits, which turns off the
     * scrollbar in paint.
     */
    private short maxScroll;
    /**
     * Index of the first line drawn, kept between 0 and maxScroll by the selectedLine limits in
     * handleKey.
     */
    private short scrollTop;
    private boolean showingPrompt;
    private boolean scrollable = false;

    DisplayNoteCanvas(StartupMidlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        this.textWrapper = new TextWrapper();
        this.textWrapper.wrap(this.noteText, (short) (getWidth() - 10), bodyFont);
        this.lines = this.textWrapper.getLines();
        layoutLines();
    }

    /**
     * Resets the view to the top after every rewrap, because the old line indexes may not match
     * the new lines.
     */
    private void layoutLines() {
        this.scrollable = false;
        this.lineCount = this.lines.size();
        // 45 pixels are reserved for the title area and the footer. Example: a height of 320 and a
        // font height of 13 give 275 / 15 = 18 rows.
        this.visibleLines = (getHeight() - 45) / (bodyFont.getHeight() + 2);
        // Starting the selection on the bottom row means the first Down press scrolls the text
        // right away.
        this.selectedLine = visibleLines - 1;
        // Example: 25 wrapped lines with 18 rows give maxScroll 7 and make the text scrollable.
        this.maxScroll = (byte) (this.lineCount - this.visibleLines);
        this.scrollTop = 0;
        if (this.lineCount > this.visibleLines) {
            this.scrollable = true;
        }
    }

    /**
     * Rewraps the note for the new width and compares the width with Globals.referenceWidth to set
     * Globals.widthChanged, which paint uses to pick footer label positions.
     */
    public final void sizeChanged(int w, int h) {
        if (Globals.referenceWidth != getWidth()) {
            Globals.widthChanged = true;
        } else {
            Globals.widthChanged = false;
        }
        // Width minus 10 leaves room for the left margin and the scrollbar on the right.
        this.textWrapper.wrap(this.noteText, (short) (getWidth() - 10), bodyFont);
        this.lines = this.textWrapper.getLines();
        layoutLines();
        repaint();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xff, 0x00, 0x00);
        g.setFont(bodyFont);
        g.drawString("Please Note ", 12, 5, Graphics.TOP | Graphics.LEFT);

        g.setFont(bodyFont);
        this.textX = 3;
        this.textY = 22;
        // Check thumb showing state and paint the thumb if a scroll is available
        int visible = Math.min(this.visibleLines, this.lineCount);
        // Drawing starts from the first visible line of the current scroll position.
        short line = this.scrollTop;
        if (this.maxScroll > 0) {
            // The track height equals the text area, and the thumb steps once for each of the
            // maxScroll + 1 scroll positions.
            int parts = this.visibleLines * (bodyFont.getHeight() + 2);
            int h = parts / (this.maxScroll + 1);
            // The remainder is added to the thumb height so that the last position reaches the end
            // of the track. Example: parts 270 and maxScroll 7 give h 33 and total 6, so at
            // scrollTop 7 the thumb covers 253 to 292, which is 22 + 270.
            int total = parts % (this.maxScroll + 1);
            g.setColor(255, 255, 255);
            g.fillRect(getWidth() - 4 - 3, this.textY, 4, parts);
            g.setColor(210, 210, 210);
            g.drawRect(getWidth() - 4 - 3, this.textY, 4, parts);
            g.setColor(122, 122, 254);
            g.fillRect(getWidth() - 4 - 3, this.textY + line * h, 4, h + total);
        }

        g.setColor 
        (0);
        // visible is capped at lineCount, so a short note never reads past the end of the Vector.
        for (int row = 0; row < visible; row++) {
            g.drawString((String) this.lines.elementAt(line), this.textX, this.textY, Graphics.TOP | Graphics.LEFT);
            this.textY = this.textY + bodyFont.getHeight() + 2;
            line++;
        }

        g.setFont(bodyFont);
        // Normal footer with a single Ok; otherwise a dark band two footer lines high carries the
        // question above the Yes/No bar.
        if (!showingPrompt) {
            g.setColor(0xe5, 0xe5, 0xe5);
            g.fillRect(0, getHeight() - this.footerFont.getHeight() - 2, getWidth(), this.footerFont.getHeight() + 2);
            g.setGrayScale(201);
            g.drawLine(0, getHeight() - this.footerFont.getHeight() - 1, getWidth(), getHeight() - this.footerFont.getHeight() - 1);
            g.setGrayScale(255);
            g.drawLine(0, getHeight() - this.footerFont.getHeight(), getWidth(), getHeight() - this.footerFont.getHeight());
            g.setGrayScale(50);
            // When the width differs from Globals.referenceWidth, Ok moves to the right-hand
            // corner.
            if (Globals.widthChanged) {
                g.drawString("Ok", getWidth() - 1, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                g.drawString("Ok", 1, getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
            }
        } else {
            g.setColor(0xe5, 0xe5, 0xe5);
            g.fillRect(0, getHeight() - this.footerFont.getHeight() - 2, getWidth(), this.footerFont.getHeight() + 2);
            g.setGrayScale(201);
            g.drawLine(0, getHeight() - this.footerFont.getHeight() - 1, getWidth(), getHeight() - this.footerFont.getHeight() - 1);
            g.setGrayScale(255);
            g.drawLine(0, getHeight() - this.footerFont.getHeight(), getWidth(), getHeight() - this.footerFont.getHeight());
            g.setGrayScale(20);
            g.fillRect(0, getHeight() - 3 * this.footerFont.getHeight(), getWidth(), this.footerFont.getHeight() << 1);
            g.setColor(255, 255, 255);
            g.drawString("Do you want to see these Messages", 1, getHeight() - 3 * this.footerFont.getHeight() + 1,
                    Graphics.TOP | Graphics.LEFT);
            g.drawString("again? Press 'Yes' or 'No'", 2, getHeight() - 2 * this.footerFont.getHeight() + 2,
                    Graphics.TOP | Graphics.LEFT);
            g.setGrayScale(35);
            // With a changed width, Yes goes bottom-right and No top-right; otherwise Yes is
            // bottom-left and No bottom-right.
            if (Globals.widthChanged) {
                g.drawString("Yes", getWidth() - 1, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString("No", getWidth() - 1, 0, Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawString("Yes", 1, getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("No", getWidth() - 1, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
            }

        }
    }

    public final void keyPressed(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Holding Up or Down repeats the same handling, so the text keeps scrolling one line per
     * repeat.
     */
    public final void keyRepeated(int keyCode) {
        System.out.println("Appearing in key repeated: ");
        handleKey(keyCode);

    }

    /**
     * Every key, handled or not, ends with a repaint.
     */
    private void handleKey(int keyCode) {
        switch (keyCode) {
            // right soft key
            case -7:
                // The right soft key does nothing until the question is showing; it then answers
                // "No".
                if (this.showingPrompt) {
                    saveRecord("No");
                    openMainMenu();
                }
                break;
            // left soft key and fire
            case -6:
            case -5:
                // The first press only reveals the question; the break inside this block leaves
                // the switch before anything is saved.
                if (!showingPrompt) {
                    showingPrompt = !showingPrompt;
                    break;
                }
                saveRecord("yes");
                openMainMenu();
                break;
            // down
            case -2:
                if (this.scrollable) {
                    // At the last line the position stays as it is. Otherwise the selection moves
                    // down, and because it was already on the bottom row, scrollTop advances by
                    // one.
                    if (this.selectedLine == this.lineCount - 1) {
                        this.selectedLine = this.lineCount - 1;
                    } else {
                        this.selectedLine++;
                        if (this.selectedLine >= this.scrollTop + this.visibleLines) {
                            this.scrollTop++;
                        }
                    }
                }
                break;
            // up
            case -1:
                // Since selectedLine is always on the bottom row, decrementing it always satisfies
                // the test, so the view moves up one line. The floor of visibleLines - 1 stops
                // this exactly when scrollTop reaches 0.
                if (this.scrollable) {
                    if (this.selectedLine == this.visibleLines - 1) {
                        this.selectedLine = (byte) (this.visibleLines - 1);
                    } else {
                        this.selectedLine--;
                        if (this.selectedLine < this.scrollTop + this.visibleLines) {
                            this.scrollTop--;
                        }
                    }
                }
                break;
            default:
                break;
        }
        repaint();
    }

    private void openMainMenu() {
        midlet.getDisplay().setCurrent(new LogoSplashCanvas(midlet));
    }

    /**
     * Overwrites record 1 only. setRecord throws if that record does not exist, and every
     * exception here is printed and swallowed, so the caller opens the main menu either way.
     */
    private static void saveRecord(String value) {
        RecordStore rs = null;
        try {
            // the record store must be opened with create flag set to true for first time
            rs = RecordStore.openRecordStore("DisplayNoteManager", true);
            byte[] bytes = value.getBytes();
            // The answer is stored as the platform-default encoding of the literal string passed
            // in.
            rs.setRecord(1, bytes, 0, bytes.length);
            System.out.println("Record set successfully, display message at starting");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
