package h.k.a;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

/** Stand-in for the gallery picker library's request: b(code) hands it to Android's own picker. */
public class k_2 {
    private final Activity activity;
    private final Set<b> types;
    private int maxSelectable = 1;

    k_2(Activity activity, Set<b> types) {
        this.activity = activity;
        this.types = types;
    }

    /** Numbered selection: Android's picker has none. */
    public void a(boolean countable) {
    }

    public void d(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    /** Screen orientation of the library's own screen: Android's picker keeps its own. */
    public void f(int orientation) {
    }

    /** Thumbnail scale of the library's own grid: Android's picker keeps its own. */
    public void g(float scale) {
    }

    /** Image loader of the library's own grid: Android's picker needs none. */
    public void c(h.k.a.l.b.a engine) {
    }

    public void b(int requestCode) {
        String[] mimeTypes = new String[types.size()];
        int i = 0;
        for (b type : types) mimeTypes[i++] = type.mimeType;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable != 1), requestCode);
    }
}
