package com.example.voicechanger.call_back

/**
 * The recorder events RecorderActivity sends to the fragment that owns the recorder.
 */
interface OnRecorderClickListener {
    fun onStartRecord()
    fun onPauseRecord()
    fun onFinishRecord()
}
