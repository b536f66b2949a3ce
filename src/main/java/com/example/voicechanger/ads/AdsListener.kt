/*
 * Callbacks an ad display reports back through: dismissal and waiting for an ad.
 */
package com.example.voicechanger.ads

interface AdsListener {
    fun onAdDismissed()
    fun onWaitAds()
}
