/*
 * Keeps one shared, all-static set of ad state for two ad slots, top and bottom: an image or a
 * text line, a click target and a highlight flag for each. The constructor must run first, because
 * it stores the midlet, the ad data and app id, and creates the AdsFetcher that loading, parsing
 * and alerts go through. setCoordinates then fixes the width and the two anchor rows, and on its
 * first successful call loads the bundled default images. The paint code calls drawTopAd and
 * drawBottomAd, which paint one slot each and record whether it showed anything. clickTopAd and
 * clickBottomAd build a redirect request from the parser's link ids and pass it to the platform
 * through openUrl.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obbeZa.EngineMidlet;

public final class AdManager {
    
    public Display  display;
    private static Font     smallFont;
    public  static AdsFetcher      messenger;
    public  static AdFeedParser    parser;
       
    public static String         topAdText  = null;
    public static String         bottomAdText  = null;
    public static Image          topAdImage = null;
    public static Image          bottomAdImage = null;
    public static Image          defaultTopImage;
    public static Image          defaultBottomImage;
    
    public static String         topTarget = null;
    public static String         bottomTarget = null;
    
    private static boolean         topHighlight = false;
    private static boolean         bottomHighlight = false;
    
    public  static String        baseUrl = "http://wap.adnetwork.example";
    
    private static EngineMidlet           midlet;
    
    /**
     * Set only by setCoordinates and zero before it. topY is the top edge of the top ad, and
     * bottomY is the bottom edge of the bottom ad.
     */
    private static int             width, topY, bottomY; 
    /**
     * Cleared at the start of each draw call and set again only when that slot actually painted an
     * image or text, so they reflect the last frame drawn.
     */
    public static boolean           topShown = false, bottomShown = false;
    private static int             highlightColor = 0xff0000;
    public static String adData = "", appId;
    public static String extraParams ="";
    
    public AdManager(EngineMidlet  engine, String ad, String adId) {
        midlet = engine;
        adData = ad;
        appId = adId;
        // Only the height of this font is used, to size the background and highlight bands behind
        // text ads.
        smallFont  = smallFont.getFont(smallFont.FACE_MONOSPACE, smallFont.STYLE_PLAIN, smallFont.SIZE_SMALL);
        display = midlet.display;
        // The fetcher gets this instance, and startParser, reloadAds and every alert in openUrl go
        // through it.
        messenger = new AdsFetcher(this);
        System.out.println("------------------- AdsMidlet--ad---"+ad);
        System.out.println("------------------- AdsMidlet--adId---"+adId);
    }
    
    public static void setCoordinates(int aWidth, int aHeight, int newTopY, int newBottomY) {
        
        System.out.println("coming in set coordinates...");
        
        width   = aWidth;
        topY    = newTopY;
        bottomY = newBottomY;
        try
        {
            // The defaults load only while defaultTopImage is still null, so later calls just
            // update the geometry. If a resource fails to load, the IOException skips the rest and
            // the defaults stay unset.
            if(defaultTopImage == null)
            {
                System.out.println("top default image is null");
                defaultTopImage = Image.createImage("/staticAddTop.png");
                defaultBottomImage = Image.createImage("/staticAddBottom.png");
                int originalWidth = defaultTopImage.getWidth();
                // Only the top image's width is tested, and both images keep their own heights.
                // For example, a 240-pixel-wide banner on a 176-pixel screen becomes 176 wide with
                // its height unchanged.
                if(originalWidth > width)
                {
                    int h = defaultTopImage.getHeight();
                    defaultTopImage = AdManager.scaleImage(defaultTopImage, width, h);
                    defaultBottomImage = AdManager.scaleImage(defaultBottomImage, width, defaultBottomImage.getHeight());
                }
                // Both slots start with the defaults and point at baseUrl until fetched ads
                // replace them.
                topAdImage = defaultTopImage;
                bottomAdImage = defaultBottomImage;
                topTarget = baseUrl;
                bottomTarget = baseUrl;
            }
        }
        catch(IOException e)
        {
            System.out.println("Exception in load static add"+e);
        }
    }
    
    // Nearest-neighbour resize
    public static Image scaleImage(Image img, int newWidth, int newHeight)
    {
        final int width = img.getWidth();
        final int height = img.getHeight();
        // All source pixels are read at once, so memory use grows with the full source size plus
        // the target size.
        final int numOfPixel = width * img.getHeight();
        final int[] buffer = new int[numOfPixel];
        img.getRGB(buffer, 0, width, 0, 0,  width, height);
        
        final int newNumOfPixel = newWidth * newHeight;
        final int[] newBuffer = new int[newNumOfPixel];
        
        int newY = 0;
        for (int y = 0; y < newHeight; y++)
        {
            final int row = newY * newWidth;
            // Each target row maps to source row y*height/newHeight, using integer division.
            final int oldRow = ((y * height) / newHeight) * width;
            int newX = 0;
            for (int x = 0; x < newWidth; x++)
            {
                // For example, with width 240 and newWidth 176, x=100 gives 24000/176 = 136. Each
                // target pixel copies the nearest source pixel to its left, with no blending.
                final int oldX = (x * width) / newWidth;
                newBuffer[row + newX] = buffer[oldRow + oldX];
                newX ++;
            }
            newY ++;
        }
        // Passing true keeps the alpha channel read by getRGB, so transparent parts of the source
        // stay transparent.
        return Image.createRGBImage(newBuffer, newWidth, newHeight, true);
    }
    public static void drawTopAd(Graphics g) {
        
        topShown = false;
        // An image takes precedence over text, and text is drawn only when no image is set.
        if (topAdImage != null) {
            
            if (topHighlight) {
                g.setColor  (highlightColor);
                // The band starts 2 pixels above topY and is 4 pixels taller than the image,
                // leaving a 2-pixel coloured margin above and below it.
                g.fillRect  (0,topY-2,width,topAdImage.getHeight() + 4);
                
            }
            topShown = true;
            g.drawImage(topAdImage, width / 2, topY, g.TOP | g.HCENTER);
        }
        else if (topAdText != null) {
            g.setColor  (0xffffff);
            // The white band is always painted first so the black text is readable. When
            // highlighting is on, the highlight colour then covers it.
            g.fillRect  (0,topY-2,width,smallFont.getHeight() + 4);
            if (topHighlight) {
                g.setColor  (highlightColor);
                g.fillRect  (0,topY-2,width,smallFont.getHeight() + 4);
            }
            topShown = true;
            g.setColor  (0x000000);

            g.drawString(topAdText, width / 2, topY, g.TOP | g.HCENTER);
        }
    }
    
    public static void drawBottomAd(Graphics g) {
        bottomShown = false;
        if (bottomAdImage != null) {
            if (bottomHighlight) {
                g.setColor  (highlightColor);
                // Because the image is anchored at its bottom edge, the band is measured upward.
                // For example, with bottomY=300 and a 40-pixel image, it runs from row 258 for 44
                // rows.
                g.fillRect  (0,bottomY - bottomAdImage.getHeight() - 2,width, bottomAdImage.getHeight() + 4);
            }
            bottomShown = true;
            g.drawImage(bottomAdImage, width / 2, bottomY, g.BOTTOM | g.HCENTER);
        }
        else if (bottomAdText != null) {
            g.setColor  (0xffffff);
            g.fillRect  (0,bottomY - smallFont.getHeight() - 2,width,smallFont.getHeight() + 4);
            if (bottomHighlight) {
                g.setColor  (highlightColor);
                g.fillRect  (0,bottomY - smallFont.getHeight() - 2,width,smallFont.getHeight() + 4);
            }
            bottomShown = true;
            g.setColor  (0x000000);
            
            g.drawString(bottomAdText,width / 2, bottomY, g.BOTTOM | g.HCENTER);
        }
    }
    
    public static void exit() {
        // notifyDestroyed is called directly, without destroyApp, so the midlet does no cleanup of
        // its own on this path.
        System.gc();
        midlet.notifyDestroyed();
    }
    
    public static void setTopHighlight(boolean on) {
        topHighlight = on;
    }
    
    public static void setBottomHighlight(boolean on) {
        bottomHighlight = on;
    }
    
    public static void setHighlightColor(int rgb) {
        rgb = 0x7a7afe;
        highlightColor = rgb;
    }
    
    /**
     * The new parser gets the shared messenger and this manager. Any exception from its
     * constructor becomes an alert, and the parser field keeps its previous value.
     */
    public final void startParser(String url) {
        try {
            parser   = new AdFeedParser(url, messenger, this);
        }
        catch(Exception e) {
            messenger.showAlert("", "Exception in startParser" + e);
        }
    }
    
    public static void reloadAds() {
        messenger.loadAds();
    }
    
    /**
     * The link id "0" adds the ad data and app id to the redirect. Any other id sends only the id
     * and the target, percent-encoded so its own query stays in it. extraParams is appended in
     * both cases.
     */
    public static void clickTopAd() {
        String target=null;
        // AdFeedParser.topAdLink must be non-null here, or equals throws before any request is
        // made.
        if(AdFeedParser.topAdLink.equals("0"))
        {
            target = "http://www.adnetwork.example/MAPS/Redirect2URL.aspx?Id="+AdFeedParser.topAdLink+"&Duc="+adData+"&AppId="+appId+"&Target="+EmailFeedForm.encodeParam(AdManager.topTarget);
        }
        else
        {
            target = "http://www.adnetwork.example/MAPS/Redirect2URL.aspx?Id="+AdFeedParser.topAdLink+"&Target="+EmailFeedForm.encodeParam(AdManager.topTarget);
        }
        // extraParams is appended directly after the encoded Target value, so it needs its own
        // leading separator to form a separate parameter.
        target =target+extraParams;
        openUrl(target);
    }
    
    public static void clickBottomAd() {
        String target=null;
        
        if(AdFeedParser.bottomAdLink.equals("0"))
        {
            target = "http://www.adnetwork.example/MAPS/Redirect2URL.aspx?Id="+AdFeedParser.bottomAdLink+"&Duc="+adData+"&AppId="+appId+"&Target="+EmailFeedForm.encodeParam(AdManager.bottomTarget);
        }
        else
        {
            target = "http://www.adnetwork.example/MAPS/Redirect2URL.aspx?Id="+AdFeedParser.bottomAdLink+"&Target="+EmailFeedForm.encodeParam(AdManager.bottomTarget);
        }
        target =target+extraParams;
        System.out.println("clickOnBottomAdd");
        openUrl(target);
    }
    
    private static void openUrl(String target) {
        try {
            System.out.println(target);
            // Under MIDP, true means the midlet must exit before the platform can handle the
            // request, so destroyApp runs. With false the request is handled while the midlet
            // keeps running.
            boolean ok = midlet.platformRequest(target);
            if (!ok)
                return;
            midlet.destroyApp(true);
        }
        catch (ConnectionNotFoundException e) {
            // Every failure, including one thrown by destroyApp, produces the same settings alert.
            messenger.showAlert("Error Found...", "Please check your settings..");
        }
        catch (SecurityException e) {
            messenger.showAlert("Error Found...", "Please check your settings..");
        }
        catch (Exception e) {
            messenger.showAlert("Error Found...", "Please check your settings..");
        }
    }
    
    public static void invokeApp(){
        try{
            // A new thread runs ScreenRefreshTask on each call. Only failures in creating or
            // starting it are caught here, not failures inside the task.
            Thread thread = new Thread(new ScreenRefreshTask());
            thread.start();
        }
        catch(Exception e){
            System.out.println("Tinvokeapp: Exception Found = "+e);
        }

    }

    
}
