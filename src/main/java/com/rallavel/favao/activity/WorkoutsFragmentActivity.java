/*
 * Workouts day pager: gives seven WorkoutsFragment pages, one per day, built by DayPagerAdapter,
 * and the workouts title resource.
 */
package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;

import com.rallavel.favao.R;
import com.rallavel.favao.adapters.DayPagerAdapter;
import com.rallavel.favao.fragments.WorkoutsFragment;

public class WorkoutsFragmentActivity extends DayFragmentActivityBase
{

    @Override
    protected PagerAdapter getPagerAdapter()
    {
        return new DayPagerAdapter(
            super.getSupportFragmentManager(),
            this,
            WorkoutsFragment.class.getName());
    }

    @Override
    protected int getActionBarTitle()
    {
        return R.string.workouts;
    }
}
