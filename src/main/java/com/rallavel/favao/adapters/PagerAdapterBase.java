/*
 * Common FragmentPagerAdapter parent that only passes the fragment manager up.
 */
package com.rallavel.favao.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class PagerAdapterBase extends FragmentPagerAdapter
{
    public PagerAdapterBase(FragmentManager fm)
    {
        super(fm);
    }
}
