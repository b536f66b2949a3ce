/*
 * Pairs one integer value with the kind of setting it applies to.
 */
package com.example.voicechanger.database.model

data class ParamsSetting(
    val valueParams : Int = 0,
    val type : TypeSettings = TypeSettings.SAMPLE_RATE
)
