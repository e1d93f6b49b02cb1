/*
 * Base for the pager screens. onCreate sets up the thread policy, font, title handling, layout and
 * action bar, then hands over to the subclass's initialize once the layout is in place. Subclasses
 * supply the layout through getContentView and redraw their tabs in setupDisplay(int), which the
 * shared _pageChangeListener calls on each page change before resuming the selected fragment.
 * Below API 11 a custom title layout stands in for the action bar.
 */
package com.rallavel.favao.activity;

import android.app.ActionBar;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.google.inject.Inject;
import com.rallavel.favao.R;
import com.rallavel.favao.adapters.PagerAdapterBase;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.fragments.FragmentBase;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public abstract class FragmentActivityBase extends RoboFragmentActivity {

	private boolean _hasActionBar;

	@Inject
	protected DataRepository _dataRepository;

	protected Typeface _rallavelFont;

	private boolean _isDataTaskRunning;

	@InjectView(R.id.tab_pager)
	protected ViewPager _viewPager;

	protected final ViewPager.OnPageChangeListener _pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		// The casts require the adapter to be a PagerAdapterBase whose items are FragmentBase
		// instances; onResume is only called on a fragment already added.
		@Override
		public void onPageSelected(int position) {
			setupDisplay(position);

			// Manually trigger onResume for the selected fragment
			PagerAdapterBase adapter = (PagerAdapterBase)_viewPager.getAdapter();
			FragmentBase fragment = (FragmentBase)adapter.getItem(position);
			if (fragment.isAdded()) {
				fragment.onResume();
			}
		}
	};

	public FragmentActivityBase() {
		// API 11 is the first level with the platform ActionBar; this decides both setupActionBar
		// and the custom title path.
		_hasActionBar = Build.VERSION.SDK_INT >= 11;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Above API 9 the thread policy permits every operation on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		_rallavelFont = Typeface.createFromAsset(getAssets(), "fonts/PillGothic300mg-Regular.otf");

		boolean hasTitle = false;
		// requestWindowFeature must be called before setContentView; its result decides whether
		// the title layout is applied after it.
		if (!_hasActionBar) {
			hasTitle = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(getContentView());

		setupActionBar();

		if (hasTitle) {
		// If we're replacing the native title, inflate and set our own custom
		// title
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getLayoutTitle());
		}

		initialize();
	}

	private void setupActionBar() {
		if(_hasActionBar) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(isUpEnabled());
			setTitle(getActionBarTitle());
		}
	}

	protected int getLayoutTitle() {
		return R.layout.app_title;
	}

	protected int getActionBarTitle() {
		return R.string.app_name;
	}

	protected boolean isUpEnabled() {
		return true;
	}

	public void titleBarBackClick(View v) {
		this.finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Home finishes the activity, and every item is reported as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}

	public Typeface getRallavelFont() {
		return _rallavelFont;
	}

	public boolean isDataTaskRunning() {
		return _isDataTaskRunning;
	}

	public void setDataTaskRunning(boolean isDataTaskRunning) {
		_isDataTaskRunning = isDataTaskRunning;
	}

	protected abstract int getContentView();

	protected abstract void initialize();

	protected void setupDisplay(int page) {}
}
