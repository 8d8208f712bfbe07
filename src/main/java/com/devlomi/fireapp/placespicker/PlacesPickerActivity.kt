/*
 * Shows the device's most recent known location as a "lat, lng" line, and the send button returns
 * it as a Place under the "place" extra.
 */
package com.devlomi.fireapp.placespicker

import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.BaseActivity

class PlacesPickerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val locations = getSystemService(LOCATION_SERVICE) as LocationManager
        val location = try {
            // Asks every enabled provider for its last fix and keeps the newest by time; no fix at
            // all, or a missing location permission, gives null.
            locations.getProviders(true).mapNotNull { locations.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        showList(listOf(location?.let { "${it.latitude}, ${it.longitude}" } ?: getString(R.string.no_location)))
        showButton(R.string.send) {
            // With no location the screen closes without setting RESULT_OK, so the caller gets the
            // default canceled result.
            if (location != null) setResult(RESULT_OK, Intent().putExtra("place", Place(location.latitude, location.longitude)))
            finish()
        }
    }
}
