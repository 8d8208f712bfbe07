package o.b.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the permission helper library: a() asks for the manifest's permissions still missing, with the given request code, at most maxAsks times. */
public class a {
    private final Activity activity;
    private final int requestCode;
    private int asksLeft;

    public a(Activity activity, int requestCode, int maxAsks) {
        this.activity = activity;
        this.requestCode = requestCode;
        asksLeft = maxAsks;
    }

    public void a() {
        List<String> missing = new ArrayList<>();
        try {
            for (String permission : activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (missing.isEmpty() || asksLeft-- <= 0) return;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
}
