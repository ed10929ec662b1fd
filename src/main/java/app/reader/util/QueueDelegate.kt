/*
 * Property delegate that caps a Queue's size, removing elements from its head whenever the
 * property is read or assigned.
 */
package app.reader.util

import java.util.Queue
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> limitedQueue(defaultValue: Queue<T>, limit: Int): ReadWriteProperty<Any?, Queue<T>> =
    object : ReadWriteProperty<Any?, Queue<T>> {

        private var queue: Queue<T> = defaultValue

        // With limit 3 and five queued elements, two head elements are removed and printed.
        // Elements added directly to a returned queue stay until the next access.
        private fun trim() {
            while (queue.size > limit)
                println("dequeLimiter removed " + queue.remove())
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): Queue<T> =
            queue.also { trim() }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Queue<T>) {
            queue = value
            trim()
        }
    }
