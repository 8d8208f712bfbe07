package h.k.a

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.util.EnumSet

/** Stand-in for the gallery picker library's media types. */
enum class b(val mimeType: String) {
    MP4("video/mp4"), THREEGPP("video/3gpp"), THREEGPP2("video/3gpp2"), JPEG("image/jpeg"), BMP("image/bmp"), PNG("image/png"), GIF("image/gif");

    companion object {
        @JvmStatic
        fun l(first: b, vararg others: b): Set<b> = EnumSet.of(first, *others)
    }
}

/** Stand-in for the gallery picker library's request: b(code) hands it to Android's own picker; the settings of the library's own grid (a, f, g, c) have no use there. */
class k_2 internal constructor(private val activity: Activity, private val types: Set<b>) {
    private var maxSelectable = 1

    fun a(countable: Boolean) {}

    fun d(maxSelectable: Int) {
        this.maxSelectable = maxSelectable
    }

    fun f(orientation: Int) {}

    fun g(scale: Float) {}

    fun c(engine: h.k.a.l.b.a) {}

    fun b(requestCode: Int) = activity.startActivityForResult(
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, types.map { it.mimeType }.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable != 1), requestCode
    )
}

/** Stand-in for the gallery picker library: picks through Android's own picker and gives back file paths (content is copied to the cache). */
class a private constructor(private val activity: Activity) {
    fun a(types: Set<b>) = k_2(activity, types)

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun c(activity: Activity): a {
            context = activity.applicationContext
            return a(activity)
        }

        @JvmStatic
        fun f(data: Intent): List<String> {
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            return uris.map { if (it.scheme == "file") it.path!! else copy(it) }
        }

        private fun copy(uri: Uri): String {
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
            val file = File(context.cacheDir, "${System.nanoTime()}.$extension")
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            return file.path
        }
    }
}
