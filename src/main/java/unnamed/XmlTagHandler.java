package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maps feed tags to AdFeedParser flags; tag names match in exact capitalised or lowercase form
 * only.
 */
final class XmlTagHandler extends DefaultHandler {

   private AdFeedParser result;


  XmlTagHandler(AdFeedParser result) {
    super();
    this.result = result;
  }
 
  public final void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) {
      if(qName.equals("Src") || qName.equals("src")){
          result.inItem = true;
      }else if(qName.equals("Link") || qName.equals("link")){
          result.inTitle = true;
      }else if(qName.equals("Error") || qName.equals("error")){
          result.inLink = true;
      }else if(qName.equals("Id") || qName.equals("id")){
          result.inDescription = true;
      }
  }

  /**
   * Each flag is cleared after one text callback, so text split across several callbacks keeps
   * only its first chunk.
   */
  public final void characters(char[] ch, int start, int length) {
      String url = null;
      if (result.inItem)
      {

        url = new String(ch, start, length);
          AdFeedParser.addUrl(result, url);
          result.inItem = false;
          return;
      } else if (result.inTitle)
      {
          url = new String(ch, start, length);
          AdFeedParser.addUrl(result, url);

        result.inTitle = false;
        return;

        }
      else if (result.inLink)
      {
          url = new String(ch, start, length);
          AdFeedParser.addUrl(result, url);

         result.inLink = false;
        return;
      }
      else if (result.inDescription)
      {
          url = new String(ch, start, length);
          AdFeedParser.addUrl(result, url);
         result.inDescription = false;
        return;
      }
  }
}
