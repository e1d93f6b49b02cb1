/*
 * Pager of seven pages of one fragment class, one page per day. Each page gets the selected week
 * and a day number from 1 to 7 as arguments.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.AppData;

import roboguice.RoboGuice;

public class DayPagerAdapter extends TabPagerAdapter
{
    public DayPagerAdapter(
            FragmentManager fm,
            Context applicationContext,
            String tag)
    {
        super(fm, applicationContext, tag, 7);
        RoboGuice.getInjector(applicationContext).injectMembersWithoutViews(this);
    }
    
    protected Bundle getBundle(int week, int day)
    {
        Bundle args = new Bundle();
        args.putInt(AppData.WEEK, week);
        args.putInt(AppData.DAY, day);
        
        return args;
    }
    
    @Override
    public Fragment getItem(int day)
    {
        Fragment fragment = this.getRawFragment(day);
        
        // Arguments can only be set before a fragment is attached, so pages that are already added
        // keep the ones they were given.
        if (!fragment.isAdded())
        {
            int week = _dataRepository.getSelectedWeek();
            // Page positions 0..6 become days 1..7.
            day = day + 1;
            fragment.setArguments(getBundle(week, day));
        }
        
        return fragment;
    }
}
