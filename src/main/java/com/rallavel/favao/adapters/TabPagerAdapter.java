/*
 * Base for pagers whose pages are all instances of one fragment class, named by tag and created up
 * front in the given number. RoboGuice injection fills _dataRepository for subclasses, and
 * getRawFragment returns a page without arguments so subclasses can add their own in getItem.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.inject.Inject;
import com.rallavel.favao.api.data.DataRepository;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;

public abstract class TabPagerAdapter extends PagerAdapterBase
{
    protected List<Fragment> _fragments;
    @Inject protected DataRepository _dataRepository;
    
    public TabPagerAdapter(
            FragmentManager fm,
            Context applicationContext,
            String tag,
            int fragmentsCount)
    {
        super(fm);
        // Injection runs before the fragments are built, so _dataRepository is ready by the time a
        // subclass constructor body reads it.
        RoboGuice.getInjector(applicationContext).injectMembersWithoutViews(this);
        
        _fragments = new ArrayList<Fragment>();
        // A count of zero gives an empty pager.
        for (int i = 0; i < fragmentsCount; i++)
        {
            _fragments.add(
                RoboFragment.instantiate(
                    applicationContext,
                    tag));
        }
    }
    
    public  Fragment getRawFragment(int index)
    {
        return _fragments.get(index);
    }

    @Override
    public int getCount() {
        return _fragments.size();
    }
}
