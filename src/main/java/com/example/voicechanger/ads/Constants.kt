/*
 * Holds app-wide constants and mutable settings in one singleton. These are preference and intent
 * keys, permission request codes, analytics event names and ad format names, plus var fields that
 * any code can read or reassign at runtime, such as shared media lists, limits and home screen
 * positions.
 */
package com.example.voicechanger.ads

import com.example.voicechanger.database.model.Media
import com.example.voicechanger.database.model.Voice

object Constants {
    const val IS_OPENED_INTRO = "IS_OPENED_INTRO"
    const val IS_OPENED_PERMISSION = "IS_OPENED_PERMISSION"
    const val IS_OPENED_LANGUAGE = "IS_OPENED_LANGUAGE"
    const val IS_OPENED_WELCOME = "IS_OPENED_WELCOME"


    const val IS_SET_LANG = "isSetLang"
    const val KEY_LANG = "keyLang"
    const val FIRST_LAUNCH = "FIRST_LAUNCH"
    const val KEY_IS_RATING = "KEY_IS_RATING"
    const val KEY_FLAG = "KEY_FLAG"
    const val IS_SET_LANGUAGE = "IS_SET_LANGUAGE"

    const val PRANK_SOUND = "PRANK_SOUND"
    const val PRANK_SOUND_ID = "PRANK_SOUND_ID"
    const val PRANK_SOUND_POSITION = "PRANK_SOUND_POSITION"
    const val SWIPE_SOUND = "SWIPE_SOUND"
    const val TIMES_USE_PRANK_SOUND = "TIMES_USE_PRANK_SOUND"

    const val EDIT_ADD_NOTE = 10

    /**
     * Request codes 144, 414 and 441 differ, so a result callback can tell storage, audio and
     * video requests apart.
     */
    const val CODE_REQUEST_STORAGE = 144
    const val CODE_REQUEST_AUDIO = 414
    const val CODE_REQUEST_VIDEO = 441
    const val PERMISSION_STORAGE_NUMBER = 1
    const val PERMISSION_AUDIO_NUMBER = 2
    const val PERMISSION_VIDEO_NUMBER = 3

    const val REQUEST_PERMISSION = 1
    const val WRITE_SETTING = 9999
    const val EVENT_CLICK = "event_click"
    const val EVENT_SCROLL = "event_scroll"
    const val EVENT_SWIPE = "event_swipe"

    const val ENABLE_ADS = "ENABLE_ADS"

    // ad format identifiers
    const val BANNER = "banner"
    const val COLLAPSIBLE_BANNER = "collapsible_banner"
    const val INTER = "inter"
    const val NATIVE = "native"
    const val OPEN = "open"
    const val REWARD = "reward"
    const val REWARD_INTER = "reward_inter"
    /**
     * Int tags for ad types, kept distinct from each other: 0 for open and 1 for interstitial.
     */
    const val TYPE_ADS_OPEN = 0
    const val TYPE_ADS_INTER = 1

    const val VALUE = "VALUE"
    const val numberColumnsGridLayoutVoice = 3
    /**
     * These media lists live for the whole process in this object, and they start empty. Every
     * screen that reads them sees any change another screen makes.
     */
    var mListAllAudio: ArrayList<Media> = ArrayList()
    var mListAllVideo: ArrayList<Media> = ArrayList()
    /**
     * Typed as read-only List, so callers replace these voice lists by assignment rather than
     * adding to them in place.
     */
    var mListAllVoice: List<Voice> = ArrayList<Voice>()
    var mListAllAmbientSound: List<Voice> = ArrayList<Voice>()

    const val PACKAGE = "package"
    const val APP_NAME = "VoiceChanger"

    /**
     * Declared var, unlike the const keys above, so these values can be overwritten at runtime and
     * every later read sees the new value.
     */
    var MAX_TIME_AT_SPLASH = 8000L

    var CURRENT_VERSION_CODE = 10L
    var MINIMUM_VERSION_CODE = 9L

    var IS_SHOW_RATE_FIRST_BACK = true

    var IS_SET_PERMISSIONS_SCREEN_BEFORE_INTRO = true

    var BASE_URL_HOST = "https://app-host.example/app/"

    var ALWAYS_SHOW_PERMISSION_AND_INTRO = false

    var FREE_TIME_USE_VOICE_EFFECT = 3

    var SHOW_BUTTON_GRADIENT_IN_EFFECT_ACTIVITY = false

    var TIMES_APPLIED_TO_SHOW_RATING = 2

    var DEEP_LINK_SHARE = "https://share-link.example/"

    var TIMES_USE_SAVE_VOICE_TO_SHOW_SHARE_DIALOG = 3

    var IS_SHOW_ADS_NATIVE_SMALL_IN_HOME = false

    // item positions on the home screen
    var POSITION_FEATURE_RECORD = 1
    var POSITION_FEATURE_SOUND_EFFECT = 2
    var POSITION_FEATURE_MY_WORKS = 3
    var POSITION_ADS_NATIVE_HOME_NEW = 4
    var POSITION_FEATURE_TEXT_TO_AUDIO = 5
    var POSITION_FEATURE_SETTINGS = 6

    var NUMBER_OF_PRANK_SOUND = 10

    var TIMES_FREE_USE_PRANK_SOUNDS = 2

    var OPTIONS_HOME_SCREEN = 0

    var isShowNewLanguageScreen = true


}
