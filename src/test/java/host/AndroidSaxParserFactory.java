package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host part: Android's SAXParserFactory processes namespaces by default (its SAX handlers get local names),
 * the JDK's does not. Registered for the tests through META-INF/services so the app's parsers see Android's default.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
  /**
   * The JDK's built-in factory rather than a services lookup, which would resolve to this class
   * again.
   */
  private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

  public AndroidSaxParserFactory() {
    // Android's default. A later setNamespaceAware(false) still counts, because newSAXParser reads
    // the setting each time.
    setNamespaceAware(true);
  }

  @Override
  public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
    factory.setNamespaceAware(isNamespaceAware());
    factory.setValidating(isValidating());
    return factory.newSAXParser();
  }

  @Override
  public void setFeature(String name, boolean value)
      throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
    // Features go straight to the delegate, so they hold for every parser made after this call.
    factory.setFeature(name, value);
  }

  @Override
  public boolean getFeature(String name)
      throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
    return factory.getFeature(name);
  }
}
