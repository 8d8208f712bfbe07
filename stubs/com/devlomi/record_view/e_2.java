package com.devlomi.record_view;

/** Stand-in for the record-view library's listener: onStart, a(time) finished, b() under one second, o() cancelled. */
public interface e_2 {
    void onStart();

    void o();

    void a(long time);

    void b();
}
