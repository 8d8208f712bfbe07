package com.wafflecopter.multicontactpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract.CommonDataKinds.Phone

/** Stand-in for the contact picker library: picks a contact's number through Android's own picker. */
object MultiContactPicker {
    private lateinit var context: Context

    /** A picked contact. */
    class ContactResult(val name: String?, val numbers: List<String>)

    /** The picker's builder; the colours are those of the library's own screen. */
    class Builder(private val activity: Activity) {
        init {
            context = activity.applicationContext
        }

        fun handleColor(color: Int) {}

        fun bubbleColor(color: Int) {}

        fun showPickerForResult(requestCode: Int) = activity.startActivityForResult(Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), requestCode)
    }

    @JvmStatic
    fun obtainResult(data: Intent): List<ContactResult> = context.contentResolver.query(data.data!!, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)
        ?.use { cursor -> generateSequence { if (cursor.moveToNext()) ContactResult(cursor.getString(0), listOf(cursor.getString(1))) else null }.toList() }
        ?: listOf()
}
