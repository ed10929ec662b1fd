package com.evdarix.reader.boxes.xmlwise

/** A document that can't be read as the expected XML (or JSON) structure. */
class XmlParseException(message: String?, cause: Throwable? = null) : Exception(message, cause)
