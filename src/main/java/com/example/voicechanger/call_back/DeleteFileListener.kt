/*
 * Reports a delete result: success, with optional media and a type, or failure.
 */
package com.example.voicechanger.call_back

import com.example.voicechanger.database.model.Media

interface DeleteFileListener {
    fun onDeleteSuccess(media: Media? = null, typeDelete: Int)
    fun onDeleteFail()
}
