/*
 * Builds one ExerciseFragment page per exercise, in list order. Each page gets only the id of its
 * exercise as an argument.
 */
package com.rallavel.favao.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rallavel.favao.AppData;
import com.rallavel.favao.api.domain.Exercise;
import com.rallavel.favao.fragments.ExerciseFragment;

import java.util.ArrayList;

public class ExercisesPagerAdapter extends TabPagerAdapter
{
    private ArrayList<Exercise> _exercises;
    
    public ExercisesPagerAdapter(FragmentManager fm, Context applicationContext, ArrayList<Exercise> exercises)
    {
        // The page count is fixed here from the list size, so items added to the list later get no
        // page.
        super(fm, applicationContext, ExerciseFragment.class.getName(), exercises.size());
        
        _exercises = exercises;
    }

    protected Bundle getBundle(int index)
    {
        Bundle args = new Bundle();
        args.putInt(AppData.EXERCISE, _exercises.get(index).getExerciseId());
        
        return args;
    }
    
    @Override
    public Fragment getItem(int i) {
        Fragment fragment = this.getRawFragment(i);
        
        // Arguments are set only before the fragment is attached, because an attached fragment
        // cannot take new ones.
        if (!fragment.isAdded())
        {
            fragment.setArguments(getBundle(i));
        }
        
        return fragment;
    }
}
