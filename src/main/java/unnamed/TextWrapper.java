package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into lines no wider than maxWidth pixels for the given font.
 */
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

        String lineTmp = "";
        // Only words followed by a space are taken, so the text after the last space, and any
        // partly filled last line, is never added to lines.
        int spaceIndex = this.text.indexOf(' ');
        
        while(spaceIndex != -1) {
            String tmp = this.text.substring(0, spaceIndex);
            this.text = this.text.substring(spaceIndex+1);
            // A "\n" token standing between spaces forces a line break.
            if(tmp.equalsIgnoreCase("\n")) { 
                lines.addElement(lineTmp);
                lineTmp = "";
            } else {
            	if( this.font.stringWidth(lineTmp + tmp + " ") < maxWidth) {
	                lineTmp += tmp + " ";
	            } else {
	                // A line is never empty at this point except when the first word alone is too
	                // wide, in which case an empty line is added.
	                lines.addElement(lineTmp);
	                lineTmp = "";
	                // A word wider than maxWidth by itself is dropped.
	                if( this.font.stringWidth(lineTmp + tmp + " ") < maxWidth) {
	                    lineTmp += tmp + " "; 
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
