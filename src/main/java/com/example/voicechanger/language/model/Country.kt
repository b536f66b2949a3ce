package com.example.voicechanger.language.model

/**
 * One app language: its flag, its name and its locale code.
 */
data class Country(val icon: Int, val name: String, val locale: String)
