package com.example.voicechanger.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.voicechanger.extensions.isInternetAvailable

/**
 * Hears connectivity changes (ConnectivityManager.CONNECTIVITY_ACTION) and tells the listener
 * whether mobile data or Wi-Fi is connected.
 */
class NetworkChangeReceiver(private val networkStateListener: NetworkStateListener) : BroadcastReceiver() {

    interface NetworkStateListener {
        fun onInternetAvailable()
        fun onOffline()
    }

    /**
     * The intent is not read. Each broadcast re-checks the current state, so the listener may hear
     * the same state more than once.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (context.isInternetAvailable()) {
            networkStateListener.onInternetAvailable()
        } else {
            networkStateListener.onOffline()
        }
    }
}
