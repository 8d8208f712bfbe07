package o.b.a.a

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/** Stand-in for the permission helper library: a() asks for the manifest's permissions still missing, with the given request code, at most maxAsks times. */
class a(private val activity: Activity, private val requestCode: Int, private var maxAsks: Int) {
    fun a() {
        val missing = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            .orEmpty().filter { ActivityCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty() || maxAsks-- <= 0) return
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }
}
