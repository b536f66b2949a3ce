/*
 * Passes the current list of selected studio media to a listener.
 */
package com.example.voicechanger.call_back

import com.example.voicechanger.database.model.Media

interface OnItemMyStudioSelectListener {
    fun onSelectItemMedia(lsMedia: ArrayList<Media>)
}
