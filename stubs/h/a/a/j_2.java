package h.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the file chooser library: a dialog listing the files under external storage; picking one calls the listener. */
public class j_2 {
    public interface h_2 {
        void a(String path);
    }

    /** The chooser's builder; settings of the library's own screen that this plain list does not need are ignored. */
    public static class d {
        private Activity activity;

        public void e(Activity activity) {
            this.activity = activity;
        }

        public void f(FragmentManager fragmentManager) {
        }

        public void a(boolean value) {
        }

        public void d(String value) {
        }

        public void c() {
        }

        public j_2 b() {
            return new j_2(activity);
        }
    }

    private final AlertDialog dialog;
    private h_2 listener;

    private j_2(Activity activity) {
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        collect(root, files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) names[i] = files.get(i).getPath().substring(root.getPath().length() + 1);
        dialog = new AlertDialog.Builder(activity).setItems(names, (d, which) -> listener.a(files.get(which).getPath())).create();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    public void k() {
        dialog.show();
    }

    public void i(h_2 listener) {
        this.listener = listener;
    }
}
