/*
 * Groups voices under a string-resource title, with an optional adjustment voice.
 */
package com.example.voicechanger.database.model

import com.example.voicechanger.R

data class VoiceGroup(
    val groupName: Int = R.string.txt_basic,
    val lsVoice: ArrayList<Voice> = arrayListOf(),
    val voiceAdjustment: Voice? = null

)
