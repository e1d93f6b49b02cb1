/*
 * Robolectric tests for the workouts screen, run against a local HTTP server from TestSupport and
 * the shared DataRepository. Each test writes the type, level, week and day into the repository
 * before building WorkoutsFragmentActivity, because the activity reads them when it is created.
 * The open helper then waits for the chosen day's page to hide its "not found" view, which is the
 * sign that loading has ended, and table reads the grid of one page. The tests cover the
 * downloaded rows and their shading, the stored done box, the move into ExerciseFragmentActivity,
 * and the error shown when no server answers.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.fragments.WorkoutsFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsFragmentActivityTest {

    @Test
    public void missingWorkoutsAreDownloadedAndTheDayIsTabled() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            // Day 1 lives on page index 0, because open waits on page day - 1.
            TableLayout table = table(open("Gym", "Beginner", 1), 0);

            // The progress dialog shown during the download is still the most recent dialog once
            // the data has arrived.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            // The download leaves the workout in the repository and the exercise photo with id
            // 5001 readable through ImageHelper. Both are reached here without the activity.
            assertNotNull(TestSupport.repository().getWorkout(1, 3, "Male", "Gym", "Beginner"));
            assertNotNull(new ImageHelper().getExercisePhoto(5001));
            // Five children: the four exercises sit at indexes 1 to 4. Index 0 is not checked by
            // these tests.
            assertEquals(5, table.getChildCount());
            // Shades alternate in pairs: rows 1 and 2 share one colour, and rows 3 and 4 share the
            // darker one.
            assertRow(table, 1, "Squat", "3", "12", "60", "#5a5d5a");
            assertRow(table, 2, "Push-up", "3", "10", "60", "#5a5d5a");
            assertRow(table, 3, "Dumbbell row", "3", "12", "45", "#242424");
            assertRow(table, 4, "Plank", "2", "30", "30", "#242424");

            // The done box is stored and still ticked after other days were shown.
            ((TableRow) table.getChildAt(2)).findViewWithTag(WorkoutsFragment.DID_IT).performClick();
            // Opening day 6 builds a separate activity. The day 1 table below therefore comes from
            // a third, fresh activity and can only show the tick if it was stored.
            open("Gym", "Beginner", 6);
            TableLayout again = table(open("Gym", "Beginner", 1), 0);
            // Only the row whose box was clicked (index 2) is ticked. Its neighbour at index 1
            // stays clear.
            assertTrue(((CheckBox) ((TableRow) again.getChildAt(2)).findViewWithTag(WorkoutsFragment.DID_IT)).isChecked());
            assertFalse(((CheckBox) ((TableRow) again.getChildAt(1)).findViewWithTag(WorkoutsFragment.DID_IT)).isChecked());

            // Another type and level give that choice's workouts; a week without any says so.
            TableLayout home = table(open("Home", "Intermediate", 2), 1);
            // Home/Intermediate day 2 is read from page 1 and gives a different second exercise
            // from the gym plan.
            assertEquals("Squat", ((TextView) ((TableRow) home.getChildAt(1)).findViewWithTag("name")).getText().toString());
            assertEquals("Glute bridge", ((TextView) ((TableRow) home.getChildAt(2)).findViewWithTag("name")).getText().toString());
            // Only the week changes, so day 2 stays selected. That is why the not-found view is
            // read on page 1.
            TestSupport.repository().setSelectedWeek(2);
            // The activity is built directly instead of through open: open waits for the not-found
            // view to be hidden, and in an empty week it stays visible.
            WorkoutsFragmentActivity emptyWeek = Robolectric.setupActivity(WorkoutsFragmentActivity.class);
            // Waiting on the data task instead shows that loading ended even though no rows
            // appeared.
            TestSupport.waitUntil(() -> !emptyWeek.isDataTaskRunning());
            assertEquals(View.VISIBLE, TestSupport.page(emptyWeek, 1).findViewById(R.id.workouts_exercises_not_found).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRowOpensTheExerciseDetails() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            // Day 2 of the gym plan. Its table is on page 1.
            WorkoutsFragmentActivity activity = open("Gym", "Beginner", 2);
            TableLayout table = table(activity, 1);
            ((TableRow) table.getChildAt(4)).findViewWithTag("name").performClick();
            // Robolectric records the started intent instead of launching it, so the next activity
            // is built from it by hand.
            Intent intent = shadowOf(activity).getNextStartedActivity();

            ExerciseFragmentActivity details = Robolectric.buildActivity(ExerciseFragmentActivity.class, intent).setup().get();
            ViewPager pager = details.findViewById(R.id.tab_pager);
            // One tab per exercise of the day. The clicked row at index 4 opens tab 3, one less
            // because exercise rows start at index 1.
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(3, pager.getCurrentItem());
            assertEquals("Walking lunge", ((TextView) details.findViewById(R.id.tab1_title)).getText().toString());
            assertEquals("Jumping jacks", ((TextView) details.findViewById(R.id.tab3_title)).getText().toString());

            // Reads the view of the fragment behind the fourth tab, which the set-up pager has
            // already created.
            View jacks = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
            assertEquals("Jumping jacks", ((TextView) jacks.findViewById(R.id.exercise_name)).getText().toString());
            // The definition joins sets, reps and rest as "N sets, N reps, N rest".
            assertEquals("2 sets, 30 reps, 30 rest", ((TextView) jacks.findViewById(R.id.exercise_definition)).getText().toString());
            // This exercise has its instructions view hidden, while the bridge below shows text in
            // the same view.
            assertEquals(View.GONE, jacks.findViewById(R.id.exercise_instructions).getVisibility());
            assertNotNull(((android.widget.ImageView) jacks.findViewById(R.id.exercise_picture)).getDrawable());

            View bridge = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
            assertEquals("3 sets, 15 reps, 45 rest", ((TextView) bridge.findViewById(R.id.exercise_definition)).getText().toString());
            assertTrue(((TextView) bridge.findViewById(R.id.exercise_instructions)).getText().toString().startsWith("Lie on your back"));

            // Opened without a workout, the screen closes.
            assertTrue(Robolectric.setupActivity(ExerciseFragmentActivity.class).isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * No server is started here, so the download fails.
     */
    @Test
    public void failedDownloadShowsServiceUnavailable() throws Exception {
        DataRepository repository = TestSupport.repository();
        repository.setSettings(System.currentTimeMillis(), 0, "Male", "Gym", "Beginner", "Daily");
        repository.setSelectedWeek(1);
        repository.setSelectedDay(1);
        WorkoutsFragmentActivity activity = Robolectric.setupActivity(WorkoutsFragmentActivity.class);
        // The wait skips the progress dialog, since ProgressDialog is itself an AlertDialog and
        // would otherwise end the wait too early.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertEquals(activity.getString(R.string.error_service_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure, page 0 (day 1) shows the not-found view.
        assertEquals(View.VISIBLE, TestSupport.page(activity, 0).findViewById(R.id.workouts_exercises_not_found).getVisibility());
    }

    /**
     * Writes the choice to the repository, builds the activity and returns once the chosen day has
     * rows. It therefore suits only days that have workouts.
     */
    private static WorkoutsFragmentActivity open(String type, String level, int day) throws Exception {
        DataRepository repository = TestSupport.repository();
        // The program start is set to now, gender is fixed to "Male" and the schedule to "Daily".
        // Week and day are then set explicitly.
        repository.setSettings(System.currentTimeMillis(), 0, "Male", type, level, "Daily");
        repository.setSelectedWeek(1);
        repository.setSelectedDay(day);
        WorkoutsFragmentActivity activity = Robolectric.setupActivity(WorkoutsFragmentActivity.class);
        // Page index is day - 1. For example, day 6 waits on page 5.
        TestSupport.waitUntil(() -> TestSupport.page(activity, day - 1).findViewById(R.id.workouts_exercises_not_found).getVisibility() == View.GONE);
        return activity;
    }


    private static TableLayout table(WorkoutsFragmentActivity activity, int index) {
        return TestSupport.page(activity, index).findViewById(R.id.workouts_main_table);
    }

    /**
     * Checks one row's four tagged cells and its background. The shade string is parsed with
     * Color.parseColor and compared with the row's ColorDrawable colour, so a row with any other
     * background fails on the cast.
     */
    private static void assertRow(TableLayout table, int index, String name, String sets, String reps, String rest, String shade) {
        TableRow row = (TableRow) table.getChildAt(index);
        assertEquals(name, ((TextView) row.findViewWithTag("name")).getText().toString());
        assertEquals(sets, ((TextView) row.findViewWithTag("sets")).getText().toString());
        assertEquals(reps, ((TextView) row.findViewWithTag("reps")).getText().toString());
        assertEquals(rest, ((TextView) row.findViewWithTag("rest")).getText().toString());
        assertEquals(Color.parseColor(shade), ((ColorDrawable) row.getBackground()).getColor());
    }
}
