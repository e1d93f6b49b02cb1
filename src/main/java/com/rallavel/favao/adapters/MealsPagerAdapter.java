/*
 * Builds one MealFragment page per schedule type, in list order. Each page gets its schedule's
 * code together with a menu id that every page shares.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.AppData;
import com.rallavel.favao.api.enums.ScheduleType;
import com.rallavel.favao.fragments.MealFragment;

import java.util.ArrayList;

public class MealsPagerAdapter extends TabPagerAdapter
{
    private ArrayList<ScheduleType> _schedules;
    private int _menuId;
    
    public MealsPagerAdapter(FragmentManager fm, Context applicationContext, ArrayList<ScheduleType> schedules, int menuId)
    {
        // The page count comes from the list size at construction.
        super(fm, applicationContext, MealFragment.class.getName(), schedules.size());
        
        _schedules = schedules;
        _menuId = menuId;
    }
    
    protected Bundle getBundle(int index)
    {
        Bundle args = new Bundle();
        args.putString(AppData.MENU_SCHEDULE, _schedules.get(index).getCode());
        args.putInt(AppData.MENU, _menuId);
        
        return args;
    }
    
    @Override
    public Fragment getItem(int i) {
        Fragment fragment = this.getRawFragment(i);
        
        // Arguments are set only while the fragment is not yet added, since attached fragments
        // cannot take new ones.
        if (!fragment.isAdded())
        {
            fragment.setArguments(getBundle(i));
        }
        
        return fragment;
    }
}
