/*
 * Base screen that builds the common chrome for the app's activities. onCreate requests an
 * old-style custom title before API 11, inflates the layout the subclass names, and then sets up
 * either the action bar or the title layout. Subclasses steer this through overridable hooks for
 * layout, title, title bar and up button, and they share the injected repository and the loaded
 * font.
 */
package com.rallavel.favao.activity;

import android.app.ActionBar;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.google.inject.Inject;
import com.rallavel.favao.R;
import com.rallavel.favao.api.data.DataRepository;

import roboguice.activity.RoboActivity;

public abstract class ActivityBase extends RoboActivity {

	@Inject
	protected DataRepository _dataRepository;

	/**
	 * Package-private so subclasses in this package can apply it; it is loaded from assets once in
	 * each onCreate.
	 */
	Typeface _rallavelFont;
	private boolean _hasActionBar = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Above API 9 this thread policy permits every operation, so StrictMode reports nothing on
		// this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		_hasActionBar = (Build.VERSION.SDK_INT >= 11);
		_rallavelFont = Typeface.createFromAsset(getAssets(), "fonts/PillGothic300mg-Regular.otf");

		boolean hasCustomWindowTitle = false;

		// requestWindowFeature has to run before setContentView, because the window rejects
		// feature requests once content is set.
		if (_hasActionBar == false && hasTitleBar()) {
			hasCustomWindowTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(getContentView());
		setupActionBar();

		// This is true only before API 11 with a title bar, and the title layout can be applied
		// only after the content is set.
		if (hasCustomWindowTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getLayoutTitle());
		}

	}

	protected boolean hasTitleBar() {
		return true;
	}

	private void setupActionBar() {
		if (_hasActionBar && hasTitleBar()) {
			final ActionBar bar = getActionBar();
			bar.setDisplayHomeAsUpEnabled(isUpEnabled());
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

	abstract protected int getContentView();

	public void titleBarBackClick(View v) {
		finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Up/home finishes the screen, and every item, handled or not, is reported as consumed.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}
}
