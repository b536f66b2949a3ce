/*
 * Provides one process-wide list of interest entries, each pairing a string resource with a
 * drawable resource.
 */
package com.example.voicechanger.database.model

import com.example.voicechanger.R

object InterestData {
    /**
     * Built once, on first access, by lazy; every later read returns the same mutable ArrayList,
     * so a change made by one caller is seen by all.
     */
    val interestList : ArrayList<Interests>
            by lazy {
                arrayListOf(
                    Interests(R.string.txt_robotic, R.drawable.interest_robotic),
                    Interests(R.string.txt_animal, R.drawable.interest_animal),
                    Interests(R.string.txt_fantasy, R.drawable.interest_fantasy),
                    Interests(R.string.txt_anime, R.drawable.interest_anime),
                    Interests(R.string.txt_classic, R.drawable.interest_classic),
                    Interests(R.string.txt_monster, R.drawable.interest_monster),
                    Interests(R.string.txt_sound_effect, R.drawable.interest_sound_effect),
                )
            }
}
