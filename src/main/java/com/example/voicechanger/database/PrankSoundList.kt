/*
 * Process-wide mutable holder for a list of prank sound details, empty at start.
 */
package com.example.voicechanger.database

import com.example.voicechanger.database.model.PrankSound

object PrankSoundList {

    var listPrankSoundDetail: ArrayList<PrankSound> = ArrayList()

}
