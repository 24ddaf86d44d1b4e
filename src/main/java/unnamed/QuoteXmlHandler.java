/*
 * Feeds SAX events into a FeedParser: startElement raises one flag for a recognised element name,
 * matched case-insensitively, and the next characters callback copies its text into the matching
 * vector or feedDate and clears the flag.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies the text of BP, AP, OP, HP, LP and LSE elements into the parser's
 * vectors and SD into its feed date.
 */
final class QuoteXmlHandler extends DefaultHandler
{
  /**
   * Each flag is cleared by the first characters call after its start tag, so only the first text
   * chunk of an element is kept.
   */
  private boolean inBid, inAsk, inHigh, inLow, inLse, inOpen, inSd;

  private FeedParser parser;

  QuoteXmlHandler(FeedParser parser)
  {
    this.parser = parser;
    inBid = inAsk = inHigh = inLow = inLse = inOpen = inSd = false;
  }

  public final void startElement(String namespaceURI, String lname, String qname, Attributes attrs)
  {
    if(qname.equalsIgnoreCase("BP"))       
    { 
      inBid = true; 
      return; 
    }
    if(qname.equalsIgnoreCase("AP"))     
    { 
      inAsk = true; 
      return; 
    }
    if(qname.equalsIgnoreCase("OP"))     
    { 
      inOpen = true; 
      return; 
    }
    if(qname.equalsIgnoreCase("HP"))    
    { 
      inHigh = true; 
      return; 
    }
    if(qname.equalsIgnoreCase("LP"))      
    { 
      inLow = true; 
      return; 
    }
    if(qname.equalsIgnoreCase("LSE"))
    { 
      inLse = true; 
      return; 
    }
    if(qname.equalsIgnoreCase("SD"))   
      { 
	  inSd = true; 
	  return; 
      }
  }

  public final void characters(char []ch, int start, int len)
  {
    if(inBid)       
    {
      String s = new String(ch, start, len); 
      FeedParser.bidPricesOf(parser).addElement(s);
      inBid = false;
      return; 
    }
    if(inAsk)       
    {
      String s = new String(ch, start, len); 
      FeedParser.askPricesOf(parser).addElement(s);
      inAsk = false;
      return; 
    }
    if(inOpen)
    {
      String s = new String(ch, start, len); 
      FeedParser.openPricesOf(parser).addElement(s);
      inOpen = false;
      return; 
    }
    if(inHigh)
    {
      String s = new String(ch, start, len); 
      FeedParser.highPricesOf(parser).addElement(s);
      inHigh = false;
      return; 
    }
    if(inLow)
    {
      String s = new String(ch, start, len); 
      FeedParser.lowPricesOf(parser).addElement(s);
      inLow = false;
      return; 
    }
    if(inLse)
    {
      String s = new String(ch, start, len); 
      FeedParser.lastPricesOf(parser).addElement(s);
      inLse = false;
      return; 
    }
    if(inSd)
      {
	  String s = new String(ch, start, len); 
	  // Each SD element overwrites the previous date.
	  parser.feedDate= s;
     	  inSd = false;
	  return; 
      }
  }
}
