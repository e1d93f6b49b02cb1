/*
 * Day pager for MeasurementFragment pages. When the selected week is 1, it adds an eighth page and
 * numbers the days from 0 instead of 1.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.fragments.MeasurementFragment;

import roboguice.fragment.RoboFragment;

public class MeasurementsPagerAdapter extends DayPagerAdapter
{
    public MeasurementsPagerAdapter(
            FragmentManager fm,
            Context applicationContext)
    {
        super(fm, applicationContext, MeasurementFragment.class.getName());
        
        int selectedWeek = _dataRepository.getSelectedWeek();
        // The week is read once here, so the page count follows the week selected when the adapter
        // was built.
        if (selectedWeek == 1)
        {
            _fragments.add(
                RoboFragment.instantiate(
                    applicationContext,
                    MeasurementFragment.class.getName()));
        }
    }

    @Override
    public Fragment getItem(int day)
    {
        Fragment fragment = _fragments.get(day);
        
        if (!fragment.isAdded())
        {
            int week = _dataRepository.getSelectedWeek();
            day = day + 1;
            // Week 1 undoes the +1 shift, so pages 0..7 get days 0..7. Other weeks give pages 0..6
            // days 1..7.
            if (week == 1)
            {
                day = day - 1;
            }
            
            fragment.setArguments(getBundle(week, day));
        }
        
        return fragment;
    }
}
