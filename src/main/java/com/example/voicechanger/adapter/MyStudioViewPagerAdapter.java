package com.example.voicechanger.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.voicechanger.R;
import com.example.voicechanger.screen.my_studio.BaseMyStudioFragment;

/**
 * Two-tab pager for the studio screen: position 0 is audio, 1 is video. getItem, getPageTitle and
 * getCount must agree on this order. The tabs are the live BaseMyStudioFragment of each type: the
 * older AudioFragment and VideoFragment need the older base fragment the tree no longer has.
 */
public class MyStudioViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public MyStudioViewPagerAdapter(FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BaseMyStudioFragment("AUDIO");
            case 1:
                return new BaseMyStudioFragment("VIDEO");
        }
        // Any position outside 0..1 falls back to the audio tab rather than returning null.
        return new BaseMyStudioFragment("AUDIO");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.txt_audio);
            case 1:
                return context.getString(R.string.txt_video);
        }
        return context.getString(R.string.txt_audio);
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem and getPageTitle.
        return 2;
    }
}
