/*
 * Feeds a two-page ViewPager2 whose page 0 is a VoiceEffectFragment and page 1 an
 * AmbientSoundFragment. FragmentStateAdapter asks createFragment only for positions below the
 * count of 2 returned here.
 */
package com.example.voicechanger.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.voicechanger.screen.open_audio.AmbientSoundFragment
import com.example.voicechanger.screen.open_audio.VoiceEffectFragment

class VoiceEffectViewPager2Adapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> {
                return VoiceEffectFragment()
            }
            1 -> {
                return AmbientSoundFragment()
            }
            else -> {
                return VoiceEffectFragment()
            }
        }

    }
}
