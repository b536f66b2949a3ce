/*
 * Supplies the two pages of a tabbed pager: a voice-change page at position 0 and an ambient-sound
 * page at position 1. Localized tab titles are read through the given Context. getItem builds a
 * new fragment on each call. Page retention follows the fragment manager and behavior flag passed
 * to the super constructor.
 */
package com.example.voicechanger.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.voicechanger.R;
import com.example.voicechanger.screen.open_audio.AmbientSoundFragment;
import com.example.voicechanger.screen.open_audio.VoiceEffectFragment;

public class VoiceEffectViewPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public VoiceEffectViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions other than 1 fall back to the voice-change page, the same as position 0.
        switch (position) {
            default: return new VoiceEffectFragment();
            case 0: return new VoiceEffectFragment();
            case 1: return new AmbientSoundFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            default: return context.getString(R.string.txt_change_voice);
            case 0: return context.getString(R.string.txt_change_voice);
            case 1: return context.getString(R.string.txt_ambient_sound);

        }
    }


    @Override
    public int getCount() {
        // Adding a third page needs matching cases in getItem and getPageTitle; otherwise position
        // 2 repeats page 0 via the default branches.
        return 2;
    }
}
