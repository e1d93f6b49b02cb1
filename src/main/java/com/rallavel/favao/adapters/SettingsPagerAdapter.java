/*
 * Two fixed settings pages, program start and then notifications, created once in the constructor.
 * save asks each page that can save to write its values.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.fragments.ISavingFragment;
import com.rallavel.favao.fragments.NotificationsSettingsFragment;
import com.rallavel.favao.fragments.ProgramStartSettingsFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class SettingsPagerAdapter extends PagerAdapterBase
{
    private List<Fragment> _fragments = new ArrayList<Fragment>();

    public SettingsPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        
        _fragments.add(
                RoboFragment.instantiate(
                        context, ProgramStartSettingsFragment.class.getName()));
        
        _fragments.add(
                RoboFragment.instantiate(
                        context, NotificationsSettingsFragment.class.getName()));     
    }

    @Override
    public Fragment getItem(int i)
    {
        return _fragments.get(i);
    }

    @Override
    public int getCount()
    {
        return _fragments.size();
    }
    
    /**
     * Walks the pages in order and calls save on each that implements ISavingFragment; pages that
     * don't are skipped.
     */
    public void save()
    {
        for(Fragment fragment : _fragments)
        {
            if(fragment instanceof ISavingFragment)
            {
                ((ISavingFragment)fragment).save();
            }
        }
    }
}
