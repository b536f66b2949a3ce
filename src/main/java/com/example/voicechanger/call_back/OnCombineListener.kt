/*
 * Reports a combine result: the output and audio paths on success, or the input audio on failure.
 */
package com.example.voicechanger.call_back

interface OnCombineListener {
    fun onCombineSuccess(outputPath: String, audioPath: String)
    fun onCombineFailed(inputAudio: String)
}
