/*
 * Tests FacebookHelper, built from the shared repository, a LoginActivity and a Handler on the
 * main looper. Without a valid session, a post is refused and shows no dialog. The inner
 * PictureUploadListener, called directly, turns each upload outcome into a message code sent to
 * the handler.
 */
package com.rallavel.favao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallavel.favao.TestSupport;
import com.rallavel.favao.activity.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    @Test
    public void shareWithoutASessionPostsNothing() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        FacebookHelper helper = new FacebookHelper(TestSupport.repository(), activity, new Handler(Looper.getMainLooper()));

        assertFalse(helper.isValid());
        // A 4×4 bitmap is enough, since the post is refused before any upload.
        assertFalse(helper.postPicture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "week 1"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHandlerHearsHowTheUploadEnded() {
        final List<Integer> results = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the message code is kept. The order of the list is the order in which
                // messages arrive.
                results.add(msg.what);
            }
        };
        FacebookHelper helper = new FacebookHelper(TestSupport.repository(), Robolectric.setupActivity(LoginActivity.class), handler);

        // An inner-class instance needs the helper. The null is passed as the request state.
        helper.new PictureUploadListener().onIOException(new IOException("offline"), null);
        helper.new PictureUploadListener().onComplete("{}", null);
        // Delivers the messages still queued on the main looper, so the list holds both codes
        // before it is compared.
        shadowOf(Looper.getMainLooper()).idle();
        // FAILED then SUCCESS, the same order as the two callbacks above.
        assertEquals(List.of(FacebookHelper.FAILED, FacebookHelper.SUCCESS), results);
    }
}
