/*
 * Shows one week's progress photo and journal note, and lets the user replace the photo and save
 * both. initializeView reads the week from the fragment arguments and restores a pending camera
 * file location. setupDisplay then either locks the page or loads the stored note and photo and
 * wires the picker and save actions. A photo picked from the gallery or the camera comes back
 * through onActivityResult and is decoded into _photo; saveNotes writes that photo through
 * ImageHelper and the note through the data repository. On resume in the current week, a timed
 * popup appears when the previous week has no photo.
 */
package com.rallavel.favao.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.activity.PicturesFragmentActivity;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.domain.Journal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class PictureFragment extends FragmentBase {
	/**
	 * Replaced by each setupMissingWeek call; read again by the delayed runnables and by
	 * onConfigurationChanged, so those always act on the newest popup.
	 */
	private PopupWindow _missingPhotoPopup;

	protected Dialog _photoOptionsDialog;
	@Inject
	protected ImageHelper _imageHelper;
	private int _week;
	/**
	 * Bitmap picked but not yet saved. A non-null value is what makes saveNotes write a photo;
	 * resetPhotoDialog clears it at the start of every picker result.
	 */
	protected Bitmap _photo;
	
	@InjectView(R.id.pictures_photo)
	private ImageView _photoView;
	@InjectView(R.id.pictures_add_picture)
	private TextView _addPicture;	
	@InjectView(R.id.pictures_slash)
	private TextView _addPictureSlash;		
	@InjectView(R.id.pictures_notes)
	private EditText _notes;	
	@InjectView(R.id.pictures_days567)
	private TextView _days567;
	
	@InjectView(R.id.pictures_layout)
	private LinearLayout _pictureLayout;
	@InjectView(R.id.pictures_body_layout)
	private LinearLayout _mainView;
	
	@InjectView(R.id.pictures_save_button)
	private Button _saveButton;
	
	private static final int DELAY_MISSING_PHOTO_TIME = 1000;
	private static final int POPUP_HEIGHT = 160;
	private static final int POPUP_WIDTH = 250;
	private static final int SELECT_PICTURE = 100;
	private static final int SHOW_MISSING_PHOTO_TIME = 5000;
	private static final int TAKE_PICTURE = 200;
	private static Uri _currentImageUri;
	private static final String IMAGE_URI = "IMAGE_URI";
	
	@Override
	protected int getContentView() {
		return R.layout.pictures_frag;
	}
	
	@Override
	protected void initializeView(Bundle bundle) {
		// The arguments must hold AppData.WEEK; a missing entry gives null, and unboxing it into
		// the int field throws.
		_week = (Integer)getArguments().get(AppData.WEEK); 
		// After the process was ended while the camera was open, the photo's location comes back
		// from the saved state.
		if (bundle != null && _currentImageUri == null) {
			_currentImageUri = bundle.getParcelable(IMAGE_URI);
		}
		
		setFont();
		setupDisplay();
	}
	
	private void setFont() {
		_addPicture.setTypeface(getRallavelFont());
		_addPictureSlash.setTypeface(getRallavelFont());
		_notes.setTypeface(getRallavelFont());
		_days567.setTypeface(getRallavelFont());
	}
	
	private void setupDisplay() {
		int currentWeek = _dataRepository.getCurrentWeek();
		
		// The page is locked for any later week, and for the current week until day 5. Example:
		// current week 3, day 4, so week 3 is locked, while week 2 or week 3 on day 5 opens.
		if (_week >= currentWeek && !(_week == currentWeek && _dataRepository.getCurrentDay() >= 5)) {
			_notes.setVisibility(View.INVISIBLE);
			_saveButton.setVisibility(View.INVISIBLE);
			_addPictureSlash.setVisibility(View.INVISIBLE);
			_addPicture.setText(R.string.come_back_later);
			_days567.setVisibility(View.VISIBLE);
		} else {
			// The saved note is loaded into the field, and any stored photo replaces the
			// add-picture prompt through getPhoto.
			Journal journal = _dataRepository.getJournal(_week);
			
			_notes.setText(journal.getNote());
			getPhoto(_week);
			 
			_days567.setVisibility(View.INVISIBLE);
			
			_addPicture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectImagePicker();
				}
			});
			
			_saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveNotes();
				}
			});
		}
	}
	
	/**
	 * Builds the missing-photo popup, then schedules two timers from the same moment: show after
	 * DELAY_MISSING_PHOTO_TIME and dismiss after SHOW_MISSING_PHOTO_TIME. The popup is therefore
	 * visible for about 4 seconds.
	 */
	private void setupMissingWeek() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
		View popup = inflater.inflate(R.layout.missing_picture, null, false);
		
		TextView missingText = (TextView) popup.findViewById(R.id.picture_last_weeks_missing);
		missingText.setTypeface(getRallavelFont());
		
		// The popup is not focusable, so it takes no key input away from the notes field. One
		// shown by an earlier resume is closed first.
		if (_missingPhotoPopup != null) {
			_missingPhotoPopup.dismiss();
		}
		_missingPhotoPopup = new PopupWindow(popup, POPUP_WIDTH, POPUP_HEIGHT, false);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception here is swallowed, so the popup is simply not shown. This
					// covers a cast failure when the host is not PicturesFragmentActivity, or a
					// null Rect when locateView cannot find the tab.
					PicturesFragmentActivity act = (PicturesFragmentActivity)getActivity();
					Rect bound = locateView(act.getTab1());
					
					// Example: a tab 400 px wide gives left = 200 - 83 = 117, and top lands on the
					// tab's bottom edge.
					int left = (bound.width()/2) - (POPUP_WIDTH/3);  // position popup in center
					int top =  bound.top +bound.height();  // position popup at the bottom of the tab
					
					// The popup is first shown at a fixed 10,10 offset, then moved and resized to
					// the computed position by update.
					_missingPhotoPopup.showAtLocation(_mainView, Gravity.TOP|Gravity.LEFT, 10, 10);
					_missingPhotoPopup.update(left, top, POPUP_WIDTH, POPUP_HEIGHT);
					
				} catch (Exception e) {
				} 
			}
		}, DELAY_MISSING_PHOTO_TIME);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					_missingPhotoPopup.dismiss();
				} catch (Exception e) { } 
			}
		}, SHOW_MISSING_PHOTO_TIME);
	}
	
	/**
	 * Returns the view's on-screen bounds, or null for a null view or a failed lookup. Example: a
	 * view at 20,100 that is 300x50 gives Rect(20, 100, 320, 150).
	 */
	public static Rect locateView(View v) {
	    int[] loc_int = new int[2];
	    Rect location = null;
	    
	    if (v == null) {
	    	return null;
	    }
	    
	    try {
	        v.getLocationOnScreen(loc_int);
	    } catch (NullPointerException npe) {
	    	return null;
	    }
	    
	    location = new Rect();
	    location.left = loc_int[0];  
	    location.top = loc_int[1];
	    location.right = location.left + v.getWidth();
	    location.bottom = location.top + v.getHeight();
	    
	    return location;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// initializeView reads this back, but only when the static field is still null.
		outState.putParcelable(IMAGE_URI, _currentImageUri);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Closes the popup when a hardware keyboard becomes exposed.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO && _missingPhotoPopup != null) {
			_missingPhotoPopup.dismiss();
		}
	}	
	
	public void selectImagePicker() {
		 // A new dialog is built on every call. It is kept in the field so that resetPhotoDialog
		 // can close it once a picker result arrives.
		 _photoOptionsDialog = new Dialog(getActivity());
		 _photoOptionsDialog.setContentView(R.layout.picture_chooser_dialog);
		 _photoOptionsDialog.setTitle(R.string.where_photo); 
		 _photoOptionsDialog.setCancelable(true);
	        
		 TextView text = (TextView)_photoOptionsDialog.findViewById(R.id.picture_chooser_text);
		 text.setTypeface(getRallavelFont());	
		 
		 Button chooseFromGalleryButton = (Button)_photoOptionsDialog.findViewById(R.id.picture_chooser_select_image_button);
		 chooseFromGalleryButton.setTypeface(getRallavelFont());	
         chooseFromGalleryButton.setOnClickListener(new OnClickListener() {
              public void onClick(View view) {
        	onSelectImage(view);
              }
         });
         
		 Button takePhotoButton = (Button)_photoOptionsDialog.findViewById(R.id.picture_chooser_open_camera_button);
		 if (deviceHasCamera()) {
			 takePhotoButton.setTypeface(getRallavelFont());	
			 takePhotoButton.setOnClickListener(new OnClickListener() {
				 public void onClick(View view) {
					 onOpenCamera(view);
				 }
			 });
		 
		 } else {
			 // Devices without a front or back camera get only the gallery option.
			 takePhotoButton.setVisibility(View.GONE);
		 }
		 
		_photoOptionsDialog.show();
	}
	
	private boolean deviceHasCamera() {
		PackageManager pm = getActivity().getPackageManager();
		boolean frontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		boolean backCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		
		return frontCamera || backCamera;
	}
	
    public void onSelectImage(View view) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// The SELECT_PICTURE request code routes the chosen image to the first case in
		// onActivityResult.
		startActivityForResult(photoPickerIntent, SELECT_PICTURE);
    }
    
    public void onOpenCamera(View view) {
    	try {
    		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		// Stored in a static field, and in the saved state, because the camera returns no data
    		// intent when EXTRA_OUTPUT is set. onActivityResult reads the file location back.
    		_currentImageUri = Uri.fromFile(createImageFile());
    		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, _currentImageUri);
    		startActivityForResult(takePictureIntent, TAKE_PICTURE);
    	} catch (IOException e) {
    		Toast.makeText(getActivity(), "An error occurred allocating space for a picture", Toast.LENGTH_LONG).show();
    		e.printStackTrace();
    	}
    }
    
    // Allocates the space in the file system to store the photo but doesn't insert it into the media store
    private File createImageFile() throws IOException {
    	// The name has the form week<selected week>_<yyyyMMdd_HHmmss>, and createTempFile adds
    	// digits of its own to keep it unique. The mkdir results are ignored. If the folder cannot
    	// be made, createTempFile throws, and onOpenCamera reports it with a toast.
    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    	
    	String imageFileName = "week"+String.valueOf(_dataRepository.getSelectedWeek())+"_"+timeStamp;
    	File rootfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    	if (!rootfile.exists()) rootfile.mkdir();
	    	
    	File appDirectory = new File(rootfile, "favao");
    	if (!appDirectory.exists()) {
    		appDirectory.mkdir();
    	}
	
    	// create an empty file
    	File file = File.createTempFile(imageFileName,  ".jpg", appDirectory);
    	
    	// delete the empty file, only its unique name is kept
    	file.delete();

    	return file;
    }
	
	
	/**
	 * Returns false and shows a toast when ImageHelper cannot store the bitmap. _photo is not
	 * cleared on success, so a later saveNotes writes the same bitmap again.
	 */
	protected boolean savePicture(int week) {
		boolean operationSucceeded = true;
		
    	if (!_imageHelper.saveSelfPhoto(_photo, week)) {
    		operationSucceeded = false;

    		Toast.makeText(getActivity().getApplicationContext(), R.string.save_photo_error, Toast.LENGTH_LONG).show();
    	} else {
    		_photoView.setDrawingCacheEnabled(false);
    	}

    	return operationSucceeded;
    }
  
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		
		// Both cases clear _photo before decoding. A cancelled or failed pick therefore leaves
		// _photo null, the check below is skipped, and the image already on screen stays.
		switch(requestCode) {
		case SELECT_PICTURE:
			resetPhotoDialog();
			
            if(resultCode == Activity.RESULT_OK){  
                Uri selectedImageUri = imageReturnedIntent.getData();
                setPhoto(selectedImageUri);
            }
			break;
		case TAKE_PICTURE:
			resetPhotoDialog();
			
            if(resultCode == Activity.RESULT_OK){  
            	// The camera writes to the file named when it was launched, so the image is read
            	// from there rather than from the returned intent.
            	setPhoto(_currentImageUri);
            }
			break;					
		default:
			break;
		}

		if (_photo != null) {
			_photoView.setImageBitmap(_photo);
			// Uses GONE here, while getPhoto hides the same layout with INVISIBLE.
			_pictureLayout.setVisibility(View.GONE);
			_photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectImagePicker();
				}
			});
			
		}
	}
    
    /**
     * Decodes using the sampling options ImageHelper derives from the same URI. If the stream
     * cannot be opened, a toast is shown and _photo stays null. If BitmapFactory cannot decode the
     * data, _photo is also left null and nothing is displayed.
     */
    private void setPhoto(Uri fileLocation) {
        try {
            InputStream imageStream = getActivity().getContentResolver().openInputStream(fileLocation);
           _photo = BitmapFactory.decodeStream(imageStream, null,
                   ImageHelper.getSampleOptions(getActivity().getContentResolver(), fileLocation));
           imageStream.close();
        } catch (IOException e) {
        	Toast.makeText(getActivity().getApplicationContext(), "An error occurred locating the selected image", Toast.LENGTH_LONG).show();
       }
    }
    
    private void resetPhotoDialog() {
		if (_photoOptionsDialog != null) {
			_photoOptionsDialog.cancel();
		}
		_photo = null;
    }
	
	/**
	 * Returns true only when ImageHelper finds a stored photo for the week. In that case the photo
	 * is shown and tapping it reopens the picker.
	 */
	public boolean getPhoto(int week) {
		boolean result = false;
		Bitmap bmp = _imageHelper.getSelfPhoto(week);
		
		
		if (bmp != null) {
			result = true;
			_photoView.setImageBitmap(bmp);
			_pictureLayout.setVisibility(View.INVISIBLE);
			_photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectImagePicker();
				}
			});
		}
		
		return result;
	}
	
	public void saveNotes() {
		// A pending photo is written first. Its success or failure does not stop the note from
		// being saved.
		if (_photo != null) {
			savePicture(_week);
		}
		
		// A fresh Journal holding only the week and the current note text is passed to the
		// repository.
		Journal jrn = new Journal();
		jrn.setWeek(_week);
		jrn.setNote(_notes.getText().toString());
		
		try {
			_dataRepository.saveJournal(jrn);
			Toast.makeText(getActivity().getApplicationContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			Toast.makeText(getActivity().getApplicationContext(), String.format("%s: %s", getString(R.string.error), ex.getMessage()), Toast.LENGTH_LONG).show();
		}	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int currentWeek = _dataRepository.getCurrentWeek();

		// Only the current week checks the week before it. Week 0 is skipped because it has no
		// earlier week.
		if (_week > 0 && _week == currentWeek) {
			if (!_imageHelper.doesSelfPhotoExist(_week - 1)) {
				setupMissingWeek();
			}
		}	
	}
}
