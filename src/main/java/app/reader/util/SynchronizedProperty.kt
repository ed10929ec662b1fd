/*
 * Property delegate whose reads and writes each lock on the delegate object, so one delegate
 * instance serializes access to its single stored value.
 */
package app.reader.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

inline fun <T> synchronizedProperty(initialValue: T) = object : ReadWriteProperty<Any, T> {
    @Volatile
    private var value: T = initialValue

    // The lock covers each single read or write only, so a read followed by a write on the
    // property is not atomic.
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return synchronized(this) { value }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        synchronized(this) { this.value = value }
    }
}
