/*
 * Wraps a title string resource id that defaults to R.string.txt_basic.
 */
package com.example.voicechanger.database.model

import androidx.annotation.StringRes
import com.example.voicechanger.R

data class TitleVoiceGroup(
    @StringRes
    val txtTitle : Int = R.string.txt_basic
)
