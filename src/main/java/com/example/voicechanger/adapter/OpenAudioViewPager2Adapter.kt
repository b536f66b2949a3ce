/*
 * Feeds a two-page ViewPager2 whose page 0 is a TracksMediaFragment and page 1 a
 * SelectVideoFragment. FragmentStateAdapter asks createFragment only for positions below the count
 * of 2 returned here.
 */
package com.example.voicechanger.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.voicechanger.screen.open_audio.SelectVideoFragment
import com.example.voicechanger.screen.open_audio.TracksMediaFragment

class OpenAudioViewPager2Adapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> {
                return TracksMediaFragment()
            }
            1 -> {
                return SelectVideoFragment()
            }
            else -> {
                return TracksMediaFragment()
            }
        }

    }
}
