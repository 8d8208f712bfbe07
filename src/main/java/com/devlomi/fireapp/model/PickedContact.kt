/*
 * Parcelable so that activities can pass picked contacts in intent extras. createFromParcel must
 * read the name and then the numbers, the same order writeToParcel writes them.
 */
package com.devlomi.fireapp.model

import android.os.Parcel
import android.os.Parcelable

/** A picked contact: its name and phone numbers. */
class PickedContact(val name: String?, val numbers: ArrayList<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeStringList(numbers)
    }

    companion object CREATOR : Parcelable.Creator<PickedContact> {
        override fun createFromParcel(parcel: Parcel) = PickedContact(parcel.readString(), ArrayList<String>().also { parcel.readStringList(it) })

        override fun newArray(size: Int) = arrayOfNulls<PickedContact>(size)
    }
}
