/*
 * Callbacks for the selection layout: delete, share, select or clear all, and show or hide.
 */
package com.example.voicechanger.call_back

interface OnClickSelectLayoutListener {
    fun onDelete()
    fun onShare()
    fun selectAll()
    fun unSelectAll()
    fun onHideLayout()
    fun onShowLayout()
}
