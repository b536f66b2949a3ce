/*
 * Pairs an image drawable resource id with a title string resource id.
 */
package com.example.voicechanger.database.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Intro(
    @DrawableRes
    var image: Int,
    @StringRes
    var title: Int
)
