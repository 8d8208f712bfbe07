package ooo.oxo.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/** Stand-in for the pull-back library: dragging down reports its progress; on release the callback hears D() and then a() past the dismiss point or r() below it. */
class PullBackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface b {
        fun h(progress: Float)

        fun D()

        fun a()

        fun r()
    }

    private lateinit var callback: b
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var progress = 0f

    fun setCallback(callback: b) {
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
                callback.h(progress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                callback.D()
                if (progress >= 0.2f) callback.a() else callback.r()
                progress = 0f
            }
        }
        return true
    }
}
