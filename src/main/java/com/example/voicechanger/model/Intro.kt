/*
 * Mutable holder of three Int values, with data-class equality and copy.
 */
package com.example.voicechanger.model

data class Intro (
    var image: Int,
    var title: Int,
    var des: Int,
)
