package com.example.voicechanger.call_back

/**
 * Passes the position of the clicked item.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int)
}
