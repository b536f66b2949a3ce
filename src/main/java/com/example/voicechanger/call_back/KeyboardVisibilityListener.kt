/*
 * Callback contract reporting a keyboard visibility change as one boolean.
 */
package com.example.voicechanger.call_back

interface KeyboardVisibilityListener {
    fun onKeyboardVisibilityChanged(visibility: Boolean)
}
