/*
 * File helpers: existence by path, video detection by extension through
 * DurationFormatter.getExtension, media length through MediaMetadataRetriever, and copying a
 * stream into a file.
 */
package com.devlomi.fireapp.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.InputStream

object FileUtils {
    @JvmStatic
    fun fileExists(path: String?) = path != null && File(path).exists()

    @JvmStatic
    fun isVideoFile(path: String) = DurationFormatter.getExtension(path) in setOf("mp4", "3gp", "3g2", "mkv", "webm")

    /** The length of a video or audio in milliseconds, 0 when unknown. */
    fun getMediaDuration(context: Context, uri: Uri): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            // A missing duration key gives 0; a value that is not a number throws
            // NumberFormatException, a RuntimeException, and also gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
        } catch (e: RuntimeException) {
            0
        } finally {
            // The retriever is released on every path, including failure.
            retriever.release()
        }
    }

    /**
     * Both streams are closed by use; a null input throws NullPointerException.
     */
    fun copy(input: InputStream?, file: File) = input!!.use { file.outputStream().use { out -> it.copyTo(out) } }
}
