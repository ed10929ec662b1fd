/*
 * Decides, while the sheet is expanded, whether a RecyclerView's parent may intercept a drag. It
 * stores the Y position on down and after each move. An upward drag keeps the gesture in the list,
 * while a downward drag releases it to the parent only when the list's scroll offset is 0, so the
 * sheet can be pulled down. Lifting the finger releases the lock.
 */
package bottomsheet

import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Interface between [RecyclerView] and [BottomSheetBehavior]
 * Handle sheet hide when reach the top of the list
 */
class BottomSheetTouchListener(private val sheet: BottomSheetBehavior<*>) : View.OnTouchListener {

    /**
     * Kept between calls and overwritten on every down and move event.
     */
    private var lastTouchY: Float = 0f

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // In any other sheet state, every event passes through with no intercept request made.
        if (sheet.state == BottomSheetBehavior.STATE_EXPANDED && event != null) {

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = event.y
                }

                MotionEvent.ACTION_MOVE -> {

                    if (view is RecyclerView) {

                        val recyclerView: RecyclerView = view

                        val parent: ViewParent = recyclerView.parent

                        // Screen Y grows downward, so lastTouchY 400 followed by event.y 380 means
                        // the finger moved up.
                        if (lastTouchY > event.y) {

                            /* Moving up */
                            parent.requestDisallowInterceptTouchEvent(true)

                        } else {

                            /* Moving down */
                            parent.requestDisallowInterceptTouchEvent(recyclerView.computeVerticalScrollOffset() != 0)
                        }
                    }

                    // Direction is therefore measured between consecutive events, not from the
                    // down point.
                    lastTouchY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    view?.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        // Returning false leaves every event for the RecyclerView's own scroll handling.
        return false
    }
}
