/*
 * Pairs a string resource id with a drawable resource id for one interest.
 */
package com.example.voicechanger.database.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Interests(
    @StringRes
    var name: Int,
    @DrawableRes
    var iconRs: Int
)
