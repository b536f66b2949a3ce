/*
 * Click callback for an audio item, passing its path and duration.
 */
package com.example.voicechanger.call_back

interface OnItemMediaClickListener {
    fun onItemClickAudio(path: String, duration: Long)
}
