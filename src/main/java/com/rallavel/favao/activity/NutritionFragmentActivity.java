/*
 * Day-paged nutrition screen that gives the base day activity a pager adapter building a
 * NutritionFragment for each page, plus the nutrition action bar title.
 */
package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;

import com.rallavel.favao.R;
import com.rallavel.favao.adapters.DayPagerAdapter;
import com.rallavel.favao.fragments.NutritionFragment;

public class NutritionFragmentActivity extends DayFragmentActivityBase {
		
	@Override
	protected PagerAdapter getPagerAdapter() {		
		return new DayPagerAdapter(super.getSupportFragmentManager(), this, NutritionFragment.class.getName());
	}
		
	@Override
	protected int getActionBarTitle() {
		return R.string.nutrition;
	}	
}
