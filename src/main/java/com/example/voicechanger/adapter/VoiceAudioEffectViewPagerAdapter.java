/*
 * Two-tab pager for the audio effects screen: position 0 is the change-voice fragment and position
 * 1 the ambient-sound fragment, so getItem, getPageTitle and getCount must agree on this order.
 */
package com.example.voicechanger.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.voicechanger.R;
import com.example.voicechanger.screen.open_audio.AmbientSoundAudioFragment;
import com.example.voicechanger.screen.open_audio.ChangeVoiceAudioFragment;

public class VoiceAudioEffectViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public VoiceAudioEffectViewPagerAdapter(FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls back to the change-voice tab, though with getCount
        // at 2 the pager asks only for 0 and 1. Each call builds a new fragment, which
        // FragmentPagerAdapter requests only when none is held for that position.
        switch (position) {
            case 0:
                return new ChangeVoiceAudioFragment();
            case 1:
                return new AmbientSoundAudioFragment();
        }
        return new ChangeVoiceAudioFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order and fallback as getItem.
        switch (position) {
            case 0:
                return context.getString(R.string.txt_change_voice);
            case 1:
                return context.getString(R.string.txt_ambient_sound);
        }
        return context.getString(R.string.txt_change_voice);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
