/*
 * Click callback for a prank sound item, with its list position.
 */
package com.example.voicechanger.call_back

import com.example.voicechanger.database.model.PrankSound

interface OnItemPrankSoundClick {
    fun onItemFeatureClick(prankSound: PrankSound, position: Int)
}
