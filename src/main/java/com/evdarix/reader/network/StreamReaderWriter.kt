/*
 * Converts between byte streams and strings using UTF-8. Both methods close the stream they are
 * given through use, so that stream can't be used again afterwards.
 */
package com.evdarix.reader.network

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter

class StreamReaderWriter {

    /**
     * readLine strips line terminators, and lines are appended with no separator, so "a\nb" comes
     * back as "ab".
     */
    fun read(inputStream: InputStream): String {
        val response = StringBuilder()
        BufferedReader(
            InputStreamReader(inputStream, Charsets.UTF_8)
        ).use {
            var line = it.readLine()
            while (line != null) {
                response.append(line)
                line = it.readLine()
            }
        }
        return response.toString()
    }

    fun write(outputStream: OutputStream, data: String) {
        // Closing the BufferedWriter flushes buffered characters before the underlying stream is
        // closed.
        BufferedWriter(
            OutputStreamWriter(outputStream, Charsets.UTF_8)
        ).use {
            it.write(data)
        }
    }
}
