/*
 * Canvas listing recent conversions from ConverterStore, with the from and to currencies on the
 * left and the formatted amount on the right. At most 10 rows are listed unless showAll is set.
 * The right soft key returns to HistoryMenu when showAll is set, or to ConverterMenu otherwise. OK
 * opens a ConversionCanvas for the selected record when showAll is set. Otherwise it opens a
 * CurrencyCanvas preset with that record's currencies and amount. When an ad is focused, OK clicks
 * the ad instead. The constructor registers itself as AppConfig.currentDisplay and restores the
 * cursor to the given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This widget is a list displaying the records
 * saved in the Recent Conversions record store
 *
 */
public final class RecentConversionsCanvas extends ScrollableListCanvas {

    private StartupMidlet midlet;
    private boolean showAll;
    private byte shownCount;
    private String[] records;
    private String[] fields;

    public RecentConversionsCanvas(StartupMidlet midlet,boolean showAll,byte cursorPos) {
        this.midlet = midlet;
        AppConfig.currentDisplay = this;
        this.showAll=showAll;
        records = ConverterStore.readRecords();

        if ((records == null) || (records.length == 0))
        {
            // With no records, shownCount stays 0, and OK is ignored in handleKey.
            noDataShown=true;
        } else {
          
            if(records.length<10){
                shownCount =(byte) records.length;
            }
            else if(showAll){
                shownCount =(byte) records.length;
            }
            else
                shownCount =10;
             this.setItemCount(shownCount);
             System.out.println("total num of record in recent conversions "+shownCount);
        }

        // The list is laid out before the cursor is moved, so selectNext works on the final item
        // count.
        super.layoutList();
        fields = new String[3];

        // The previous selection is restored by stepping forward from the initial cursor until it
        // equals cursorPos.
        while(super.cursor!=cursorPos){
            selectNext();
        }
    }

    public final void drawItems(Graphics g, byte itemCount, byte initIndex, int x, int y, int barWidth) {
            g.setColor(55, 55, 55);
            g.setFont(boldFont);
            g.drawString("Conversion B/W", x + 5, listTop + 1, Graphics.TOP
                    | Graphics.LEFT);
            g.drawString("Amount", this.getWidth()-x - 5-2, listTop + 1, Graphics.TOP
                    | Graphics.RIGHT);

            for (byte i = 0; i < itemCount; i++) {
               
                // The highlight box is drawn only on the cursor row, and only while neither ad has
                // focus.
                if (!topAdFocused && !bottomAdFocused && cursor == initIndex)
                {
                    g.setColor(239, 239, 254);
                    g.fillRoundRect(x + 4, y + 4, this.getWidth()- 2 * (x + 4)
                            - barWidth - 1,
                            lineHeight+14 - 8, 8, 8);
                    g.setColor(13, 13, 245);

                    g.drawRoundRect(x + 4, y + 4, this.getWidth()-
                            2 * (x + 4) - barWidth - 1-3,
                            lineHeight+14 - 8, 8, 8);

                    g.drawRoundRect(x + 3, y + 3, this.getWidth()-
                            2 * (x + 3) - barWidth - 1-3,
                            lineHeight+14 - 6, 10, 10);

                } else {
                    g.setColor(80, 80, 80);
                }

                // initIndex is the record shown in the first visible row. It advances once per
                // drawn row.
                String s = records[initIndex];
                int dollarIndex = 0;
                for (byte j = 0; j < fields.length; j++)
                   {
                    dollarIndex = s.indexOf('$');

                    fields[j] = s.substring(0, dollarIndex);

                    s = s.substring(dollarIndex + 1);
                 }
                // insert thousands separators into the amount
                int len= fields[2].length();
            // This uses the same separator insertion as the list view. For example, "1000" becomes
            // "1,000" and is then given ".00".
            if(len>3){
                StringBuffer sb = new StringBuffer(fields[2]);
                sb.reverse();
                int noOfCommas = len/3;
                if(len%3==0){
                    noOfCommas -=1;
                }
                byte index=3;
                for(byte j =0;j<noOfCommas;j++){
                    sb.insert(index, ',');
                    index =(byte)(index+4);
                }
                sb.reverse();
               fields[2] = sb.toString();
            }
                fields[2]= fields[2]+".00";

                g.setFont(font);
                g.drawString(fields[0] + " to " + fields[1],  x + 10, y + 7,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString(fields[2],this.getWidth() - x-8, y + 7,
                        Graphics.TOP | Graphics.RIGHT);
                // Each row is lineHeight + 14 pixels tall, matching the offsets of the highlight
                // boxes above.
                y += lineHeight+14;
                initIndex++;

            }
        }
     public final void keyPressed(int keyCode) {
       
        handleKey(keyCode);
    }

    public final void keyRepeated(int keyCode) {
        handleKey(keyCode);
    }

    private void handleKey(int keyCode) {
        switch (keyCode) {
            case -7:
                //Right Soft Key
                if (showAll) {
                    HistoryMenu historyMenu = new HistoryMenu(midlet, (byte) 1);
                    midlet.getDisplay().setCurrent(historyMenu);

                }else {
                    ConverterMenu converterMenu = new ConverterMenu(midlet, (byte) 0);
                    midlet.getDisplay().setCurrent(converterMenu);

                }
                System.gc();
               break;

            case -6:
            case -5:
                 //Left Soft Key or OK Key is pressed.
                if(topAdFocused){
                    AdManager.clickTopAd();
                } else if(bottomAdFocused) {
                    AdManager.clickBottomAd();
                } else {
                    // With no records listed, OK does nothing.
                    if (shownCount == 0) {
                        break;
                    }
                    if (showAll) {
                        ConversionCanvas conversionCanvas = new ConversionCanvas(midlet, records[cursor],cursor);

                        midlet.getDisplay().setCurrent(conversionCanvas);
                        System.gc();
                    } else {
                        // Only the first three fields (from, to, amount) are passed to the
                        // currency screen as presets.
                        String s = records[cursor];
                        String[] presetStrings = new String[3];
                        int dollarIndex = 0;

                        for (byte j = 0; j < presetStrings.length; j++) {
                            dollarIndex = s.indexOf('$');

                            presetStrings[j] = s.substring(0, dollarIndex);

                            s = s.substring(dollarIndex + 1);
                        }
                        CurrencyCanvas currencyCanvas = new CurrencyCanvas(midlet, (byte) 0, cursor);
                        currencyCanvas.selectCurrencies(presetStrings[0], presetStrings[1], presetStrings[2]);
                        midlet.getDisplay().setCurrent(currencyCanvas);
                        System.gc();
                    }
                }
                break;

            case -2:
                //Down Key Pressed
                selectNext();
                break;

            case -1:
                //Up Key Pressed
                selectPrevious();
                break;

        }
        // The canvas repaints after every key, including keys that are not handled.
        repaint();
    }

}
