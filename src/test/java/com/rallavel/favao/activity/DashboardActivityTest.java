/*
 * Exercises the dashboard's week bar and tiles. The current week comes from the stored start date
 * and is marked by text colour. The selected week is changed by the buttons or by flings on the
 * main area, is marked by the button background and is saved in the repository. Each tile opens
 * its own screen, and repeated launches leave exactly one repeating reminder alarm.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.services.NotificationReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int[] WEEK_BUTTONS = { R.id.button_week1, R.id.button_week2, R.id.button_week3,
            R.id.button_week4, R.id.button_week5, R.id.button_week6, R.id.button_week7, R.id.button_week8,
            R.id.button_week9, R.id.button_week10, R.id.button_week11, R.id.button_week12 };

    @Test
    public void weeksAreSelectedByButtonAndFlingAndTilesOpenTheirScreens() {
        DataRepository repository = TestSupport.repository();
        // A start 15 days ago makes week 3 the current week: it gets the highlight text colour and
        // is the selected week on opening.
        repository.setSettings(System.currentTimeMillis() - 15 * DAY, 0, "Male", "Gym", "Beginner", "Daily");
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);

        for (int week = 1; week <= 12; week++) {
            Button button = activity.findViewById(WEEK_BUTTONS[week - 1]);
            assertEquals(String.valueOf(week), button.getText().toString());
            assertEquals(week == 3 ? Color.parseColor("#f3ae1b") : Color.WHITE, button.getCurrentTextColor());
        }
        assertSelected(activity, 3);

        activity.findViewById(R.id.button_week11).performClick();
        assertEquals(11, repository.getSelectedWeek());
        assertSelected(activity, 11);

        // Flings start on the week heading, scrolled to the top, where no button takes the touch.
        View main = activity.findViewById(R.id.dashboard_main);
        // A leftward fling moves the selection from 11 to 12, and the upward fling after it leaves
        // it at 12.
        fling(main, 300, 12, 40, 12);
        assertEquals(12, repository.getSelectedWeek());
        fling(main, 160, 12, 160, -300);
        assertEquals(12, repository.getSelectedWeek());
        fling(main, 40, 12, 300, 12);
        // Together, the rightward and downward flings take the selection from 12 to 10.
        fling(main, 160, 12, 160, 400);
        assertEquals(10, repository.getSelectedWeek());
        assertSelected(activity, 10);

        TextView label = activity.findViewById(R.id.dashboard_nutrition_label);
        assertEquals("NUTRITION", label.getText().toString());
        // assertSame requires the label to use the activity's own typeface object, not just an
        // equal one.
        assertSame(activity._rallavelFont, label.getTypeface());

        int[] tiles = { R.id.nutrition_layout, R.id.workouts_layout, R.id.measurements_layout, R.id.pictures_layout,
                R.id.graph_layout, R.id.settings_layout };
        Class<?>[] screens = { NutritionFragmentActivity.class, WorkoutsFragmentActivity.class,
                MeasurementsFragmentActivity.class, PicturesFragmentActivity.class, GraphsFragmentActivity.class,
                SettingsFragmentActivity.class };
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent of the latest tile click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theReminderAlarmIsScheduledOnce() {
        Robolectric.setupActivity(DashboardActivity.class);
        // Two launches check that opening the dashboard again does not add a second alarm.
        Robolectric.setupActivity(DashboardActivity.class);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats every 60,000 ms, one minute, and its pending intent targets
        // NotificationReceiver.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private static void assertSelected(DashboardActivity activity, int week) {
        for (int i = 1; i <= 12; i++) {
            // Selection is checked by the drawable resource each button's background was created
            // from.
            int expected = i == week ? R.drawable.no_border_selected_button : R.drawable.no_border_button;
            assertEquals(expected, shadowOf(((Button) activity.findViewById(WEEK_BUTTONS[i - 1])).getBackground()).getCreatedFromResId());
        }
    }

    /** A fling from a point of the view to another, given to the window as a finger gives it. */
    static void fling(View view, float fromX, float fromY, float toX, float toY) {
        // Lets pending main-looper work run for one second of its clock before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The points are given relative to the view's top-left, so the view is scrolled back to
        // the top and its window position is added to each point.
        view.scrollTo(0, 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long start = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves at a fifth of the path each, 10 ms apart: from x 300 to 40 they fall at
            // 248, 196, 144 and 92, and the up event at 40 comes at 50 ms.
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
                    at[0] + fromX + (toX - fromX) * step / 5, at[1] + fromY + (toY - fromY) * step / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
    }
}
