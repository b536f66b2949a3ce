/*
 * Describes one audio item by title, path and duration; as a plain Serializable class, its
 * equality is by reference.
 */
package com.example.voicechanger.database.model

import java.io.Serializable

class Media(
    val title : String = "",
    val path : String = "",
    val duration : Long = 0,
    val categoryStudio : Int = 1,
    val durationFormat : String = "",
    val lengthFormat : String = ""
) : Serializable
