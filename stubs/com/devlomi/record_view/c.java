package com.devlomi.record_view;

/** Stand-in for the record-view library's listener of the end of the cancel animation. */
public interface c {
    void a();
}
