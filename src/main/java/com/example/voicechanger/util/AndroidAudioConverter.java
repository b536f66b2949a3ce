/*
 * Declares a public class with no members of its own, only the implicit no-argument constructor.
 */
package com.example.voicechanger.util;

public class AndroidAudioConverter {
}
