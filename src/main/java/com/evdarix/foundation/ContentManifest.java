/*
 * Reads the manifest.xml file inside a content folder and turns each product element into a
 * Product, kept both in parse order and indexed by href. All parsing happens in the constructor
 * through the inner SAX handler, which writes straight into the outer object's fields, so those
 * fields must be set before parsing starts. Any file or parse error is logged with its stack
 * trace, and the manifest keeps whatever products were read before the failure.
 */
package com.evdarix.foundation;

import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ContentManifest {
  static public final String MANIFEST_FILE = "/manifest.xml";
  public List<Product> products = new ArrayList<Product>();
  public Hashtable<String, Product> productsByHref;
  public ContentManifest self;
  public final Uri uri;
  public FoundationContext context;

  /**
   * Tracks how many elements of each local name are open: startElement adds one, and endElement
   * subtracts one and drops the key once it reaches zero.
   */
  public class ManifestHandler extends DefaultHandler {
    public final Hashtable<String, Integer> elementCounts = new Hashtable<String, Integer>();

    private ManifestHandler() {}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      elementCounts.put(localName, elementCounts.containsKey(localName) ? (elementCounts.get(localName) + 1) : 1);

      if (localName.equals("product")) {
        Log.d("MLFoundation", "ContentManifest() -> product " + attributes.getValue("", "href"));
        // The encrypted flag is false when the attribute is absent, empty, "0" or "false", and
        // true for any other value such as "1"; the null test comes first so the later calls never
        // see null.
        Product product = new Product(
            self,
            attributes.getValue("", "href"),
            attributes.getValue("", "readername"),
            attributes.getValue("", "readerversion"),
            attributes.getValue("", "type"),
            attributes.getValue("", "encrypted") == null
                || attributes.getValue("", "encrypted").equals("0")
                || attributes.getValue("", "encrypted").isEmpty()
                || attributes.getValue("", "encrypted").equals("false")
                ? false : true,
            attributes.getValue("", "key"),
            context,
            attributes.getValue("", "title"),
            attributes.getValue("", "subtitle")
        );

        products.add(product);
        // A repeated href replaces the earlier map entry while both products stay in the list, so
        // getProduct returns the last one parsed.
        productsByHref.put(product.getHref(), product);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      if (elementCounts.containsKey(localName)) {
        if (elementCounts.get(localName) <= 1) {
          elementCounts.remove(localName);
        } else {
          elementCounts.put(localName, elementCounts.get(localName) - 1);
        }
      }
    }
  }

  public ContentManifest(FoundationContext context, Uri path) {
    this.uri = path;
    this.productsByHref = new Hashtable<String, Product>();
    // self, context and productsByHref must already be set here, because startElement reads them
    // while this constructor is still running.
    this.self = this;
    this.context = context;

    Log.i("MLFoundation", "new ContentManifest() from " + path.getPath() + MANIFEST_FILE);

    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      XMLReader reader = parser.getXMLReader();

      ManifestHandler handler = new ManifestHandler();
      reader.setContentHandler(handler);

      // The file read is the Uri's path with MANIFEST_FILE appended, e.g. /data/book becomes
      // /data/book/manifest.xml.
      reader.parse(new InputSource(new FileInputStream(path.getPath() + MANIFEST_FILE)));
    } catch (Exception e) {
      Log.e("MLFoundation", "ContentManifest() -> " + e.toString());

      StackTraceElement[] stack = e.getStackTrace();
      for (StackTraceElement n : stack) {
        Log.e("MLFoundation", "    " + n.toString());
      }
    }
  }

  public Uri getPath() {
    return this.uri;
  }

  public Product getProduct(String href) {
    return this.productsByHref.get(href);
  }

  /**
   * Builds a new array of the exact size, so changing it leaves the list untouched.
   */
  public Product[] getProducts() {
    return this.products.toArray(new Product[this.products.size()]);
  }
}
