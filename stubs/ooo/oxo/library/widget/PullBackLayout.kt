/*
 * Nothing moves here: the child stays in place and only the callback hears the drag, while the
 * library's layout drags its child with the finger.
 */
package ooo.oxo.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/** Stand-in for the pull-back library: dragging down reports its progress; on release the callback hears onPullRelease() and then onPullComplete() past the dismiss point or onPullCancel() below it. */
class PullBackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface Callback {
        fun onPull(progress: Float)

        fun onPullRelease()

        fun onPullComplete()

        fun onPullCancel()
    }

    private lateinit var callback: Callback
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var progress = 0f

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downY = event.y
        return event.actionMasked == MotionEvent.ACTION_MOVE && event.y - downY > touchSlop
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                progress = ((event.y - downY) / maxOf(1, height)).coerceIn(0f, 1f)
                callback.onPull(progress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                callback.onPullRelease()
                if (progress >= 0.2f) callback.onPullComplete() else callback.onPullCancel()
                progress = 0f
            }
        }
        return true
    }
}
