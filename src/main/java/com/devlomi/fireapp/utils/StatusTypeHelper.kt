/*
 * Maps a status type to a label and an icon: 1 is a photo, 2 a video, and any other type is
 * treated as text.
 */
package com.devlomi.fireapp.utils

import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.model.realms.Status

object StatusTypeHelper {
    /**
     * Types other than 1 and 2 show their text, or "" when textStatus or its text is null.
     */
    fun getStatusLabel(status: Status): String = when (status.type) {
        1 -> MyApp.getContext().getString(R.string.photo)
        2 -> MyApp.getContext().getString(R.string.video)
        else -> status.textStatus?.text ?: ""
    }

    /** The icon of a status type, -1 for none. */
    fun getStatusIcon(type: Int) = when (type) {
        1 -> R.drawable.ic_photo_camera
        2 -> R.drawable.ic_videocam
        else -> -1
    }
}
