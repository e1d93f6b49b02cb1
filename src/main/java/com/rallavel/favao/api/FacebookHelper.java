/*
 * Posts a captured photo, or a text-only caption, to the user's Facebook account once the user
 * confirms in a dialog, and reports the outcome to a caller-supplied Handler. postPicture builds
 * the request parameters and shows the confirmation dialog. If the user accepts,
 * postMessageInThread starts a background thread that hands the parameters to AsyncFacebookRunner.
 * PictureUploadListener then sends SUCCESS or FAILED to the handler. The session object comes from
 * the DataRepository at construction. postPicture builds an AlertDialog from the stored Context,
 * so it belongs on the UI thread.
 */
package com.rallavel.favao.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rallavel.favao.R;
import com.rallavel.favao.api.data.DataRepository;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookHelper {
    private Facebook _facebook;
    private Handler _handler;
    private Context _context;
    /**
     * SUCCESS and FAILED are the msg.what values the handler receives, so a handler compares
     * against these two constants.
     */
    public  static final int SUCCESS = 1;
    public  static final int FAILED = 0;

    public FacebookHelper(DataRepository dataRepository, Context c, Handler h)
    {
        _facebook = dataRepository.getFacebook();
        _handler = h;
        _context = c;

    }

    /**
     * False both when the repository supplied no session object and when the session is no longer
     * valid.
     */
    public boolean isValid() {
        return (_facebook != null && _facebook.isSessionValid());
    }

    /**
     * The return value only reports whether the session was valid. It is true even when nothing is
     * posted (no image and empty caption) or the user declines, and the upload result arrives
     * later through the handler.
     */
    public boolean postPicture(Bitmap capturedImage, String caption) {
        boolean isValid = false;
        if (_facebook.isSessionValid()) {
            isValid = true;

            // Final so the click listener below can capture the finished bundle.
            final Bundle params = new Bundle();
            params.putString("access_token", _facebook.getAccessToken());

            boolean haveImage = false;
            if (capturedImage != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encoded at JPEG quality 100, and the whole encoded image is held in memory as
                // one byte array.
                capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] data = baos.toByteArray();

                haveImage = true;
                // With an image, the request names the photos.upload method and carries the
                // picture bytes and caption. Without one, only a message key is sent.
                params.putString("method", "photos.upload");
                params.putByteArray("picture", data);
                params.putString("caption", caption);

            } else if (caption != null && !caption.equals("")){
               params.putString("message", caption);
               haveImage = true;
            }

            // Set for either branch above, so it means there is something to post, not only an
            // image.
            if (haveImage)
            {
                new AlertDialog.Builder(_context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.dialog_facebook_title)
                .setMessage(R.string.dialog_facebook_are_you_sure)
                .setPositiveButton(R.string.dialog_facebook_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the UI thread when the user taps yes, so the network request is
                        // moved to a separate thread.
                        postMessageInThread(_facebook, params);
                    }
                })
                .setNegativeButton(R.string.dialog_facebook_no, null)
                .show();
            }
        }
        return isValid;
    }


    private void postMessageInThread(final Facebook facebook, final Bundle bundle) {
        Thread t = new Thread() {
            public void run() {
                // Gives this thread a Looper, which Android requires before a Handler can be
                // created on it. loop() is not called here.
                Looper.prepare();

                try {
                    AsyncFacebookRunner  asyncRunner = new  AsyncFacebookRunner(facebook);
                    // The result is reported asynchronously to PictureUploadListener, and the
                    // final null is the state object passed back to each callback.
                    asyncRunner.request(null, bundle, "POST", new PictureUploadListener(),  null);
                } catch (Exception ex) {
                    // Only exceptions thrown while starting the request reach this block; failures
                    // during the request come through the listener.
                    Message msg = new Message();
                    msg.what = FAILED;
                    _handler.sendMessage(msg);
                    Log.e("FacebookPost", "Error sending msg", ex);
                }
            }
        };

        t.start();

    }

    /**
     * onComplete reports SUCCESS without looking at the response text, and every error callback
     * reports FAILED, so the handler cannot tell failure kinds apart.
     */
    public class PictureUploadListener implements com.facebook.android.AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
            _handler.sendEmptyMessage(SUCCESS);
        }

        @Override
        public void onIOException(IOException e, Object state) {
            _handler.sendEmptyMessage(FAILED);
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                Object state) {
            _handler.sendEmptyMessage(FAILED);
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                Object state) {
            _handler.sendEmptyMessage(FAILED);
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            _handler.sendEmptyMessage(FAILED);
        }
    };

}
