/*
 * Callbacks for a rewarded ad: reward earned, dismissal, waiting and showing.
 */
package com.example.voicechanger.ads

interface AdsRewardListener {
    fun onUserEarnedReward()
    fun onRewardDismissed()
    fun onWaitReward()
    fun onShow()
}
