/*
 * Single no-argument callback; implementers decide what onDismiss does.
 */
package com.example.voicechanger.call_back

interface OnDismissTimerListener {
    fun onDismiss()
}
