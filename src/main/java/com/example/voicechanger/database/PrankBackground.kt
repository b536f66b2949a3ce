/*
 * Holds an ordered list of prank background drawable ids, built once on first access. The fifteen
 * drawables appear twice in the same order, so the list has thirty entries (indexes 0 to 29), and
 * index i and index i+15 give the same image.
 */
package com.example.voicechanger.database

import com.example.voicechanger.R

object PrankBackground {
    /**
     * Kotlin's default lazy is synchronized, and the same mutable list is returned every time, so
     * changes made by one caller are seen by all later readers.
     */
    val bgPrankList: java.util.ArrayList<Int> by lazy {
        arrayListOf<Int>(
            R.drawable.bg_prank_1,
            R.drawable.bg_prank_2,
            R.drawable.bg_prank_3,
            R.drawable.bg_prank_4,
            R.drawable.bg_prank_5,
            R.drawable.bg_prank_6,
            R.drawable.bg_prank_7,
            R.drawable.bg_prank_8,
            R.drawable.bg_prank_9,
            R.drawable.bg_prank_10,
            R.drawable.bg_prank_11,
            R.drawable.bg_prank_12,
            R.drawable.bg_prank_13,
            R.drawable.bg_prank_14,
            R.drawable.bg_prank_15,
            R.drawable.bg_prank_1,
            R.drawable.bg_prank_2,
            R.drawable.bg_prank_3,
            R.drawable.bg_prank_4,
            R.drawable.bg_prank_5,
            R.drawable.bg_prank_6,
            R.drawable.bg_prank_7,
            R.drawable.bg_prank_8,
            R.drawable.bg_prank_9,
            R.drawable.bg_prank_10,
            R.drawable.bg_prank_11,
            R.drawable.bg_prank_12,
            R.drawable.bg_prank_13,
            R.drawable.bg_prank_14,
            R.drawable.bg_prank_15,
        )
    }
}
