/*
 * Start and stop notifications for a video recording.
 */
package com.example.voicechanger.call_back

interface VideoRecorderEvent {
    fun onStartRecording()
    fun onStopRecording()
}
