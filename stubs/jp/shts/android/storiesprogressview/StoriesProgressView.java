package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Stand-in for the stories progress library: one bar per story; n(i) times bar i, j() pauses, k() resumes; the listener hears n() previous, j() next, x() done. */
public class StoriesProgressView extends LinearLayout {
    public interface b {
        void n();

        void j();

        void x();
    }

    private static final int TICK = 50;
    private b listener;
    private long[] durations = new long[0];
    private int current;
    private long elapsed;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK;
            bar(current).setProgress((int) Math.min(1000, elapsed * 1000 / Math.max(1, durations[current])));
            if (elapsed < durations[current]) {
                postDelayed(this, TICK);
            } else {
                running = false;
                if (current < durations.length - 1) listener.j();
                else listener.x();
            }
        }
    };

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoriesListener(b listener) {
        this.listener = listener;
    }

    public void setStoriesCount(int count) {
        setStoriesCountWithDurations(new long[count]);
    }

    public void setStoriesCountWithDurations(long[] durations) {
        this.durations = durations;
        removeAllViews();
        for (long ignored : durations) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(1000);
            addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCurrent(int i) {
        stop();
        current = i;
        for (int k = 0; k < durations.length; k++) bar(k).setProgress(k < i ? 1000 : 0);
    }

    public void o(int i) {
        setCurrent(i);
    }

    /** (Re)starts the timer of bar i once its content is ready. */
    public void n(int i) {
        setCurrent(i);
        running = true;
        postDelayed(tick, TICK);
    }

    /** Back from story i; the first story starts again. */
    public void l(int i) {
        if (i == 0) {
            n(0);
        } else {
            stop();
            listener.n();
        }
    }

    public void m(int i) {
        stop();
        if (i < durations.length - 1) listener.j();
        else listener.x();
    }

    public void j() {
        removeCallbacks(tick);
    }

    public void k() {
        removeCallbacks(tick);
        if (running) postDelayed(tick, TICK);
    }

    public void h() {
        stop();
    }

    private void stop() {
        running = false;
        elapsed = 0;
        removeCallbacks(tick);
    }

    private ProgressBar bar(int i) {
        return (ProgressBar) getChildAt(i);
    }
}
