/*
 * Immutable title, path and duration record, Serializable for Java serialization.
 */
package com.example.voicechanger.model

import java.io.Serializable

class Media(
    val title: String = "",
    val path: String = "",
    val duration: Long = 0
): Serializable
