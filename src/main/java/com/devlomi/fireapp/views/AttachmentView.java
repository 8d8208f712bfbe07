/*
 * Once inflated, each child's click hides this view and then passes that child's id to the stored
 * listener, if any. show and hide only switch visibility and ignore the anchor; isShowing reports
 * VISIBLE.
 */
package com.devlomi.fireapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The attachment choices, its children: a click hides it and reports the child's id. */
public class AttachmentView extends LinearLayout {
    public interface OnAttachmentClickListener {
        void onAttachmentClick(int id);
    }

    private OnAttachmentClickListener listener;

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Handlers are set here, after inflation, so only children present in the XML get them;
        // views added later are not wired.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(v -> {
                hide(v);
                if (listener != null) listener.onAttachmentClick(v.getId());
            });
    }

    public void setOnAttachmentClick(OnAttachmentClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        setVisibility(VISIBLE);
    }

    public void hide(View anchor) {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
