package com.devlomi.fireapp.utils

import android.content.Context
import android.net.Uri

object AudioFileUtils {
    /** Copies a picked audio into the app's folder: its path and formatted length, or null when it can't be read. */
    @JvmStatic
    fun getAudioInfo(context: Context, uri: Uri): Array<String>? = try {
        val file = StorageUtils.createFile(9)
        FileUtils.copy(context.contentResolver.openInputStream(uri), file)
        arrayOf(file.path, DurationFormatter.formatDuration(FileUtils.getMediaDuration(context, Uri.fromFile(file))))
    } catch (e: Exception) {
        null
    }
}
