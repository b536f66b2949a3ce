/*
 * Click callback for a voice effect item, with its list position.
 */
package com.example.voicechanger.call_back

import com.example.voicechanger.database.model.Voice

interface OnItemVoiceEffectClickListener {
    fun onItemVoiceEffectClick(item: Voice, position: Int)
}
