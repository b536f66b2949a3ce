/*
 * Notifies of page changes in a view pager and of tab selections.
 */
package com.example.voicechanger.call_back

import com.google.android.material.tabs.TabLayout

interface OnPageSelectedChange {
    fun onPageViewPagerChange(position: Int)
    fun onTabSelected(tab: TabLayout.Tab)
}
