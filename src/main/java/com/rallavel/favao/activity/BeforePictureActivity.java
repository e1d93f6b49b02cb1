/*
 * Screen for adding a starting photo. Continue either opens the image source picker or stores the
 * shown photo as sequence 0 and opens the measurement screen, while Skip opens that screen
 * directly. The two view getters hand this screen's image view and add-picture layout to
 * PictureActivityBase.
 */
package com.rallavel.favao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.R;

import roboguice.inject.InjectView;

public class BeforePictureActivity extends PictureActivityBase {
	@InjectView(R.id.before_picture_image)
	private ImageView _beforePicture;

	@InjectView(R.id.before_picture_add)
	private TextView _addBeforePictureText;

	@InjectView(R.id.add_your_picture_layout)
	private LinearLayout _addYourPictureLayout;

	@InjectView(R.id.before_picture_continue_button)
	private Button _continueButton;

	@InjectView(R.id.before_picture_skip_button)
	private Button _skipButton;

	@InjectView(R.id.before_picture_slash)
	private TextView _slashText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_slashText.setTypeface(_rallavelFont);
		_addBeforePictureText.setTypeface(_rallavelFont);

		_continueButton.setTypeface(_rallavelFont);
		_skipButton.setTypeface(_rallavelFont);
	}

	@Override
	protected int getContentView() {
		return R.layout.before_picture;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.before_picture;
	}

	public void onContinue(View v) {
		// Both the shown drawable and _photo must be set; if either is missing, Continue acts as a
		// request to pick an image.
		if (_beforePicture.getDrawable() == null || _photo == null) {
			onImageSourcePicker(v);
		} else {
			// Represents before picture
			int SEQUENCE = 0;

			// The screen advances only when savePicture reports success.
			if (savePicture(SEQUENCE)) {
				moveOn();
			}
		}
	}

	public void onSkip(View v) {
		moveOn();
	}

	/**
	 * This screen is not finished, so back returns here from the measurement screen.
	 */
	private void moveOn() {
		Intent intentActivity = new Intent(this, BeforeMeasurementActivity.class);
		startActivity(intentActivity);
	}

	@Override
	protected ImageView getPhotoImageView() {
		return _beforePicture;
	}

	@Override
	protected LinearLayout getPictureLayout() {
		return _addYourPictureLayout;
	}
}
