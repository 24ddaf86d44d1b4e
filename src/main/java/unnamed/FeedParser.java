package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Collects RSS-style item fields into parallel vectors filled by QuoteXmlHandler during parse().
 */
public final class FeedParser
{

    public FeedParser(String data)
    {
        xml = new String(data);
        titles = new Vector();
        links = new Vector();
        descriptions = new Vector();
        dates = new Vector();
        categories = new Vector();
        guids = new Vector();
        System.out.println("string passed is: \n" + xml);
    }

    /**
     * Synchronized so concurrent parses do not interleave appends into the shared vectors.
     */
    public final synchronized void parse()
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Keep external entities out where the parser supports it
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(Exception ignored)
            {
            }
            SAXParser parser = factory.newSAXParser();
            QuoteXmlHandler handler = new QuoteXmlHandler(this);
            // Uses the platform default charset; non-ASCII feeds may decode differently from their
            // XML declaration.
            byte buf[] = xml.getBytes();
            ByteArrayInputStream in = new ByteArrayInputStream(buf);
            parser.parse(new InputSource(in), handler);
            System.out.println(xml.length());
        }
        catch(Exception e)
        {
            System.out.println("Sorry the feed, couldn't be get for this particular time.");
            System.out.println(e.getMessage());
            e.printStackTrace();
            // Callers take an empty category list as a failed fetch.
            categories.removeAllElements();
        }
    }

    // The loops have no effect
    public final void validateLists()
    {
        for(int i = 0; i < categories.size(); i++)
        {
        }

        for(int i = 0; i < links.size(); i++)
        {
        }

        for(int i = 0; i < titles.size(); i++)
        {
        }

        for(int i = 0; i < descriptions.size(); i++)
        {
        }

        for(int i = 0; i < dates.size(); i++)
        {
        }

    }

    public final Vector getTitles()
    {
        return titles;
    }

    public final Vector getLinks()
    {
        return links;
    }

    public final Vector getDescriptions()
    {
        return descriptions;
    }

    public final Vector getDates()
    {
        return dates;
    }

    public final Vector getCategories()
    {
        return categories;
    }

    public final Vector getGuids()
    {
        return guids;
    }

    /**
     * Static accessors expose the vectors directly, so the handler appends to the same instances
     * the getters return.
     */
    static Vector titlesOf(FeedParser parser)
    {
        return parser.titles;
    }

    static Vector linksOf(FeedParser parser)
    {
        return parser.links;
    }

    static Vector guidsOf(FeedParser parser)
    {
        return parser.guids;
    }

    static Vector descriptionsOf(FeedParser parser)
    {
        return parser.descriptions;
    }

    static Vector datesOf(FeedParser parser)
    {
        return parser.dates;
    }

    static Vector categoriesOf(FeedParser parser)
    {
        return parser.categories;
    }

    private String xml;
    public String label;
    private Vector titles;
    private Vector links;
    private Vector descriptions;
    private Vector dates;
    private Vector categories;
    private Vector guids;
}
