package h.a.a

import android.app.Activity
import android.app.AlertDialog
import android.app.FragmentManager
import android.os.Environment

/** Stand-in for the file chooser library: a dialog listing the files under external storage; picking one calls the listener. */
class j_2 private constructor(activity: Activity) {
    interface h_2 {
        fun a(path: String)
    }

    /** The chooser's builder; settings of the library's own screen that this plain list does not need are ignored. */
    class d {
        private lateinit var activity: Activity

        fun e(activity: Activity) {
            this.activity = activity
        }

        fun f(fragmentManager: FragmentManager) {}

        fun a(value: Boolean) {}

        fun d(value: String) {}

        fun c() {}

        fun b() = j_2(activity)
    }

    private lateinit var listener: h_2
    private val root = Environment.getExternalStorageDirectory()
    private val files = root.walk().filter { it.isFile }.sorted().toList()
    private val dialog = AlertDialog.Builder(activity)
        .setItems(files.map { it.path.removePrefix("${root.path}/") }.toTypedArray()) { _, which -> listener.a(files[which].path) }.create()

    fun k() = dialog.show()

    fun i(listener: h_2) {
        this.listener = listener
    }
}
