/*
 * Click callbacks for studio items, split into audio and video, each given by position.
 */
package com.example.voicechanger.call_back

interface OnItemClickMyStudioListener {
    fun onClickItemAudio(pos: Int)
    fun onClickItemVideo(pos: Int)
}
