package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesFragmentActivityTest {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** Stores a program start that makes today the given day (1-7) of week 3. */
    static DataRepository inWeekThree(int day) {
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
        assertEquals(13, ((ViewPager) activity.findViewById(R.id.tab_pager)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.tab_pager)).getCurrentItem());
        assertEquals("Week 1", ((TextView) activity.findViewById(R.id.tab1_title)).getText().toString());
        assertEquals("Week 2", ((TextView) activity.findViewById(R.id.tab2_title)).getText().toString());

        View page = TestSupport.page(activity, 2);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pictures_days567).getVisibility());
        page.findViewById(R.id.pictures_add_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_chooser_select_image_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(BeforePictureActivityTest.image())));
        assertNotNull(((ImageView) page.findViewById(R.id.pictures_photo)).getDrawable());

        ((EditText) page.findViewById(R.id.pictures_notes)).setText("Two kilos down");
        page.findViewById(R.id.pictures_save_button).performClick();
        assertEquals(activity.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Two kilos down", repository.getJournal(2).getNote());
        assertNotNull(new ImageHelper().getSelfPhoto(2));

        View again = TestSupport.page(Robolectric.setupActivity(PicturesFragmentActivity.class), 2);
        assertEquals("Two kilos down", ((EditText) again.findViewById(R.id.pictures_notes)).getText().toString());
        assertNotNull(((ImageView) again.findViewById(R.id.pictures_photo)).getDrawable());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.pictures_layout).getVisibility());
    }

    @Test
    public void laterWeeksAreLockedAndTheCurrentWeekRemindsOfAMissingPhoto() throws Exception {
        DataRepository repository = inWeekThree(5);
        repository.setSelectedWeek(3);
        PicturesFragmentActivity activity = Robolectric.setupActivity(PicturesFragmentActivity.class);
        assertEquals(View.VISIBLE, TestSupport.page(activity, 3).findViewById(R.id.pictures_save_button).getVisibility());
        assertLocked(TestSupport.page(activity, 4));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.last_weeks_missing),
                ((TextView) popup.getContentView().findViewById(R.id.picture_last_weeks_missing)).getText().toString());

        // Before its day 5 the current week is locked too.
        inWeekThree(4);
        assertLocked(TestSupport.page(Robolectric.setupActivity(PicturesFragmentActivity.class), 3));
    }

    static void assertLocked(View page) {
        assertEquals("Come back later", ((TextView) page.findViewById(R.id.pictures_add_picture)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pictures_notes).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pictures_save_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pictures_days567).getVisibility());
    }

}
