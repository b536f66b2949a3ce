/*
 * Holds fixed lists of voice effects, ambient sounds and music equalizer presets. Each list is
 * built once, on first access, through a lazy delegate and then shared for the life of the
 * process. The voice effects appear twice. One list nests them by category as VoiceGroup objects,
 * and the other is flat, with a TitleVoiceGroup header before the Voice items of each category.
 * Both use the same seven categories in the same order and the same numbers. The two voice lists
 * are built from separate Voice instances, so a new effect must be added to both by hand to keep
 * them in step.
 */
package com.example.voicechanger.voice_effect

import com.example.voicechanger.R
import com.example.voicechanger.database.model.Adjustment
import com.example.voicechanger.database.model.Music
import com.example.voicechanger.database.model.MusicType
import com.example.voicechanger.database.model.TitleVoiceGroup
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.database.model.VoiceGroup

/**
 * As a Kotlin object, every caller reads the same four lists. They are mutable ArrayLists, so an
 * add, a remove or a field change made anywhere is seen by all later readers.
 */
object VoiceEffectList {

    /**
     * Built on the first read only, and the default lazy mode is synchronized, so concurrent first
     * reads still run this block once. It yields seven groups of 3, 6, 3, 6, 6, 6 and 6 voices, 36
     * in all.
     */
    val mListGroupVoice: ArrayList<VoiceGroup> by lazy{
        val speechVoice = arrayListOf<Voice>()
        // Speech voices pass no numbers after the boolean, and their twins in mListAllVoice carry
        // Adjustment(0, 0, 0, 0, 0).
        speechVoice.add(Voice(R.string.txt_normal, SoundEffect.NORMAL, R.drawable.icon_normal, false))
        speechVoice.add(Voice(R.string.txt_fast, SoundEffect.FAST, R.drawable.icon_fast, false))
        speechVoice.add(Voice(R.string.txt_slow, SoundEffect.SLOW, R.drawable.icon_slow, false))

        val basicVoices = arrayListOf<Voice>()
        // A single trailing number fills the first slot only. Man's 35 matches Adjustment(35, 0,
        // 0, 0, 0) in mListAllVoice, so the positions left out here line up with zeros there.
        basicVoices.add(Voice(R.string.txt_man, SoundEffect.MAN, R.drawable.icon_man, false, 35))
        basicVoices.add(Voice(R.string.txt_woman, SoundEffect.WOMAN, R.drawable.icon_woman, false, 75))
        basicVoices.add(Voice(R.string.txt_boy, SoundEffect.BOY, R.drawable.icon_boy, false, 40))
        basicVoices.add(Voice(R.string.txt_girl, SoundEffect.GIRL, R.drawable.icon_girl, false, 80))
        basicVoices.add(Voice(R.string.txt_baby, SoundEffect.BABY, R.drawable.icon_baby, false, 85))
        // Robot passes four numbers, 70, 70, 0, 70, matching Adjustment(70, 70, 0, 70, 0) in the
        // flat list. The values are positional, so swapping two of them changes which slot each
        // one fills.
        basicVoices.add(Voice(R.string.txt_robot, SoundEffect.ROBOT, R.drawable.icon_robot, false, 70, 70, 0, 70))


        val animalVoice = arrayListOf<Voice>()
        animalVoice.add(Voice(R.string.txt_minion, SoundEffect.MINION, R.drawable.icon_minion, false))
        // Bee must write out all five positions to reach the fifth one, giving 0, 0, 0, 0, 75 to
        // match Adjustment(0, 0, 0, 0, 75).
        animalVoice.add(Voice(R.string.txt_bee, SoundEffect.BEE, R.drawable.icon_bee, false, 0,0,0,0,75))
        animalVoice.add(Voice(R.string.txt_lion, SoundEffect.LION, R.drawable.icon_lion, false, 25,0,100,0,35))

        val heroList = arrayListOf<Voice>()
        heroList.add(Voice(R.string.txt_captain, SoundEffect.CAPTAIN, R.drawable.icon_captain, false))
        // Hulk is the only hero voice with a number, 30 in the first slot, matching Adjustment(30,
        // 0, 0, 0, 0) in the flat list.
        heroList.add(Voice(R.string.txt_hulk, SoundEffect.HULK, R.drawable.icon_hulk, false, 30))
        heroList.add(Voice(R.string.txt_kylo, SoundEffect.KYLO, R.drawable.icon_kylo, false))
        heroList.add(Voice(R.string.txt_mega_tron, SoundEffect.MEGA_TRON, R.drawable.icon_mega_tron, false))
        heroList.add(Voice(R.string.txt_bat_man, SoundEffect.BATMAN, R.drawable.icon_batman, false))
        heroList.add(Voice(R.string.txt_star_war, SoundEffect.START_WAR, R.drawable.icon_starwar, false))


        val horrorList = arrayListOf<Voice>()
        // Ghost, Dark and the animal group's Lion all use the same five values, 25, 0, 100, 0, 35,
        // so they differ only in their SoundEffect, label and icon.
        horrorList.add(Voice(R.string.txt_ghost, SoundEffect.GHOST, R.drawable.icon_ghost, false, 25,0,100,0,35))
        horrorList.add(Voice(R.string.txt_zombie, SoundEffect.ZOMBIE, R.drawable.icon_zombie, false, 20,0,0,0,30))
        horrorList.add(Voice(R.string.txt_alien, SoundEffect.ALIEN, R.drawable.icon_allien, false, 60,0,0,0,40))
        // Devil is the only horror voice with a nonzero fourth value: 35, 0, 100, 100, 0.
        horrorList.add(Voice(R.string.txt_devil, SoundEffect.DEVIL, R.drawable.icon_devil, false, 35,0,100,100,0))
        horrorList.add(Voice(R.string.txt_dark, SoundEffect.DARK, R.drawable.icon_dark, false, 25,0,100,0,35))
        horrorList.add(Voice(R.string.txt_giant, SoundEffect.GIANT, R.drawable.icon_giant, false))

        val sceneList = arrayListOf<Voice>()
        sceneList.add(Voice(R.string.txt_cave, SoundEffect.CAVE, R.drawable.icon_cave, false, 0,0,100,50,0))
        sceneList.add(Voice(R.string.txt_karaoke, SoundEffect.KARAOKE, R.drawable.ic_karaoke, false,0,50,50, 100,0))
        sceneList.add(Voice(R.string.txt_under_water, SoundEffect.UNDER_WATER, R.drawable.icon_underwater, false))
        // Telephone, Bathroom and Theater pass identical numbers, 0, 50, 0, 100, 0, so any
        // difference between them comes only from their SoundEffect value.
        sceneList.add(Voice(R.string.txt_telephone, SoundEffect.TELEPHONE, R.drawable.icon_telephone, false,0,50,0,100,0))
        sceneList.add(Voice(R.string.txt_bathroom, SoundEffect.BATHROOM, R.drawable.icon_bathroom, false,0,50,0,100,0))
        sceneList.add(Voice(R.string.txt_theater, SoundEffect.THEATER, R.drawable.icon_theater, false,0, 50,0,100,0))


        val audioList = arrayListOf<Voice>()
        audioList.add(Voice(R.string.txt_bass_booster, SoundEffect.BASS_BOOSTER, R.drawable.icon_bassbooster, false,0,100,0,50,0))
        audioList.add(Voice(R.string.txt_echo, SoundEffect.ECHO, R.drawable.icon_echo, false,0,100,0,0,0))
        audioList.add(Voice(R.string.txt_old_radio, SoundEffect.OLD_RADIO, R.drawable.icon_old_radio, false,0,100,0,0,0))
        audioList.add(Voice(R.string.txt_bass_sound, SoundEffect.BASS_SOUND, R.drawable.icon_bass_sound, false,0,100,0,0,0))
        audioList.add(Voice(R.string.txt_midrange, SoundEffect.MIDRANGE, R.drawable.icon_midrange, false,0,1000,0,0,0))
        audioList.add(Voice(R.string.txt_treble, SoundEffect.TREBLE, R.drawable.icon_treble, false))


        // The group order here sets the category order callers see. mListAllVoice repeats the same
        // order by hand, so reordering one without the other makes the two views disagree.
        val voiceGroup = arrayListOf<VoiceGroup>()
        voiceGroup.add(VoiceGroup(R.string.txt_speech, speechVoice))
        voiceGroup.add(VoiceGroup(R.string.txt_basic, basicVoices))
        voiceGroup.add(VoiceGroup(R.string.txt_animal, animalVoice))
        voiceGroup.add(VoiceGroup(R.string.txt_hero, heroList))
        voiceGroup.add(VoiceGroup(R.string.txt_horrror, horrorList))
        voiceGroup.add(VoiceGroup(R.string.txt_scene, sceneList))
        voiceGroup.add(VoiceGroup(R.string.txt_audio, audioList))

        // The lazy block's last expression is the value stored and returned on every later read.
        voiceGroup
    }


    /**
     * Typed as ArrayList<Any> because it mixes TitleVoiceGroup headers with Voice items, so
     * readers must check each element's type. It holds 43 entries: index 0 is the speech header, 1
     * to 3 its voices, 4 the basic header, and so on, ending with the audio header at 36 and its
     * voices at 37 to 42.
     */
    val mListAllVoice: ArrayList<Any> by lazy{
        val list = arrayListOf<Any>()
        // Each header sits directly before the voices of its category, so a voice's category is
        // the nearest TitleVoiceGroup before it.
        list.add(TitleVoiceGroup(R.string.txt_speech))
        // Unlike mListGroupVoice, every entry here passes an explicit Adjustment, zeros included,
        // with the same values in the same slots as its grouped twin.
        list.add(Voice(R.string.txt_normal, SoundEffect.NORMAL, R.drawable.icon_normal, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_fast, SoundEffect.FAST, R.drawable.icon_fast, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_slow, SoundEffect.SLOW, R.drawable.icon_slow, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(TitleVoiceGroup(R.string.txt_basic))
        list.add(Voice(R.string.txt_man, SoundEffect.MAN, R.drawable.icon_man, false, Adjustment(35, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_woman, SoundEffect.WOMAN, R.drawable.icon_woman, false, Adjustment(75, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_boy, SoundEffect.BOY, R.drawable.icon_boy, false, Adjustment(40, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_girl, SoundEffect.GIRL, R.drawable.icon_girl, false, Adjustment(80, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_baby, SoundEffect.BABY, R.drawable.icon_baby, false, Adjustment(85, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_robot, SoundEffect.ROBOT, R.drawable.icon_robot, false, Adjustment(70, 70, 0, 70, 0)))
        list.add(TitleVoiceGroup(R.string.txt_animal))
        list.add(Voice(R.string.txt_minion, SoundEffect.MINION, R.drawable.icon_minion, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_bee, SoundEffect.BEE, R.drawable.icon_bee, false, Adjustment(0, 0, 0, 0, 75)))
        list.add(Voice(R.string.txt_lion, SoundEffect.LION, R.drawable.icon_lion, false, Adjustment(25, 0, 100, 0, 35)))
        list.add(TitleVoiceGroup(R.string.txt_hero))
        list.add(Voice(R.string.txt_captain, SoundEffect.CAPTAIN, R.drawable.icon_captain, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_hulk, SoundEffect.HULK, R.drawable.icon_hulk, false, Adjustment(30, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_kylo, SoundEffect.KYLO, R.drawable.icon_kylo, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_mega_tron, SoundEffect.MEGA_TRON, R.drawable.icon_mega_tron, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_bat_man, SoundEffect.BATMAN, R.drawable.icon_batman, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_star_war, SoundEffect.START_WAR, R.drawable.icon_starwar, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(TitleVoiceGroup(R.string.txt_horrror))
        list.add(Voice(R.string.txt_ghost, SoundEffect.GHOST, R.drawable.icon_ghost, false, Adjustment(25, 0, 100, 0, 35)))
        list.add(Voice(R.string.txt_zombie, SoundEffect.ZOMBIE, R.drawable.icon_zombie, false, Adjustment(20, 0, 0, 0, 30)))
        list.add(Voice(R.string.txt_alien, SoundEffect.ALIEN, R.drawable.icon_allien, false, Adjustment(60, 0, 0, 0, 40)))
        list.add(Voice(R.string.txt_devil, SoundEffect.DEVIL, R.drawable.icon_devil, false, Adjustment(35, 0, 100, 100, 0)))
        list.add(Voice(R.string.txt_dark, SoundEffect.DARK, R.drawable.icon_dark, false, Adjustment(25, 0, 100, 0, 35)))
        list.add(Voice(R.string.txt_giant, SoundEffect.GIANT, R.drawable.icon_giant, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(TitleVoiceGroup(R.string.txt_scene))
        list.add(Voice(R.string.txt_cave, SoundEffect.CAVE, R.drawable.icon_cave, false, Adjustment(0, 0, 100, 50, 0)))
        list.add(Voice(R.string.txt_karaoke, SoundEffect.KARAOKE, R.drawable.ic_karaoke, false, Adjustment(0, 50, 50, 100, 0)))
        list.add(Voice(R.string.txt_under_water, SoundEffect.UNDER_WATER, R.drawable.icon_underwater, false, Adjustment(0, 0, 0, 0, 0)))
        list.add(Voice(R.string.txt_telephone, SoundEffect.TELEPHONE, R.drawable.icon_telephone, false, Adjustment(0, 50, 0, 100, 0)))
        list.add(Voice(R.string.txt_bathroom, SoundEffect.BATHROOM, R.drawable.icon_bathroom, false, Adjustment(0, 50, 0, 100, 0)))
        list.add(Voice(R.string.txt_theater, SoundEffect.THEATER, R.drawable.icon_theater, false, Adjustment(0, 50, 0, 100, 0)))
        list.add(TitleVoiceGroup(R.string.txt_audio))
        // Bass booster here carries Adjustment(0, 100, 0, 50, 0), the same values its entry in
        // mListGroupVoice passes as 0,100,0,50,0.
        list.add(Voice(R.string.txt_bass_booster, SoundEffect.BASS_BOOSTER, R.drawable.icon_bassbooster, false, Adjustment(0, 100, 0, 50, 0)))
        // Echo, Old radio and Bass sound all carry Adjustment(0, 100, 0, 0, 0), here and in the
        // grouped list.
        list.add(Voice(R.string.txt_echo, SoundEffect.ECHO, R.drawable.icon_echo, false, Adjustment(0, 100, 0, 0, 0)))
        list.add(Voice(R.string.txt_old_radio, SoundEffect.OLD_RADIO, R.drawable.icon_old_radio, false, Adjustment(0, 100, 0, 0, 0)))
        list.add(Voice(R.string.txt_bass_sound, SoundEffect.BASS_SOUND, R.drawable.icon_bass_sound, false, Adjustment(0, 100, 0, 0, 0)))
        list.add(Voice(R.string.txt_midrange, SoundEffect.MIDRANGE, R.drawable.icon_midrange, false, Adjustment(0, 1000, 0, 0, 0)))
        // Treble is the only audio entry with an all-zero Adjustment, matching its grouped entry
        // that passes no numbers.
        list.add(Voice(R.string.txt_treble, SoundEffect.TREBLE, R.drawable.icon_treble, false, Adjustment(0, 0, 0, 0, 0)))

        list
    }

    /**
     * Ambient sounds use a Voice constructor with no SoundEffect. Each of the 18 entries passes a
     * label, an icon, a boolean and one number between 50 and 90.
     */
    val mListAmbientSound: ArrayList<Voice> by lazy{
        val list = arrayListOf<Voice>()
        // The first entry uses the txt_none label with the normal voice icon, and still carries 80
        // like the sounds after it.
        list.add(Voice(R.string.txt_none, R.drawable.icon_normal, false, 80))
        list.add(Voice(R.string.txt_sea, R.drawable.icon_sea, false, 80))
        list.add(Voice(R.string.txt_heavy_rain, R.drawable.icon_heavyrain, false, 70))
        list.add(Voice(R.string.txt_strong_wind, R.drawable.icon_strong_wind, false, 90))
        list.add(Voice(R.string.txt_summer_night, R.drawable.icon_night, false, 80))
        list.add(Voice(R.string.txt_children_playing, R.drawable.icon_childrenplaying, false, 50))
        // Bar noise and Fireworks, on the next line, are the only entries whose boolean is true.
        list.add(Voice(R.string.txt_bar_noise, R.drawable.icon_bar_noise, true, 70))
        list.add(Voice(R.string.txt_fireworks, R.drawable.icon_fireworks, true, 80))
        list.add(Voice(R.string.txt_noisy_street, R.drawable.icon_street, false, 80))
        list.add(Voice(R.string.txt_bird, R.drawable.icon_bird, false, 60))
        list.add(Voice(R.string.txt_train, R.drawable.icon_train, false, 60))
        list.add(Voice(R.string.txt_alarm, R.drawable.icon_alarm, false, 50))
        list.add(Voice(R.string.txt_snow_moutain, R.drawable.icon_snow_mountain, false, 80))
        list.add(Voice(R.string.txt_meditation, R.drawable.icon_meditation, false, 90))
        list.add(Voice(R.string.txt_night_forest, R.drawable.icon_night_forest, false, 90))
        list.add(Voice(R.string.txt_fishing_village, R.drawable.icon_fishing_village, false, 70))
        list.add(Voice(R.string.txt_village, R.drawable.icon_village, false, 80))
        list.add(Voice(R.string.txt_meadow, R.drawable.icon_meadow, false, 80))

        list
    }

    /**
     * Eight equalizer presets, each pairing a display name with a MusicType. The names are plain
     * string literals, not string resources as in the other lists, so they stay the same whatever
     * the device language.
     */
    val mListMusicEqualizer: ArrayList<Music> by lazy{
        val list = arrayListOf<Music>()
        list.add(Music("Classical", MusicType.CLASSICAL))
        list.add(Music("Treble", MusicType.TREBLE))
        list.add(Music("Heavy", MusicType.HEAVY))
        list.add(Music("Hip Hop", MusicType.HIPHOP))
        list.add(Music("Dance", MusicType.DANCE))
        list.add(Music("Folk", MusicType.FOLK))
        list.add(Music("Jazz", MusicType.JAZZ))
        list.add(Music("Pop", MusicType.POP))
        // The list order sets the order the presets come in, and a new MusicType value needs its
        // own line here to be included.
        list
    }
}
