/*
 * Callback contract handing one Int to an implementer through onVideoClick.
 */
package com.example.voicechanger.interfaces

interface RecordVideoInterface {
    fun onVideoClick(data: Int)
}
