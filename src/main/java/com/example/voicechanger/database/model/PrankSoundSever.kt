/*
 * Holds a prank sound's id, its name and a list of sound names.
 */
package com.example.voicechanger.database.model

data class PrankSoundSever(
    var id : Int = 0,

    var name: String,
    var nameSound: ArrayList<String>
)
