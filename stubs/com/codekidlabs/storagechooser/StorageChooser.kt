package com.codekidlabs.storagechooser

import android.app.Activity
import android.app.AlertDialog
import android.app.FragmentManager
import android.os.Environment

/** Stand-in for the file chooser library: a dialog listing the files under external storage; picking one calls the listener. */
class StorageChooser private constructor(activity: Activity) {
    interface OnSelectListener {
        fun onSelect(path: String)
    }

    /** The chooser's builder; settings of the library's own screen that this plain list does not need are ignored. */
    class Builder {
        private lateinit var activity: Activity

        fun withActivity(activity: Activity) {
            this.activity = activity
        }

        fun withFragmentManager(fragmentManager: FragmentManager) {}

        fun withMemoryBar(value: Boolean) {}

        fun setType(value: String) {}

        fun disableMultiSelect() {}

        fun build() = StorageChooser(activity)
    }

    private lateinit var listener: OnSelectListener
    private val root = Environment.getExternalStorageDirectory()
    private val files = root.walk().filter { it.isFile }.sorted().toList()
    private val dialog = AlertDialog.Builder(activity)
        .setItems(files.map { it.path.removePrefix("${root.path}/") }.toTypedArray()) { _, which -> listener.onSelect(files[which].path) }.create()

    fun show() = dialog.show()

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }
}
