/*
 * Loads a product's summary with Gson, reading dates as yyyy-MM-dd. An absent or unreadable file
 * throws IOException, while empty or malformed JSON is reported as XmlParseException.
 */
package com.evdarix.reader.data

import com.evdarix.foundation.Product
import com.evdarix.reader.boxes.xmlwise.XmlParseException
import com.evdarix.reader.data.model.Summary
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException

/** Reads the table of contents of a product: `summary/summary.json`. */
class SummaryRepository {

    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

    @Throws(IOException::class, XmlParseException::class)
    fun get(product: Product): Summary {
        val file = File(product.uri.path, "summary/summary.json")
        try {
            // Gson returns null for an empty file, so that case becomes an error rather than a
            // null result.
            return file.reader().use { gson.fromJson(it, Summary::class.java) }
                ?: throw XmlParseException("Empty summary: $file")
        } catch (e: JsonParseException) {
            throw XmlParseException("Invalid summary: $file", e)
        }
    }
}
