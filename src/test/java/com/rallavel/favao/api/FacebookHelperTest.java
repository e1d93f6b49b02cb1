package com.rallavel.favao.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.rallavel.favao.TestSupport;
import com.rallavel.favao.activity.LoginActivity;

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
        assertFalse(helper.postPicture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "week 1"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
