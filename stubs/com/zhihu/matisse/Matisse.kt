package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.zhihu.matisse.engine.impl.GlideEngine
import java.io.File
import java.util.EnumSet

/** Stand-in for the gallery picker library's media types. */
enum class MimeType(val mimeType: String) {
    MP4("video/mp4"), THREEGPP("video/3gpp"), THREEGPP2("video/3gpp2"), JPEG("image/jpeg"), BMP("image/bmp"), PNG("image/png"), GIF("image/gif");

    companion object {
        @JvmStatic
        fun of(first: MimeType, vararg others: MimeType): Set<MimeType> = EnumSet.of(first, *others)
    }
}

/** Stand-in for the gallery picker library's request: forResult(code) hands it to Android's own picker; the settings of the library's own grid have no use there. */
class SelectionCreator internal constructor(private val activity: Activity, private val types: Set<MimeType>) {
    private var maxSelectable = 1

    fun countable(countable: Boolean) {}

    fun maxSelectable(maxSelectable: Int) {
        this.maxSelectable = maxSelectable
    }

    fun restrictOrientation(orientation: Int) {}

    fun thumbnailScale(scale: Float) {}

    fun imageEngine(engine: GlideEngine) {}

    fun forResult(requestCode: Int) = activity.startActivityForResult(
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, types.map { it.mimeType }.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable != 1), requestCode
    )
}

/** Stand-in for the gallery picker library: picks through Android's own picker and gives back file paths (content is copied to the cache). */
class Matisse private constructor(private val activity: Activity) {
    fun choose(types: Set<MimeType>) = SelectionCreator(activity, types)

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun from(activity: Activity): Matisse {
            context = activity.applicationContext
            return Matisse(activity)
        }

        @JvmStatic
        fun obtainPathResult(data: Intent): List<String> {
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
