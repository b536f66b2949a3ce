/*
 * Two-way answer from a delete prompt: confirm or cancel.
 */
package com.example.voicechanger.call_back

interface OnDeleteClickListener {
    fun onDelete()
    fun onCancel()
}
