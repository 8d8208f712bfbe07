package h.k.a;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for the gallery picker library: picks through Android's own picker and gives back file paths (content is copied to the cache). */
public final class a {
    private static Context context;
    private final Activity activity;

    private a(Activity activity) {
        this.activity = activity;
    }

    public static a c(Activity activity) {
        context = activity.getApplicationContext();
        return new a(activity);
    }

    public k_2 a(Set<b> types) {
        return new k_2(activity, types);
    }

    public static List<String> f(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) paths.add("file".equals(uri.getScheme()) ? uri.getPath() : copy(uri));
        return paths;
    }

    private static String copy(Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), System.nanoTime() + "." + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
