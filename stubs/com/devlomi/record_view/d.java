package com.devlomi.record_view;

import android.view.View;

/** Stand-in for the record-view library's click listener of the record button when it sends. */
public interface d {
    void onClick(View v);
}
