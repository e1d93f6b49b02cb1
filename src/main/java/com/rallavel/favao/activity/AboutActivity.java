/*
 * Shows the about screen: it reads the installed package's version name into a formatted label and
 * applies the shared font from ActivityBase to that label and six text lines.
 */
package com.rallavel.favao.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.rallavel.favao.R;

import roboguice.inject.InjectView;

public class AboutActivity extends ActivityBase {

	@InjectView(R.id.about_version)
	private TextView _version;

	@InjectView(R.id.about_text_line1)
	private TextView _line1;
	@InjectView(R.id.about_text_line2)
	private TextView _line2;
	@InjectView(R.id.about_text_line3)
	private TextView _line3;
	@InjectView(R.id.about_text_line4)
	private TextView _line4;
	@InjectView(R.id.about_text_line5)
	private TextView _line5;
	@InjectView(R.id.about_text_line6)
	private TextView _line6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fallback text for when the package manager cannot find this package; the empty catch
		// below leaves it in place.
		String version = "unknown";

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) { /* do nothing */ }

		// The about_version string is used as a format pattern, so the version appears only if
		// that string holds a placeholder such as %s.
		_version.setText(String.format(getResources().getString(R.string.about_version), version));

		_version.setTypeface(_rallavelFont);

		_line1.setTypeface(_rallavelFont);
		_line2.setTypeface(_rallavelFont);
		_line3.setTypeface(_rallavelFont);
		_line4.setTypeface(_rallavelFont);
		_line5.setTypeface(_rallavelFont);
		_line6.setTypeface(_rallavelFont);
	}

	@Override
	protected int getContentView() {
		return R.layout.about;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.about_favao;
	}

}
