/*
 * Turns messages into long toasts on the activity. What 0 shows the photo-not-found text, what 1
 * shows the photo-corrupt text, and other codes are ignored. Messages run on the looper of the
 * thread that created the handler.
 */
package com.rallavel.favao.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallavel.favao.R;

class ToastHandler extends Handler {
	
	final PicturesFragmentActivity activity;
	
	ToastHandler(PicturesFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 0:
				Toast.makeText(this.activity, R.string.photo_not_found, Toast.LENGTH_LONG).show();
	            break;
			case 1:
				Toast.makeText(this.activity, R.string.photo_corrupt, Toast.LENGTH_LONG).show();
				break;
		}
	}
}
