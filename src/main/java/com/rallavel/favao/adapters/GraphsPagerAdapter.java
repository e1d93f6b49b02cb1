/*
 * Three fixed pages, in this order: weight, hip/chest and waist graph fragments. They are created
 * once in the constructor and returned by position without arguments.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.fragments.HipChestGraphFragment;
import com.rallavel.favao.fragments.WaistGraphFragment;
import com.rallavel.favao.fragments.WeightGraphFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class GraphsPagerAdapter extends PagerAdapterBase
{
    /**
     * A separate list from TabPagerAdapter's, because this class extends PagerAdapterBase
     * directly.
     */
    private List<Fragment> _fragments = new ArrayList<Fragment>();

    public GraphsPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        
        _fragments.add(
                RoboFragment.instantiate(
                        context, WeightGraphFragment.class.getName()));
        
        _fragments.add(
                RoboFragment.instantiate(
                        context, HipChestGraphFragment.class.getName()));
        
        _fragments.add(
                RoboFragment.instantiate(
                        context, WaistGraphFragment.class.getName()));
    }

    @Override
    public Fragment getItem(int i)
    {
        // Positions outside 0..2 throw IndexOutOfBoundsException from the list.
        return _fragments.get(i);
    }

    @Override
    public int getCount()
    {
        return _fragments.size();
    }
}
