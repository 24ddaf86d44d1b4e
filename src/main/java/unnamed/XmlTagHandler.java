/*
 * SAX handler that collects the text of Src, Link, Error and Id elements from an ad reply into an
 * AdFeedParser. The tag name may start with a capital or a small letter. startElement sets the
 * matching flag on the parser. The next characters callback passes that text to
 * AdFeedParser.addUrl and clears the flag. Only the first characters callback after a matching
 * start tag is recorded.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class XmlTagHandler extends DefaultHandler {

   private AdFeedParser parser;


  XmlTagHandler(AdFeedParser parser) {
    super();
    this.parser = parser;
  }
 
  public final void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) {
      if(qName.equals("Src") || qName.equals("src")){
          parser.inSrc = true;
      }else if(qName.equals("Link") || qName.equals("link")){
          parser.inLink = true;
      }else if(qName.equals("Error") || qName.equals("error")){
          parser.inError = true;
      }else if(qName.equals("Id") || qName.equals("id")){
          parser.inId = true;
      }
  }

  public final void characters(char[] ch, int start, int length) {
      String url = null;
      // The flags are tested in the order Src, Link, Error, Id, and only the first one set is
      // handled per callback.
      if (parser.inSrc)
      {

        url = new String(ch, start, length);
          // Text from every one of the four elements goes into the same addUrl list, in document
          // order.
          AdFeedParser.addUrl(parser, url);
          parser.inSrc = false;
          return;
      } else if (parser.inLink)
      {
          url = new String(ch, start, length);
          AdFeedParser.addUrl(parser, url);

        parser.inLink = false;
        return;

        }
      else if (parser.inError)
      {
          url = new String(ch, start, length);
          AdFeedParser.addUrl(parser, url);

         parser.inError = false;
        return;
      }
      else if (parser.inId)
      {
          url = new String(ch, start, length);
          AdFeedParser.addUrl(parser, url);
         parser.inId = false;
        return;
      }
  }
}
