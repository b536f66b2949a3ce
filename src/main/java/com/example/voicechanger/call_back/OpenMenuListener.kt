/*
 * Asks the listener to open a menu for one media item.
 */
package com.example.voicechanger.call_back

import com.example.voicechanger.database.model.Media

interface OpenMenuListener {
    fun openMenu(media: Media)

}
