/*
 * A latitude and longitude pair that travels in a Parcel, so it can ride in an Intent extra as
 * PlacesPickerActivity's result.
 */
package com.devlomi.fireapp.placespicker

import android.os.Parcel
import android.os.Parcelable

class Place(val latitude: Double, val longitude: Double) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<Place> {
        /**
         * Kotlin evaluates arguments left to right, so the first double read is latitude, matching
         * the write order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = Place(parcel.readDouble(), parcel.readDouble())

        override fun newArray(size: Int) = arrayOfNulls<Place>(size)
    }
}
