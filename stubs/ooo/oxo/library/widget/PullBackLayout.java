package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Stand-in for the pull-back library: dragging down reports its progress; on release the callback hears D() and then a() past the dismiss point or r() below it. */
public class PullBackLayout extends FrameLayout {
    public interface b {
        void h(float progress);

        void D();

        void a();

        void r();
    }

    private static final float DISMISS_POINT = 0.2f;
    private b callback;
    private float downY;
    private float progress;
    private final int touchSlop;

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(b callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                progress = Math.max(0, Math.min(1, (event.getY() - downY) / Math.max(1, getHeight())));
                callback.h(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callback.D();
                if (progress >= DISMISS_POINT) callback.a();
                else callback.r();
                progress = 0;
                break;
        }
        return true;
    }
}
