package com.rallavel.favao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rallavel.favao.R;
import com.rallavel.favao.api.ImageHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base for screens that take or pick a photo for a week and show it in place of a placeholder
 * layout.
 */
public abstract class PictureActivityBase extends ActivityBase {
	private static final int SELECT_PICTURE = 100;
	private static final int TAKE_PICTURE = 200;
	/**
	 * Static so the camera output path is still there for onActivityResult if this activity is
	 * recreated while the camera app is open; the saved state keeps it if the process is ended.
	 */
	private static Uri _currentImageUri;
	private static final String IMAGE_URI = "IMAGE_URI";
	
	@Inject protected ImageHelper _imageHelper;
	protected Bitmap _photo;
	protected Dialog _photoOptionsDialog;
	
	abstract protected LinearLayout getPictureLayout();
	abstract protected ImageView getPhotoImageView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && _currentImageUri == null) {
			_currentImageUri = savedInstanceState.getParcelable(IMAGE_URI);
		}
		
    	getPictureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               onImageSourcePicker(v);
            }
        });
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(IMAGE_URI, _currentImageUri);
	}

    public void onImageSourcePicker(final View v) {
    	_photoOptionsDialog = new Dialog(this);
    	
    	_photoOptionsDialog.setContentView(R.layout.picture_chooser_dialog);
    	_photoOptionsDialog.setTitle(R.string.where_photo);
    	_photoOptionsDialog.setCancelable(true);
		
    	TextView pictureChooserText = (TextView) _photoOptionsDialog.findViewById(R.id.picture_chooser_text);
    	pictureChooserText.setTypeface(_rallavelFont);
    	
    	Button selectImageButton = (Button) _photoOptionsDialog.findViewById(R.id.picture_chooser_select_image_button);
    	selectImageButton.setTypeface(_rallavelFont);
    	selectImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectImage(v);
			}
		});
    	
    	Button takePhotoButton = (Button) _photoOptionsDialog.findViewById(R.id.picture_chooser_open_camera_button);
    	//only enable the button if a camera is present on the device
    	if(deviceHasCamera()) {
    		takePhotoButton.setTypeface(_rallavelFont);
    		takePhotoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onOpenCamera(v);
				}
    		});
    	}
    	else {
    		//if no camera then get rid of the button
    		takePhotoButton.setVisibility(View.GONE);
    	}
    	
    	_photoOptionsDialog.show();
    }
    
    private boolean deviceHasCamera() {
    	//check for front and back facing. Either front or back will activate the camera functionality
    	PackageManager pm = getPackageManager();
        // Either camera feature is enough to offer the capture option.
        boolean hasFrontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        
        return hasFrontCamera || hasCamera;
    }
    	
    public void onSelectImage(final View v) {
    	//open the local device photo pick from gallery activity
    	Intent selectImageIntent = new Intent(Intent.ACTION_PICK);
    	selectImageIntent.setType("image/*");
		startActivityForResult(selectImageIntent, SELECT_PICTURE);			
	}
    
    public void onOpenCamera(final View v) {
		try {
			//create a new picture at a new path and save it as the current image
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
	    	// The camera writes the full image to this file; without EXTRA_OUTPUT only a small
	    	// thumbnail would come back in the result.
	    	_currentImageUri = Uri.fromFile(createImageFile());
	    	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _currentImageUri);
	    	
	    	//open the device's camera and wait to get the photo data
	    	startActivityForResult(cameraIntent, TAKE_PICTURE);
			
		} catch (IOException e) {
			Toast.makeText(this, "An error occurred allocating space for a picture", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
    
    private File createImageFile() throws IOException {
	    String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format(new Date());
	    //include the selected week number in the file name
	    String imageFileName = "week" + String.valueOf(_dataRepository.getSelectedWeek()) + "_" + timeStamp;
	    
	    //Get / create the application directory to hold the pictures
	    File storageDir = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES);
	    
	    if (!storageDir.exists()) {
	    	 // mkdir creates only one level and its result is not checked, so a failure shows up
	    	 // as an IOException from createTempFile.
	    	 storageDir.mkdir();
	    }
	    
	    storageDir = new File(storageDir, "favao");

	    if (!storageDir.exists()) {
	    	 storageDir.mkdir();
	    }

	    //Get a temp file to hold the picture and then deleted it so we don't litter the users device
	    //This will return a file path for us to use without leaving a residue file taking up space
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );
	    
	    // Only the unique path is kept; the empty file is removed so the camera can create it.
	    image.delete();
	    
	    return image;
	}
    
    protected boolean savePicture(final int week) {
    	//save the photo for the given week
    	boolean saved = false;
    	
    	// Shows a toast and returns false on failure; on success the image view's drawing cache is
    	// turned off.
    	if (!_imageHelper.saveSelfPhoto(_photo, week)) {
    		Toast.makeText(getApplicationContext(), R.string.save_photo_error, Toast.LENGTH_LONG).show();            			
    	}
    	else {
    		//release the image view's drawing cache
    		getPhotoImageView().setDrawingCacheEnabled(false);
    		
			saved = true;
    	}
    	
    	return saved;
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent imageReturnedIntent) { 
        //if taking a new photo or selecting a photo from the device gallery has returned then set the photo
        switch(requestCode) { 
        case SELECT_PICTURE:
           	// Closes the chooser dialog and clears any earlier photo, so _photo is non-null below
           	// only if this result decoded a new one.
           	resetPhotoDialog();
            
           	if(resultCode == RESULT_OK){                  
                // Used only when the result is RESULT_OK; a pick that returns OK with no intent
                // would throw here.
                Uri selectedImage = imageReturnedIntent.getData();
                setPhoto(selectedImage);
            }
        	break;
        case TAKE_PICTURE:  
        	resetPhotoDialog();
            
           	if(resultCode == RESULT_OK){                  
                setPhoto(_currentImageUri);
            }
        	break;
        }
        
        //if a photo was selected, add it to the view and hide the picture layout
        if (_photo != null) {
           //finally display the picture
        	getPhotoImageView().setImageBitmap(_photo);      
			// GONE here, whereas getPhoto uses INVISIBLE, so a newly picked photo gives up the
			// placeholder's space.
			getPictureLayout().setVisibility(View.GONE);
			//reset the onclick event handler
			getPhotoImageView().setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(final View v) {
	               onImageSourcePicker(v);
	            }
	        });
       }
    }
	
	private void setPhoto(Uri fileLocation) {
		InputStream imageStream;
		
		try {
			imageStream = getContentResolver().openInputStream(fileLocation);
			// Decodes the image no larger than the screen needs. decodeStream returns null for data
			// it cannot decode, which leaves the view unchanged.
			_photo = BitmapFactory.decodeStream(imageStream, null,
					ImageHelper.getSampleOptions(getContentResolver(), fileLocation));
			
			// Not reached if decoding throws, and only IOException is caught.
			imageStream.close();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "An error occurred locating the selected image", Toast.LENGTH_LONG).show();            			
		}

	}
	
	private void resetPhotoDialog() {
		if (_photoOptionsDialog !=null) {
        	_photoOptionsDialog.cancel();
        }
		
		_photo = null;
	}
	
	public boolean getPhoto(final int week) {
		boolean photoExists = false;
		// Returns false and leaves the views unchanged when no photo is saved for this week.
		Bitmap photo = _imageHelper.getSelfPhoto(week);

		if (photo != null) {
			photoExists = true;
			
			getPhotoImageView().setImageBitmap(photo);
			
			getPictureLayout().setVisibility(View.INVISIBLE);
			//reset the onclick event handler
			getPhotoImageView().setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(final View v) {
	               onImageSourcePicker(v);
	            }
	        });
		}
		
		return photoExists;
	}
}
