/*
 * Supplies the two pages of a tabbed pager: an audio tracks page at position 0 and a video
 * selection page at position 1. Tab titles are localized strings read through the given Context.
 * getItem builds a new fragment on each call. The fragment manager and behavior flag handed to the
 * super constructor govern how pages are kept.
 */
package com.example.voicechanger.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.voicechanger.R;
import com.example.voicechanger.screen.open_audio.SelectVideoFragment;
import com.example.voicechanger.screen.open_audio.TracksMediaFragment;

public class OpenAudioViewPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public OpenAudioViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 falls back to the audio page, just as 0 does.
        switch (position) {
            default: return new TracksMediaFragment();
            case 0: return new TracksMediaFragment();
            case 1: return new SelectVideoFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            default: return context.getString(R.string.txt_audio);
            case 0: return context.getString(R.string.txt_audio);
            case 1: return context.getString(R.string.txt_video);

        }
    }


    @Override
    public int getCount() {
        // Raising this to 3 without a new case would make position 2 a second audio page through
        // the default branch.
        return 2;
    }
}
