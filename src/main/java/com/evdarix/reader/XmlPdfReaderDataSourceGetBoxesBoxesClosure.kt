package com.evdarix.reader

import com.evdarix.onereader.data.product.Box

/** Function reference to [XmlPdfReaderDataSource.migrateBox] bound to the given receiver. */
internal class XmlPdfReaderDataSourceGetBoxesBoxesClosure(private val receiver: Any) : (Box, Any?) -> Box? {
    override fun invoke(box: Box, obj: Any?): Box? {
        return (receiver as XmlPdfReaderDataSource).migrateBox(box, obj)
    }
}
