/*
 * Builds the two pages of the studio pager, each a BaseMyStudioFragment given a type string:
 * "AUDIO" at position 0 and "VIDEO" at position 1.
 */
package com.example.voicechanger.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.voicechanger.screen.my_studio.BaseMyStudioFragment

class MyStudioViewPager2Adapter(fragmentManager: FragmentManager, lifecycle: Lifecycle)
    : FragmentStateAdapter(fragmentManager, lifecycle){
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                BaseMyStudioFragment("AUDIO")
            }
            1 -> {
                BaseMyStudioFragment("VIDEO")
            }
            else -> {
                return BaseMyStudioFragment("AUDIO")
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
