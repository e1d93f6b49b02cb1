/*
 * Common base for the app's fragments. onCreate injects non-view members and keeps the hosting
 * activity, and onCreateView inflates the layout the subclass names. onViewCreated then hands
 * control to the subclass's initializeView.
 */
package com.rallavel.favao.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.rallavel.favao.activity.FragmentActivityBase;
import com.rallavel.favao.api.data.DataRepository;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;
import roboguice.inject.RoboInjector;

public abstract class FragmentBase extends RoboFragment {
	
	@Inject protected DataRepository _dataRepository;
	
	protected FragmentActivityBase _activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentActivity activity = getActivity();
		
		RoboInjector injector = RoboGuice.getInjector(activity);
		// Only non-view members are injected here, since the views do not exist yet in onCreate.
		injector.injectMembersWithoutViews(this);
		
		// The host must be a FragmentActivityBase, or this cast fails.
		_activity = (FragmentActivityBase) activity;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Called after super, so RoboFragment has already filled the @InjectView fields that
		// subclasses read here.
		initializeView(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
							 Bundle savedInstanceState) {
		View mainView = inflater.inflate(getContentView(), container, false);
		
		return mainView;
	}
	
	public Typeface getRallavelFont() {
		return _activity.getRallavelFont();
	}
    
    protected abstract int getContentView();
	
    protected abstract void initializeView(Bundle savedInstanceState);
}
