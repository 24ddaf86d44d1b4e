/*
 * Parses one quote feed document with SAX and holds the resulting price lists. The constructor
 * stores a copy of the text and creates six empty vectors. parse runs a QuoteXmlHandler that is
 * given this object. The vectors are then read through the instance getters or the package-level
 * static accessors, which return the same vector objects.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Collects the quote feed's prices into parallel vectors filled by QuoteXmlHandler during parse().
 */
public final class FeedParser
{

    public FeedParser(String data)
    {
        // Copying with new String throws NullPointerException for null data, so a parser never
        // holds null text.
        xml = new String(data);
        bidPrices = new Vector();
        askPrices = new Vector();
        highPrices = new Vector();
        lowPrices = new Vector();
        lastPrices = new Vector();
        openPrices = new Vector();
        System.out.println("string passed is: \n" + xml);
    }

    /**
     * synchronized keeps two threads from parsing on the same instance at once, since the handler
     * fills these shared vectors.
     */
    public final synchronized void parse()
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Keep external entities out where the parser supports it
            try
            {
                // setFeature throws for features a parser does not support; the empty catch lets
                // parsing continue with the parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(Exception ignored)
            {
            }
            SAXParser parser = factory.newSAXParser();
            QuoteXmlHandler handler = new QuoteXmlHandler(this);
            // getBytes encodes the text in the platform default charset.
            byte buf[] = xml.getBytes();
            ByteArrayInputStream in = new ByteArrayInputStream(buf);
            parser.parse(new InputSource(in), handler);
            System.out.println(xml.length());
        }
        catch(Exception e)
        {
            // Only lastPrices is cleared on failure; the other vectors keep whatever was added
            // before the error.
            System.out.println("Sorry the feed, couldn't be get for this particular time.");
            System.out.println(e.getMessage());
            e.printStackTrace();
            // Callers take an empty category list as a failed fetch.
            lastPrices.removeAllElements();
        }
    }

    // The loops have no effect
    public final void validateLists()
    {
        for(int i = 0; i < lastPrices.size(); i++)
        {
        }

        for(int i = 0; i < askPrices.size(); i++)
        {
        }

        for(int i = 0; i < bidPrices.size(); i++)
        {
        }

        for(int i = 0; i < highPrices.size(); i++)
        {
        }

        for(int i = 0; i < lowPrices.size(); i++)
        {
        }

    }

    /**
     * The getters return the live vectors, so a change made by any caller is seen by every other
     * holder.
     */
    public final Vector getBidPrices()
    {
        return bidPrices;
    }

    public final Vector getAskPrices()
    {
        return askPrices;
    }

    public final Vector getHighPrices()
    {
        return highPrices;
    }

    public final Vector getLowPrices()
    {
        return lowPrices;
    }

    public final Vector getLastPrices()
    {
        return lastPrices;
    }

    public final Vector getOpenPrices()
    {
        return openPrices;
    }

    /**
     * The static accessors give package classes the same live vectors as the getters, reached
     * through a parser reference.
     */
    static Vector bidPricesOf(FeedParser parser)
    {
        return parser.bidPrices;
    }

    static Vector askPricesOf(FeedParser parser)
    {
        return parser.askPrices;
    }

    static Vector openPricesOf(FeedParser parser)
    {
        return parser.openPrices;
    }

    static Vector highPricesOf(FeedParser parser)
    {
        return parser.highPrices;
    }

    static Vector lowPricesOf(FeedParser parser)
    {
        return parser.lowPrices;
    }

    static Vector lastPricesOf(FeedParser parser)
    {
        return parser.lastPrices;
    }

    private String xml;
    /**
     * Public and never assigned in this class, so it stays null unless set from outside.
     */
    public String feedDate;
    private Vector bidPrices;
    private Vector askPrices;
    private Vector highPrices;
    private Vector lowPrices;
    private Vector lastPrices;
    private Vector openPrices;
}
