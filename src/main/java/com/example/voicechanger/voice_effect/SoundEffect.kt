package com.example.voicechanger.voice_effect

/**
 * The voice presets of VoiceEffectList; each one is rendered by the sound engine.
 */
enum class SoundEffect {
    /**
     * Each constant's ordinal follows this order, so inserting or reordering entries changes the
     * ordinals.
     */
    NORMAL, FAST, SLOW,
    MAN, WOMAN, BOY, GIRL, BABY, ROBOT,
    MINION, BEE, LION,
    CAPTAIN, HULK, KYLO, MEGA_TRON, BATMAN, START_WAR,
    GHOST, ZOMBIE, ALIEN, DEVIL, DARK, GIANT,
    CAVE, KARAOKE, UNDER_WATER, TELEPHONE, BATHROOM, THEATER,
    BASS_BOOSTER, ECHO, OLD_RADIO, BASS_SOUND, MIDRANGE, TREBLE, SPEED
}
