/*
 * Registers a network callback on creation; when a network with internet capability appears, it
 * saves the token if Preferences says it is not yet saved, schedules SetLastSeenJob, starts
 * NetworkService through ServiceStarter and stops, after which onDestroy unregisters the callback.
 */
package com.devlomi.fireapp.services

import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.devlomi.fireapp.job.SaveTokenJob
import com.devlomi.fireapp.job.SetLastSeenJob
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.ServiceStarter

/** Waits for a connection, then does the online start and stops. */
class InternetConnectedListener : Service() {
    private val connectivity get() = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // onAvailable runs on a ConnectivityManager thread, so the work is posted to the main
            // looper; if several networks appear, each one posts another onConnected.
            Handler(Looper.getMainLooper()).post { onConnected() }
        }
    }

    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        connectivity.registerNetworkCallback(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback)
    }

    private fun onConnected() {
        if (!Preferences.isTokenSaved()) SaveTokenJob.start(this, null)
        SetLastSeenJob.schedule(this)
        ServiceStarter.start(this)
        stopSelf()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so the callback stops firing once the service
        // is gone.
        connectivity.unregisterNetworkCallback(callback)
        super.onDestroy()
    }
}
