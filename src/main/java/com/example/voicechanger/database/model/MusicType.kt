/*
 * Enumerates eight music style presets in a fixed declaration order.
 */
package com.example.voicechanger.database.model

enum class MusicType {
    CLASSICAL, TREBLE, HEAVY, HIPHOP, DANCE, FOLK, JAZZ, POP
}
