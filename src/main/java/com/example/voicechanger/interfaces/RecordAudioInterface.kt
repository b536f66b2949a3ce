/*
 * Callback contract handing one Int to an implementer through onAudioClick.
 */
package com.example.voicechanger.interfaces

interface RecordAudioInterface {
    fun onAudioClick(data: Int)
}
