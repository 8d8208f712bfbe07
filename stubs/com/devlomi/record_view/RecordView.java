package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the record-view library: a press on the record button records; sliding left past the cancel bound cancels; under one second is too short. */
public class RecordView extends LinearLayout {
    private final Chronometer counter;
    private final TextView arrow;
    private final TextView slideText;
    private e_2 listener;
    private c basketListener;
    private float cancelBounds;
    private float downX;
    private long downTime;
    private boolean recording;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        counter = new Chronometer(context);
        arrow = new TextView(context);
        slideText = new TextView(context);
        arrow.setText("\u2039 ");
        slideText.setText(android.R.string.cancel);
        addView(counter);
        addView(arrow);
        addView(slideText);
    }

    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = cancelBounds;
    }

    public void setSlideToCancelArrowColor(int color) {
        arrow.setTextColor(color);
    }

    public void setCounterTimeColor(int color) {
        counter.setTextColor(color);
    }

    public void setSlideToCancelTextColor(int color) {
        slideText.setTextColor(color);
    }

    public void setOnRecordListener(e_2 listener) {
        this.listener = listener;
    }

    public void setOnBasketAnimationEndListener(c listener) {
        basketListener = listener;
    }

    public void onActionDown(MotionEvent event) {
        downX = event.getRawX();
        downTime = SystemClock.uptimeMillis();
        recording = true;
        counter.setBase(SystemClock.elapsedRealtime());
        counter.start();
        listener.onStart();
    }

    public void onActionMove(MotionEvent event) {
        if (recording && downX - event.getRawX() > cancelBounds) {
            recording = false;
            counter.stop();
            listener.o();
            if (basketListener != null) basketListener.a();
        }
    }

    public void onActionUp() {
        if (!recording) return;
        recording = false;
        counter.stop();
        long time = SystemClock.uptimeMillis() - downTime;
        if (time < 1000) listener.b();
        else listener.a(time);
    }
}
