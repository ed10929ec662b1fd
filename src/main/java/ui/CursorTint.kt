/*
 * Tints an EditText's text cursor with a drawable resource and a color. On Android Q and later it
 * sets a tinted copy through the public textCursorDrawable property. Below Q it reaches the
 * TextView's private editor by reflection and replaces its cursor drawables with a color-filtered
 * drawable.
 */
package ui

import android.graphics.PorterDuff
import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

object CursorTint {

    fun tintCursor(
        editText: EditText,
        resId: Int,
        color: Int
    ) {
        // Returns without any change when the resource can't be loaded.
        val drawable = ResourcesCompat.getDrawable(editText.context.resources, resId, editText.context.theme) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Mutating keeps the tint from reaching other drawables that share the same cached
            // resource state.
            val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(wrappedDrawable, color)
            editText.textCursorDrawable = wrappedDrawable
        } else {
            // Any reflection failure, such as a field that doesn't exist on the device, is
            // swallowed and the cursor keeps its default look.
            try {
                // Get the cursor resource id
                TextView::class.java.getDeclaredField("mCursorDrawableRes").isAccessible = true
                // Get the editor
                var field = TextView::class.java.getDeclaredField("mEditor")
                field.isAccessible = true
                val editor = field[editText]
                val clazz: Class<*> = editor.javaClass

                // Change the drawable
                val filteredDrawable = drawable.apply {
                    setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
                // The same filtered drawable fills both slots of the array stored in the editor's
                // cursor field.
                val cursorDrawable = arrayOf(filteredDrawable, filteredDrawable)
                field = clazz.getDeclaredField("mCursorDrawable")
                field.isAccessible = true
                field[editor] = cursorDrawable
            } catch (ignored: Exception) {
            }
        }
    }
}
