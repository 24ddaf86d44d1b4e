/*
 * Breaks text into lines no wider than a pixel limit for a given font; each wrap call fills a new
 * Vector, which getLines returns, and getLines gives null before the first wrap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {
    private String text = "";
    private Vector lines;
    private int maxWidth;
    private Font font;

    public final void wrap(String text, int maxWidth, Font font) {
        this.text = text;
        this.maxWidth = maxWidth;
        this.font = font;
        lines = new Vector();

        String line = "";
        int spaceIndex = this.text.indexOf(' ');
        
        // Text is used up one space-separated word at a time. A word that is exactly "\n" ends the
        // current line; any other word plus a space is added while the width stays under maxWidth,
        // otherwise the line is stored and the word starts a new one.
        while(spaceIndex != -1) {
            String word = this.text.substring(0, spaceIndex);
            this.text = this.text.substring(spaceIndex+1);
            if(word.equalsIgnoreCase("\n")) { 
                lines.addElement(line);
                line = "";
            } else {
            	if( this.font.stringWidth(line + word + " ") < maxWidth) {
	                line += word + " ";
	            } else {
	                lines.addElement(line);
	                line = "";
	                if( this.font.stringWidth(line + word + " ") < maxWidth) {
	                    line += word + " "; 
	                }
	            }
            }
            
            spaceIndex = this.text.indexOf(' ');
        }
    }
    
    public final Vector getLines() {
        return lines;
    }
    
}
