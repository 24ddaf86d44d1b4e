/*
 * Parses an ad feed XML string with SAX and fills AdManager's static top and bottom ad fields from
 * the URLs collected, by their position. Each URL reaches addUrl, which stores it twice: as read
 * with '*' turned into '?', and after following one HTTP temporary redirect. parse clears earlier
 * results, runs the tag handler over the feed, then calls setTopAd and setBottomAd, which read
 * entries 0 to 2 and 3 to 5. The link fields are static, so their values outlast the parser
 * instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class AdFeedParser {


    private String feedXml;
    /**
     * Parallel lists: entry i of rawUrls and entry i of resolvedUrls come from the same addUrl
     * call, so positions match between them.
     */
    private Vector resolvedUrls = new Vector();
    private Vector rawUrls = new Vector();

    boolean inSrc = false;
    boolean inLink = false;
    boolean inError = false;
    boolean inId = false;

    /**
     * Static, so a value set by one parse stays visible to later code and later parser instances;
     * it keeps "0" until a feed with enough entries sets it.
     */
    public static String topAdLink = "0";
    public static String bottomAdLink = "0";

    //Constructor
    public AdFeedParser(String feed, AdsFetcher adFetcherTask, AdManager adManager) {

        this.feedXml = new String(feed);


    }

    /**
     * Follows at most one redirect: a 302 response yields its Location header, any other response
     * yields the input URL, and strings not starting with "http" are returned without opening a
     * connection. On any exception the input URL is returned, so an error never drops an entry.
     * This is a blocking network call made once per URL while parsing.
     */
    private static String resolveUrl(String s)
    {
        String actualUrl = null;
        HttpConnection con = null;
        try
        {
            int responseCode = 0;

            if(!s.startsWith("http")) {
                actualUrl = s;
                return actualUrl;
            }

            con = (HttpConnection)Connector.open(s);
            responseCode = con.getResponseCode();
            if(responseCode == HttpConnection.HTTP_MOVED_TEMP)
            {
                System.out.println("OldUrl = " + s);
                actualUrl = con.getHeaderField("location");
                con.close();
            }
            else
            {
                actualUrl = s;
                con.close();
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in ActualUrlOfAdd = " + e);
            actualUrl = s;
            try
            {
                if (con != null)
                    con.close();
            }
            catch (IOException ignored)
            {
            }
        }
        return actualUrl;
    }

    //Parse your feed
    public synchronized final void parse() {
        try {

            //get factory instance
            SAXParserFactory factory = SAXParserFactory.newInstance();

            //get parser instance from the factory
            SAXParser parser = factory.newSAXParser();

            // Results and tag flags are cleared first so a repeated parse starts empty instead of
            // appending to the previous run's URLs.
            resolvedUrls.removeAllElements();
            rawUrls.removeAllElements();
            inSrc = false;
            inLink = false;
            inError = false;
            inId = false;

            XmlTagHandler tagHandler = new XmlTagHandler(this);

            //convert feed string to input stream
            byte[] bytes = feedXml.getBytes();
            ByteArrayInputStream feedStreamReader = new ByteArrayInputStream(bytes);

            //parse feed string
            parser.parse(new InputSource(feedStreamReader), tagHandler);

            // Reached only when parsing succeeds; an exception from parse skips both calls and
            // shows an alert instead.
            setTopAd();
            setBottomAd();

        } catch (Exception e) {
            //show exceptions

            System.out.println("Exception in characters Stautus parser " + e);
            System.out.println(e.getMessage());
            e.printStackTrace();
            AdManager.messenger.showAlert("Exception in parsing ", e.toString());
        }
    }

    private void setTopAd() {
        try {
            // With fewer than three entries the top ad fields keep their previous values. For
            // entries A, B, C, topAdLink is the resolved C and topTarget is B as read.
            if (resolvedUrls.size() < 3)
                return;
            String detail = resolvedUrls.elementAt(0).toString();
            topAdLink = resolvedUrls.elementAt(2).toString();
            
            AdManager.topAdImage = null;
            AdManager.topAdText = "VIEW ADS";
            AdManager.topTarget =  rawUrls.elementAt(1).toString();
            
        } catch (Exception exception) {
            AdManager.messenger.showAlert("Exception in setTopAdd ", exception.toString());
        }

    }

    private void setBottomAd() {
        try {
            // Needs six entries: resolved entry 3 is the image URL or the ad text, resolved entry
            // 5 the link and raw entry 4 the target.
            if (resolvedUrls.size() < 6)
                return;
            String url = resolvedUrls.elementAt(3).toString();
            bottomAdLink = resolvedUrls.elementAt(5).toString(); //resolving url
            // Only values starting with "http:" are downloaded; a value starting with "https:"
            // takes the text branch below. A failed download falls back to the "VIEW ADS" text.
            if (url.startsWith("http:")) {
                Image img = downloadImage(url);
                if (img != null) {
                    // Scaled to a fixed height of 25 while keeping the downloaded width.
                    AdManager.bottomAdImage = AdManager.scaleImage(img, img.getWidth(), 25);

                } else {
                    AdManager.bottomAdImage = null;
                    AdManager.bottomAdText = "VIEW ADS";
                }
            } else {
                // The value "No Image" leaves the bottom image and text as they were; any other
                // non-URL value is shown as the ad text.
                if (!url.equals("No Image")) {
                    AdManager.bottomAdImage = null;
                    AdManager.bottomAdText = url;
                }

            }
            AdManager.bottomTarget =  rawUrls.elementAt(4).toString();
        } catch (Exception exception) {
            AdManager.messenger.showAlert("Exception in setBottomAdd ", exception.toString());
        }

    }

    /**
     * Appends AdManager.extraParams to the URL before opening it. A known content length is read
     * with one readFully into an array of exactly that size; an unknown length (-1) is read byte
     * by byte until end of stream. Any failure is printed and yields null.
     */
    private static Image downloadImage(String imgPath) {

        ContentConnection connection = null;
        DataInputStream dataInputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            // Open a connection to the URL
            connection = (ContentConnection) Connector.open(imgPath + AdManager.extraParams);

            byte[] imageData = null;
            int length=0;
            Image img=null;
            try {
                // Get the content InputStream
                dataInputStream = connection.openDataInputStream();

                length = (int) connection.getLength();
                if (length != -1) {
                    imageData = new byte[length];
                    // Read the png into an array
                    dataInputStream.readFully(imageData);
                } else {
                    baos = new ByteArrayOutputStream();
                    int ch;
                    while ((ch = dataInputStream.read()) != -1) {
                        baos.write(ch);
                    }
                    imageData = baos.toByteArray();
                    baos.close();
                }

                // Create the image from the byte array
                img = Image.createImage(imageData, 0, imageData.length);
            } finally {
                // Clean up
                if (dataInputStream != null) {
                    dataInputStream.close();
                }

                if (connection != null) {
                    connection.close();
                }

                if (baos != null) {
                    baos.close();
                }
            }
            return (img == null)?null:img;
           
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    //Stores the raw url and its resolved redirect target
    static void addUrl(AdFeedParser parser, String s) {

        try {
            // For example "ad.php*id=7" is stored as "ad.php?id=7". Both lists grow together
            // because resolveUrl catches its own exceptions; only a null s fails before either
            // add.
            String rawUrl = s.replace('*', '?');
            parser.rawUrls.addElement(rawUrl);
            String resolvedUrl = resolveUrl(rawUrl);
            parser.resolvedUrls.addElement(resolvedUrl);
        } catch (Exception e) {
            System.out.println("Exception in  addInVector ------------------    = " + e);


        }
    }


}
