/*
 * Builds thirteen PictureFragment pages. Each page gets its position, unchanged, as the week
 * argument, so weeks run from 0 to 12.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.AppData;
import com.rallavel.favao.fragments.PictureFragment;

public class PicturesPagerAdapter extends TabPagerAdapter
{
    public PicturesPagerAdapter(
            FragmentManager fm,
            Context applicationContext)
    {
        super(fm, applicationContext, PictureFragment.class.getName(), 13);
    }

    protected Bundle getBundle(int week)
    {
        Bundle args = new Bundle();
        args.putInt(AppData.WEEK, week);
        
        return args;
    }
    
    @Override
    public Fragment getItem(int week)
    {
        Fragment fragment = this.getRawFragment(week);
        
        // Arguments are set only before the fragment is added, since an attached fragment cannot
        // take new ones.
        if (!fragment.isAdded())
        {
            fragment.setArguments(getBundle(week));
        }
        
        return fragment;
    }
}
