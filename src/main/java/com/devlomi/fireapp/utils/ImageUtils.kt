package com.devlomi.fireapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Turns Base64 thumbnails into bitmaps and back, and blurs a bitmap by shrinking it eightfold and
 * scaling it back to its original size.
 */
object ImageUtils {
    @JvmStatic
    fun decodeThumb(thumb: String?): Bitmap? = thumb?.let { Base64.decode(it, Base64.DEFAULT) }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** Blurs by scaling down and up again. */
    @JvmStatic
    fun blur(context: Context, bitmap: Bitmap?): Bitmap? = bitmap?.let {
        // maxOf keeps each side at least 1 pixel, so a 6×400 bitmap shrinks to 1×50 instead of a
        // zero width.
        val small = Bitmap.createScaledBitmap(it, maxOf(1, it.width / 8), maxOf(1, it.height / 8), true)
        Bitmap.createScaledBitmap(small, it.width, it.height, true)
    }

    /** A small Base64 JPEG of an image or of a video's first frame, or null. */
    @Suppress("DEPRECATION")
    fun encodeThumb(path: String, isVideo: Boolean): String? {
        // Images are centre-cropped to 96×96, videos give a MINI_KIND frame; if either yields
        // null, so does the method.
        val thumb = (if (isVideo) ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
        else ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 96, 96)) ?: return null
        val out = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.JPEG, 50, out)
        // Quality 50 keeps the string small; NO_WRAP keeps it on one line, and decodeThumb reads
        // it back with DEFAULT.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
