/*
 * Gives a ViewPager2 two fixed fragment pages: VoiceEffectFragment at position 0 and
 * AmbientSoundFragment at 1. A new fragment is built each time createFragment is called.
 */
package com.example.voicechanger.adapter.viewpager_adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.voicechanger.screen.open_audio.AmbientSoundFragment
import com.example.voicechanger.screen.open_audio.VoiceEffectFragment

class VoiceEffectViewPager2Adapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(
        fragmentManager,
        lifecycle
    ) {
    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        // Any position other than 1 yields VoiceEffectFragment; with a count of 2, only 0 and 1
        // are requested.
        return when (position) {
            0 -> VoiceEffectFragment()
            1 -> AmbientSoundFragment()
            else -> VoiceEffectFragment()
        }
    }

}
