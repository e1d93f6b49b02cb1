/*
 * Shows one week's photo and journal note under a three-tab week strip, and lets the user save
 * them. onCreate applies the font, installs swipe handling and then builds the display for the
 * week from the launching intent, or the repository's current week when the intent has no extras.
 * Moving to another week by swipe or tab tap never redraws this screen: changeWeek starts a fresh
 * instance carrying the new week and finishes this one. The selected tab is marked only by white
 * text, and onWeekTabClick reads those colours back to work out which neighbour was tapped.
 */
package com.rallavel.favao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.favao.R;
import com.rallavel.favao.activity.listeners.OnFlingGestureListener;
import com.rallavel.favao.api.domain.Journal;

import roboguice.inject.InjectView;

public class PicturesActivity extends PictureActivityBase {

	private static final String WEEK_EXTRAS_ID = "WEEK_EXTRAS_ID";
	/**
	 * Milliseconds after setup before the missing-photo popup appears.
	 */
	private static final int DELAY_MISSING_PHOTO_TIME = 1000;
	/**
	 * Also counted from setup, not from when the popup appears, so the popup stays up for about
	 * four seconds.
	 */
	private static final int SHOW_MISSING_PHOTO_TIME = 5000;

	@InjectView(R.id.pictures_full_layout)
	private LinearLayout _mainView;

	@InjectView(R.id.pictures_week1)
	private TextView _week1;

	@InjectView(R.id.pictures_week2)
	private TextView _week2;

	@InjectView(R.id.pictures_week3)
	private TextView _week3;

	@InjectView(R.id.pictures_photo)
	private ImageView _photoView;

	@InjectView(R.id.pictures_layout)
	private LinearLayout _pictureLayout;

	@InjectView(R.id.pictures_save_button)
	private Button _saveButton;

	@InjectView(R.id.pictures_add_picture)
	private TextView _addPicture;

	@InjectView(R.id.pictures_slash)
	private TextView _addPictureSlash;

	@InjectView(R.id.pictures_notes)
	private EditText _notes;

	@InjectView(R.id.pictures_days567)
	private TextView _days567;

	/**
	 * Kept in a field so onPause and the delayed dismiss runnable can reach the popup that
	 * setupMissingWeek creates.
	 */
	private PopupWindow _missingPhotoPopup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFont();
		setupSwipe();
		setupDisplay();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the popup if the activity leaves the foreground while it is showing.
		if(_missingPhotoPopup != null && _missingPhotoPopup.isShowing()) {
			_missingPhotoPopup.dismiss();
		}
	}

	@Override
	protected ImageView getPhotoImageView() {
		return _photoView;
	}

	@Override
	protected LinearLayout getPictureLayout() {
		return _pictureLayout;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.pictures;
	}

	private void setupDisplay() {
		int selectedWeek = getWeek();
		int selectedWeekId = getWeekId(selectedWeek);
		// Week 0 selects the first tab and week 12 the last; every other week sits in the middle
		// tab with its neighbours on either side.
		if (selectedWeek == 0) {
			_week1.setText(selectedWeekId);
			_week1.setTextColor(Color.parseColor("#ffffff"));
			_week2.setText(getWeekId(1));
			_week3.setText(getWeekId(2));
		} else if (selectedWeek == 12) {
			_week3.setText(selectedWeekId);
			_week3.setTextColor(Color.parseColor("#ffffff"));
			_week1.setText(getWeekId(10));
			_week2.setText(getWeekId(11));
		} else {
			_week2.setText(selectedWeekId);
			_week2.setTextColor(Color.parseColor("#ffffff"));
			_week1.setText(getWeekId(selectedWeek - 1));
			_week3.setText(getWeekId(selectedWeek + 1));
		}

		// A week's note and photo open once the week is past, or from day 5 of the current week.
		// For example, in current week 3 on day 4, week 3 shows the come-back-later text, but on
		// day 5 it loads the journal.
		int currentWeek = _dataRepository.getCurrentWeek();
		if (selectedWeek < currentWeek ||
				(selectedWeek == currentWeek && _dataRepository.getCurrentDay() >= 5)) {
			Journal journal = _dataRepository.getJournal(selectedWeek);
			_notes.setText(journal.getNote());
			getPhoto(selectedWeek);
			_days567.setVisibility(View.INVISIBLE);
		} else {
			_notes.setVisibility(View.INVISIBLE);
			_saveButton.setVisibility(View.INVISIBLE);
			_addPictureSlash.setVisibility(View.INVISIBLE);
			_addPicture.setText(R.string.come_back_later);
			_days567.setVisibility(View.VISIBLE);
		}

		// Warns when the week before the selected one has no self photo. Week 0 has no earlier
		// week, and weeks more than one past the current week are skipped. For example, with
		// current week 4 and selected week 5, week 4's photo is checked.
		if (selectedWeek > 0 && selectedWeek <= currentWeek + 1 &&
				!_imageHelper.doesSelfPhotoExist(selectedWeek - 1)) {
			setupMissingWeek();
		}
	}

	private void setupMissingWeek() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.missing_picture, null, false);

		TextView missingPhotoText = (TextView) popupView.findViewById(R.id.picture_last_weeks_missing);
		missingPhotoText.setTypeface(_rallavelFont);

		// Fixed 175 by 125 size, and not focusable, so touches still reach the screen underneath.
		_missingPhotoPopup = new PopupWindow(popupView, 175, 125, false);

		// Posted to the main thread's queue so it shows after the layout exists. Any exception
		// from showing is ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					_missingPhotoPopup.showAtLocation(_mainView, Gravity.TOP|Gravity.LEFT, 20, 160);
				} catch (Exception e) {
				}
			}
		}, DELAY_MISSING_PHOTO_TIME);

		// Runs whether or not the popup was ever shown, and any exception from dismissing is
		// ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					_missingPhotoPopup.dismiss();
				} catch (Exception e) {
				}
			}
		}, SHOW_MISSING_PHOTO_TIME);
	}
	
	/**
	 * Maps weeks 0 to 12 to their tab label string ids. Any other value keeps the week 0 label.
	 */
	private int getWeekId(int selectedWeek) {
		int selectedWeekId = R.string.tabs_main_week0;
		switch(selectedWeek) {
			case 1:
				selectedWeekId = R.string.tabs_main_week1;
				break;
			case 2:
				selectedWeekId = R.string.tabs_main_week2;
				break;
			case 3:
				selectedWeekId = R.string.tabs_main_week3;
				break;
			case 4:
				selectedWeekId = R.string.tabs_main_week4;
				break;
			case 5:
				selectedWeekId = R.string.tabs_main_week5;
				break;
			case 6:
				selectedWeekId = R.string.tabs_main_week6;
				break;
			case 7:
				selectedWeekId = R.string.tabs_main_week7;
				break;
			case 8:
				selectedWeekId = R.string.tabs_main_week8;
				break;
			case 9:
				selectedWeekId = R.string.tabs_main_week9;
				break;
			case 10:
				selectedWeekId = R.string.tabs_main_week10;
				break;
			case 11:
				selectedWeekId = R.string.tabs_main_week11;
				break;
			case 12:
				selectedWeekId = R.string.tabs_main_week12;
				break;
		}
	
		return selectedWeekId;
	}
	
	private void setFont() {
		_week1.setTypeface(_rallavelFont);
		_week2.setTypeface(_rallavelFont);
		_week3.setTypeface(_rallavelFont);
		_addPicture.setTypeface(_rallavelFont);
		_addPictureSlash.setTypeface(_rallavelFont);
		_notes.setTypeface(_rallavelFont);
		_days567.setTypeface(_rallavelFont);
	}
		
	private void setupSwipe() {
		// Horizontal flings step one week and wrap around the 13 weeks, so week 12 goes forward to
		// 0 and week 0 goes back to 12. Vertical flings do nothing.
		_mainView.setOnTouchListener(new OnFlingGestureListener(this.getApplicationContext()) {
			public void onRightToLeft() {
				int newWeek = getWeek() + 1;
				if(newWeek > 12) {
					newWeek = 0;
				}
				changeWeek(newWeek, true);
			}
			
			public void onLeftToRight() {
				int newWeek = getWeek() - 1;
				if(newWeek < 0) {
					newWeek = 12;
				}
				changeWeek(newWeek, true);
			}
			
			public void onBottomToTop() {
			}

			public void onTopToBottom() {
			}
        });
	}
	
	/**
	 * Bundle.getInt returns 0 when the key is absent, so extras without a week id select week 0
	 * rather than the current week.
	 */
	private int getWeek() {
		int selectedWeek = _dataRepository.getCurrentWeek();
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			selectedWeek = extras.getInt(WEEK_EXTRAS_ID);
		}
		
		return selectedWeek;
	}

	@Override
	protected int getContentView() {
		return R.layout.pictures;
	}
	
	public void onWeekTabClick(View view) {
		// Each flag is true when that tab is not the highlighted one, because setupDisplay paints
		// only the selected tab white.
		boolean isWeek1 = _week1.getCurrentTextColor() != Color.parseColor("#ffffff");
		boolean isWeek2 = _week2.getCurrentTextColor() != Color.parseColor("#ffffff");
		boolean isWeek3 = _week3.getCurrentTextColor() != Color.parseColor("#ffffff");
		
		int currentWeek = getWeek();
		// Tapping the highlighted tab changes nothing. Otherwise the step comes from which tab is
		// lit. For example, at week 0 tab 1 is lit, so tapping tab 3 (isWeek1 false, isWeek2 true)
		// moves to week 2. At week 12 tab 3 is lit, so tapping tab 1 moves to week 10.
		if(view.getId() == R.id.pictures_tab_week1) {
			if(isWeek1) {
				if(isWeek2) {
					changeWeek(currentWeek - 2, true);
				} else if(isWeek3) {
					changeWeek(currentWeek - 1, true);
				}
			}
		} else if(view.getId() == R.id.pictures_tab_week2) {
			if(isWeek2) {
				if(isWeek1) {
					changeWeek(currentWeek - 1, true);
				} else if(isWeek3) {
					changeWeek(currentWeek + 1, false);
				}
			}
		} else if(view.getId() == R.id.pictures_tab_week3) {
			if(isWeek3) {
				if(isWeek1) {
					int newWeek = currentWeek + 1;
					if(newWeek > 12) {
						newWeek = 0;
					}
					changeWeek(newWeek, false);
				} else if(isWeek2) {
					changeWeek(currentWeek + 2, false);
				}
			}
		}
	}
	
	/**
	 * animateLeft picks the slide direction of the transition. This instance is finished after
	 * starting the new one, so the back stack does not grow with each week change.
	 */
	private void changeWeek(int newWeek, boolean animateLeft) {
		Intent intent = new Intent(getBaseContext(), PicturesActivity.class);
		intent.putExtra(WEEK_EXTRAS_ID, newWeek);
		startActivity(intent);
				
		if(animateLeft) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
		this.finish();		
	}
	
	public void saveNotes(View view) {
		// get the selectedWeek from the intent (adjusted by swipe)
		int selectedWeek = getWeek();
		
		// _photo is the field the base class holds for a picture taken or chosen here. It is saved
		// first, and only when one exists.
		if(_photo != null) {
			savePicture(selectedWeek);
		}
		
		// The note is saved as a new Journal for the week, even when the text is empty. A failed
		// save shows the exception message in a long toast instead of the success toast.
		Journal journal = new Journal();
		journal.setWeek(selectedWeek);
		journal.setNote(_notes.getText().toString());
		
		try {
			_dataRepository.saveJournal(journal);
			Toast.makeText(getApplicationContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show();	
		} catch(Exception ex) {
			Toast.makeText(getApplicationContext(), String.format("%s: %s", getString(R.string.error), ex.getMessage()), Toast.LENGTH_LONG).show();	
		}
	}
}
