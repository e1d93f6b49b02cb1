/*
 * Robolectric tests drive the single-week pictures screen, which takes its week from the
 * "WEEK_EXTRAS_ID" int extra. `PicturesFragmentActivityTest.inWeekThree(5)` makes today day 5 of
 * week 3 beforehand. One test picks a photo through the chooser dialog, saves it with a note, and
 * checks that a week tab and a horizontal fling each start a new PicturesActivity for another
 * week. The other checks the fallback to the current week and the missing-photo reminder.
 * `weekOfNext` reads the week extra from the next started activity.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.data.DataRepository;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {

    @Test
    public void oneWeekIsSavedAndTabsAndFlingsMoveToTheNeighbouringWeeks() throws Exception {
        DataRepository repository = PicturesFragmentActivityTest.inWeekThree(5);
        // Opened on week 2, the middle label shows "Week 2".
        PicturesActivity activity = open(2);
        assertEquals("Week 2", ((TextView) activity.findViewById(R.id.pictures_week2)).getText().toString());

        // Tapping the layout opens the chooser dialog. Its select-image button starts an activity
        // for a result, and the result returns a file URI from
        // `BeforePictureActivityTest.image()`.
        activity.findViewById(R.id.pictures_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_chooser_select_image_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(BeforePictureActivityTest.image())));
        ((EditText) activity.findViewById(R.id.pictures_notes)).setText("Week two note");
        // Saving stores the note in week 2's journal and the photo as week 2's self photo.
        activity.findViewById(R.id.pictures_save_button).performClick();
        assertEquals("Week two note", repository.getJournal(2).getNote());
        assertNotNull(new ImageHelper().getSelfPhoto(2));

        // The third tab starts the screen for week 3 and finishes this one.
        activity.onWeekTabClick(activity.findViewById(R.id.pictures_tab_week3));
        assertEquals(3, weekOfNext(activity));
        assertTrue(activity.isFinishing());

        // Week 7's third label reads "Week 8". At week 12, the third label still reads "Week 12".
        assertEquals("Week 8", ((TextView) open(7).findViewById(R.id.pictures_week3)).getText().toString());
        PicturesActivity last = open(12);
        assertEquals("Week 12", ((TextView) last.findViewById(R.id.pictures_week3)).getText().toString());
        // Week 12 lies after today's week 3, so its body is locked.
        PicturesFragmentActivityTest.assertLocked(last.findViewById(R.id.pictures_body_layout));
        View days567 = last.findViewById(R.id.pictures_days567);
        // The fling's height is the vertical centre of the days-567 view, measured relative to the
        // full layout by subtracting the two window locations.
        int[] at = new int[2];
        days567.getLocationInWindow(at);
        int[] origin = new int[2];
        last.findViewById(R.id.pictures_full_layout).getLocationInWindow(origin);
        float y = at[1] - origin[1] + days567.getHeight() / 2f;
        // A right-to-left fling from x=300 to x=40 at that height is expected to start the screen
        // with week 0.
        DashboardActivityTest.fling(last.findViewById(R.id.pictures_full_layout), 300, y, 40, y);
        assertEquals(0, weekOfNext(last));
    }

    @Test
    public void withoutAWeekTheCurrentWeekIsShownAndAMissingPhotoIsReminded() throws Exception {
        PicturesFragmentActivityTest.inWeekThree(5);
        // Without the week extra, the current week 3 is shown, and its save button is visible
        // because today is day 5.
        PicturesActivity activity = Robolectric.setupActivity(PicturesActivity.class);
        assertEquals("Week 3", ((TextView) activity.findViewById(R.id.pictures_week2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pictures_save_button).getVisibility());

        // After 1.1 seconds on the main looper, a reminder popup is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private static PicturesActivity open(int week) {
        // Builds the screen with the given week in the "WEEK_EXTRAS_ID" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturesActivity.class).putExtra("WEEK_EXTRAS_ID", week);
        return Robolectric.buildActivity(PicturesActivity.class, intent).setup().get();
    }

    /**
     * Asserts that the next started activity is PicturesActivity and returns its week extra, or -1
     * if the extra is absent.
     */
    private static int weekOfNext(PicturesActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturesActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("WEEK_EXTRAS_ID", -1);
    }
}
