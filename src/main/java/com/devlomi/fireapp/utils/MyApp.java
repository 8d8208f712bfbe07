/*
 * The Application class: it keeps itself in a static field for code without a Context, and
 * installs the Google emoji set at start.
 */
package com.devlomi.fireapp.utils;

import android.app.Application;
import android.content.Context;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else can call getContext; until onCreate runs, getContext returns
        // null.
        context = this;
        EmojiManager.install(new GoogleEmojiProvider());
    }

    public static Context getContext() {
        return context;
    }
}
