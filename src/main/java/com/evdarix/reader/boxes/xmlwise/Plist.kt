/*
 * Parses a property-list XML file into Kotlin values. load reads the document, takes the root's
 * first child element, parses it recursively and requires the result to be a map. children keeps
 * only element nodes, so whitespace and comments between tags are skipped.
 */
package com.evdarix.reader.boxes.xmlwise

import java.io.File
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** Reads an XML property list: dict → Map, array → List, string/integer/real/true/false/date/data → values. */
object Plist {

    @JvmStatic
    @Throws(XmlParseException::class)
    fun load(path: String): Map<String, Any?> {
        val root = try {
            val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            builder.setEntityResolver { _, _ -> InputSource(StringReader("")) } // the plist DTD is not fetched
            builder.parse(File(path)).documentElement
        } catch (e: Exception) {
            // Any failure to read or parse the file is rethrown as XmlParseException carrying the
            // path.
            throw XmlParseException("Can't read plist $path", e)
        }
        // The top element must parse to a map. An array or scalar at the top, or a root with no
        // child element, throws instead.
        @Suppress("UNCHECKED_CAST")
        return children(root).firstOrNull()?.let { parse(it) } as? Map<String, Any?>
            ?: throw XmlParseException("No dict in plist $path")
    }

    private fun children(element: Element): List<Element> =
        (0 until element.childNodes.length).mapNotNull { element.childNodes.item(it) as? Element }

    /**
     * A dict's child elements pair up as key then value, so <key>n</key><integer> 3 </integer>
     * becomes "n" to 3L after trimming, and a repeated key keeps its last value. Non-numeric
     * integer or real text throws NumberFormatException. date and data stay raw text, and any
     * other tag throws XmlParseException.
     */
    private fun parse(element: Element): Any? = when (element.tagName) {
        "dict" -> children(element).chunked(2).associate { (key, value) -> key.textContent to parse(value) }
        "array" -> children(element).mapTo(ArrayList()) { parse(it) }
        "integer" -> element.textContent.trim().toLong()
        "real" -> element.textContent.trim().toDouble()
        "true" -> true
        "false" -> false
        "string", "date", "data" -> element.textContent
        else -> throw XmlParseException("Unknown plist element <${element.tagName}>")
    }
}
