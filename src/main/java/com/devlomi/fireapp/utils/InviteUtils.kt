/*
 * Builds a chooser for sending a plain-text invite whose string resource takes the app's package
 * name as its argument.
 */
package com.devlomi.fireapp.utils

import android.content.Context
import android.content.Intent
import com.baat.chat.wh.messenger.R

object InviteUtils {
    fun createIntent(context: Context): Intent = Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_text, context.packageName)),
        context.getString(R.string.invite)
    )
}
