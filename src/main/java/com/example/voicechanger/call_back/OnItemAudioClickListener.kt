/*
 * Callback that passes the path of a clicked audio item.
 */
package com.example.voicechanger.call_back

interface OnItemAudioClickListener {
    fun onItemClickAudio(path : String)
}
