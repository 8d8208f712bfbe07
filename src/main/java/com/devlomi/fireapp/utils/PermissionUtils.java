package com.devlomi.fireapp.utils;

import android.Manifest;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/** Asks for what the replies to a status need: the microphone, the camera, files, contacts and location. */
public class PermissionUtils {
    public interface Callback {
        void onResult(boolean granted);
    }

    private static ActivityResultLauncher<String[]> request;

    public static void requestPermissions(ComponentActivity activity, Callback callback) {
        request = activity.getActivityResultRegistry().register("permissions",
                new ActivityResultContracts.RequestMultiplePermissions(), result -> callback.onResult(!result.containsValue(false)));
        request.launch(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /** Drops the request, so that no result reaches a stopped screen. */
    public static void cancelPermissionRequests() {
        if (request != null) request.unregister();
        request = null;
    }
}
