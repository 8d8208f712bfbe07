/*
 * Touches are routed by listenForRecord, which starts true: while it is set and a RecordView is
 * attached, each touch is consumed and forwarded, so the click listener does not fire. The label
 * switches between record and send through animateToState.
 */
package com.devlomi.fireapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.baat.chat.wh.messenger.R;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.RecordView;

/** The record / send button: while it listens for recording a press records through the RecordView, otherwise a click sends. */
public class AnimButton extends AppCompatButton {
    private RecordView recordView;
    private OnRecordClickListener recordClickListener;
    /**
     * Starts true, so record handling is active as soon as a RecordView is set.
     */
    private boolean listenForRecord = true;

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.record);
        // Clicks fire only when touches reach super.onTouchEvent, that is when not listening for
        // record or when no RecordView is set.
        setOnClickListener(v -> {
            if (recordClickListener != null) recordClickListener.onClick(v);
        });
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        recordClickListener = listener;
    }

    public void setListenForRecord(boolean listenForRecord) {
        this.listenForRecord = listenForRecord;
    }

    /** 1 record, 2 send. */
    public void animateToState(int state) {
        // Any state other than 2 shows the record label.
        setText(state == 2 ? R.string.send : R.string.record);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a RecordView the button behaves as a plain button, even while listening.
        if (!listenForRecord || recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordView.onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                recordView.onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the recording the same way as lifting the finger.
                recordView.onActionUp();
                break;
        }
        // Returning true for every action, including ones not handled above, keeps the whole
        // gesture on this view.
        return true;
    }
}
