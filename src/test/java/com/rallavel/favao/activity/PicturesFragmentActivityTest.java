/*
 * Robolectric tests drive the paged pictures screen, with one page per week and the page index
 * equal to the week number. `inWeekThree` shifts the stored program start so that today falls on a
 * chosen day of week 3; PicturesActivityTest reuses it. The tests pick a photo and note for a past
 * week and reload them, recover a camera photo after a simulated process end, and check that weeks
 * after today are locked. The camera test registers MediaStoreProvider under the media store
 * authority so the camera intent can be built. `assertLocked` lists what a locked page shows.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.fragments.PictureFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesFragmentActivityTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** Stores a program start that makes today the given day (1-7) of week 3. */
    static DataRepository inWeekThree(int day) {
        // Start = now − (13 + day) days − 1 minute. For day 5, that is 18 days and a minute ago.
        // Weeks 1 and 2 take the first 14 days, so today is the fifth day of week 3. The extra
        // minute keeps now past that day's boundary.
        DataRepository repository = TestSupport.repository();
        repository.setSettings(System.currentTimeMillis() - (13 + day) * DAY - 60000, 0, "Female", "Gym", "Beginner", "Daily");
        return repository;
    }

    /** Native graphics decode the saved photo for real (surefire opens java.io for it). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPastWeekTakesAPhotoAndANoteThatAreShownAgain() throws Exception {
        DataRepository repository = inWeekThree(5);
        repository.setSelectedWeek(2);
        PicturesFragmentActivity activity = Robolectric.setupActivity(PicturesFragmentActivity.class);
        // The pager holds 13 pages and opens on index 2, which is week 2. The first tab reads
        // "Week 1".
        assertEquals(13, ((ViewPager) activity.findViewById(R.id.tab_pager)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.tab_pager)).getCurrentItem());
        assertEquals("Week 1", ((TextView) activity.findViewById(R.id.tab1_title)).getText().toString());
        assertEquals("Week 2", ((TextView) activity.findViewById(R.id.tab2_title)).getText().toString());

        View page = TestSupport.page(activity, 2);
        // A past week is not locked, so its days-567 view is invisible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pictures_days567).getVisibility());
        page.findViewById(R.id.pictures_add_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_chooser_select_image_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(BeforePictureActivityTest.image())));
        // The picked file is shown at once on the page.
        assertNotNull(((ImageView) page.findViewById(R.id.pictures_photo)).getDrawable());

        ((EditText) page.findViewById(R.id.pictures_notes)).setText("Two kilos down");
        page.findViewById(R.id.pictures_save_button).performClick();
        // Saving confirms with the `saved_successfully` toast and stores the note and the self
        // photo under week 2.
        assertEquals(activity.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Two kilos down", repository.getJournal(2).getNote());
        assertNotNull(new ImageHelper().getSelfPhoto(2));

        // A new activity reloads week 2 with its note and photo. The add-picture layout is hidden
        // because a photo exists.
        View again = TestSupport.page(Robolectric.setupActivity(PicturesFragmentActivity.class), 2);
        assertEquals("Two kilos down", ((EditText) again.findViewById(R.id.pictures_notes)).getText().toString());
        assertNotNull(((ImageView) again.findViewById(R.id.pictures_photo)).getDrawable());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.pictures_layout).getVisibility());
    }

    /** A full-size camera photo, taken while the app's process was ended, is shown screen-sized. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoComesBackAfterTheProcessEnded() throws Exception {
        // The camera feature is switched on so the chooser offers the camera, and the provider
        // answers the media store calls made while building the camera intent.
        inWeekThree(5).setSelectedWeek(2);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        ActivityController<PicturesFragmentActivity> controller = Robolectric.buildActivity(PicturesFragmentActivity.class).setup();
        TestSupport.page(controller.get(), 2).findViewById(R.id.pictures_add_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_chooser_open_camera_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 2000 × 1500 JPEG at quality 80 to the `EXTRA_OUTPUT` path, as a camera
        // app would.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        // The state is saved, then the static `_currentImageUri` field is cleared by reflection,
        // as after a process end. The fragment must then find the photo's location from the saved
        // state.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Field location = PictureFragment.class.getDeclaredField("_currentImageUri");
        location.setAccessible(true);
        location.set(null, null);
        PicturesFragmentActivity restored = Robolectric.buildActivity(PicturesFragmentActivity.class).setup(state).get();
        Fragment week2 = TestSupport.restoredPage(restored, 2);
        // The support library puts the fragment's index in the upper 16 bits of the activity's
        // request code. The fragment itself receives only the low 16 bits.
        week2.onActivityResult(camera.requestCode & 0xffff, Activity.RESULT_OK, null);

        ImageView photo = week2.getView().findViewById(R.id.pictures_photo);
        // The 2000-pixel-wide photo is shown as a 500-pixel-wide bitmap.
        assertEquals(500, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void laterWeeksAreLockedAndTheCurrentWeekRemindsOfAMissingPhoto() throws Exception {
        DataRepository repository = inWeekThree(5);
        // Week 3 is today's week, and today is day 5, so its save button is visible. Week 4 lies
        // ahead and is locked.
        repository.setSelectedWeek(3);
        PicturesFragmentActivity activity = Robolectric.setupActivity(PicturesFragmentActivity.class);
        assertEquals(View.VISIBLE, TestSupport.page(activity, 3).findViewById(R.id.pictures_save_button).getVisibility());
        assertLocked(TestSupport.page(activity, 4));

        // After 1.1 seconds, a popup with the `last_weeks_missing` text is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.last_weeks_missing),
                ((TextView) popup.getContentView().findViewById(R.id.picture_last_weeks_missing)).getText().toString());

        // Before its day 5 the current week is locked too.
        inWeekThree(4);
        // With today on day 4 of week 3, page 3 is locked as well.
        assertLocked(TestSupport.page(Robolectric.setupActivity(PicturesFragmentActivity.class), 3));
    }

    /** The device's media store, as far as the camera intent asks it: the file keeps its path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Answers every call with a bundle holding a file URI for `path` under `EXTRA_STREAM`.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Returns true so the provider counts as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The query, type, insert, delete and update operations return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A locked page shows "Come back later" on the add-picture view, hides the notes and the save
     * button, and shows the days-567 view.
     */
    static void assertLocked(View page) {
        assertEquals("Come back later", ((TextView) page.findViewById(R.id.pictures_add_picture)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pictures_notes).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pictures_save_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pictures_days567).getVisibility());
    }

}
