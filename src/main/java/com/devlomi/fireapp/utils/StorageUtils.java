package com.devlomi.fireapp.utils;

import java.io.File;

/** Files in the app's folder, by message type: 2 image, 5 video, 9 audio file, 11 voice. */
public class StorageUtils {
    private static File folder(String name) {
        File folder = new File(MyApp.getContext().getFilesDir(), name);
        folder.mkdirs();
        return folder;
    }

    private static String extension(int type) {
        return type == 2 || type == 1 ? ".jpg" : type == 5 ? ".mp4" : type == 11 ? ".wav" : ".audio";
    }

    public static File createFile(int type) {
        return new File(folder("media"), System.currentTimeMillis() + "_" + type + extension(type));
    }

    /** Where a status's media is kept: 1 image, 2 video. */
    public static File getStatusFile(String statusId, int type) {
        return new File(folder("status"), statusId + (type == 2 ? ".mp4" : ".jpg"));
    }
}
