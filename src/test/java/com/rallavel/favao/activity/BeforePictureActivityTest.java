/*
 * Covers the before-picture step. Continue with no picture opens a chooser, and a gallery pick
 * fills the image and hides the placeholder. A second Continue stores the picture as the week 0
 * self photo and moves to the measurements screen, while Skip moves on and stores no photo.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.rallavel.favao.R;
import com.rallavel.favao.api.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BeforePictureActivityTest {

    @Test
    public void galleryPickIsShownAndContinueSavesItAsWeekZero() throws Exception {
        BeforePictureActivity activity = Robolectric.setupActivity(BeforePictureActivity.class);

        // Continue without a picture opens the chooser; this device has no camera.
        activity.findViewById(R.id.before_picture_continue_button).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(View.GONE, chooser.findViewById(R.id.picture_chooser_open_camera_button).getVisibility());

        chooser.findViewById(R.id.picture_chooser_select_image_button).performClick();
        // Choosing the gallery starts an ACTION_PICK for a result; the reply is fed back with a
        // file URI as its data, in the form a gallery returns.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));

        assertNotNull(((ImageView) activity.findViewById(R.id.before_picture_image)).getDrawable());
        // The placeholder with the add-your-picture prompt is hidden once an image is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.add_your_picture_layout).getVisibility());

        activity.findViewById(R.id.before_picture_continue_button).performClick();
        // Non-null means Continue stored the picture as the week 0 self photo.
        assertNotNull(new ImageHelper().getSelfPhoto(0));
        assertEquals(BeforeMeasurementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipMovesOnWithoutSaving() {
        BeforePictureActivity activity = Robolectric.setupActivity(BeforePictureActivity.class);
        activity.findViewById(R.id.before_picture_skip_button).performClick();

        assertEquals(BeforeMeasurementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Null shows that Skip stored no week 0 photo.
        assertNull(new ImageHelper().getSelfPhoto(0));
    }

    /**
     * Writes a blank 40 by 60 PNG into the app cache and returns the file, to serve as the picked
     * image.
     */
    static File image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
