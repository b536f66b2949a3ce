/*
 * Converts a string list to and from one delimited string, and builds remote URLs for prank sound
 * icons and audio under Constants.BASE_URL_HOST.
 */
@file:JvmName("PrankSoundKt")

package com.example.voicechanger.database.model

import android.text.TextUtils

import com.example.voicechanger.ads.Constants

/**
 * TextUtils.split treats the delimiter as a regex and returns an empty list for an empty string;
 * an item containing the delimiter splits into extra entries on a round trip.
 */
fun convertStringToArray(string : String) : ArrayList<String>{
    val delimiter = "‚‗‚"
    return ArrayList(TextUtils.split(string, delimiter).toList())
}

fun convertArrayToString(stringList : ArrayList<String>) : String {
    val delimiter = "‚‗‚"
    return TextUtils.join(delimiter, stringList.toTypedArray())
}

fun linkIcon(id: Int) : String {
    return "${Constants.BASE_URL_HOST}voicechanger/prank_sound/prank_sound_$id/icon.png"
}

fun linkIconSound(idType : Int, idDetail : Int) : String {
    return "${Constants.BASE_URL_HOST}voicechanger/prank_sound/prank_sound_${idType}/icon_sound_${idDetail}.png"
}

/**
 * For id 3 and position 2 the result is the host followed by
 * voicechanger/prank_sound/prank_sound_3/sound_2.mp3.
 */
fun linkSound(id : Int, position : Int) : String {
    return "${Constants.BASE_URL_HOST}voicechanger/prank_sound/prank_sound_$id/sound_${position}.mp3"
}

const val linkJson = "voicechanger/prank_sound/prank_sound_json.json"
