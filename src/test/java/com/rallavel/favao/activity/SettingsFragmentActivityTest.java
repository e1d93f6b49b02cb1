/*
 * Robolectric tests drive the settings screen. The date and time pickers are DialogFragments
 * tagged "DATE_PICKER" and "TIME_PICKER". Values picked and spinner selections are written to the
 * repository only when the save menu item is clicked. On a first setup, saving starts
 * BeforePictureActivity and keeps this screen open; once the repository marks settings as created,
 * saving only finishes it. The tests also confirm that the pickers still set their buttons after
 * recreation, cover the notifications page toggles and ringtone picker, and check the about
 * screen.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.Utils;
import com.rallavel.favao.api.data.DataRepository;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentActivityTest {

    @Test
    public void programStartPageIsSavedAndFirstSetupLeadsToTheBeforePicture() {
        SettingsFragmentActivity activity = Robolectric.setupActivity(SettingsFragmentActivity.class);
        View page = TestSupport.page(activity, 0);

        page.findViewById(R.id.setting_program_start_date_button).performClick();
        // `picker` idles the main looper first, so the dialog fragment shown by the click is
        // committed before it is looked up by tag.
        DatePickerDialog date = (DatePickerDialog) picker(activity, "DATE_PICKER");
        date.updateDate(2026, Calendar.NOVEMBER, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date button shows day-month-year with a short month name, for example "30-Nov-2026".
        assertEquals("30-Nov-2026", ((Button) page.findViewById(R.id.setting_program_start_date_button)).getText().toString());

        page.findViewById(R.id.setting_program_start_time_button).performClick();
        TimePickerDialog time = (TimePickerDialog) picker(activity, "TIME_PICKER");
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8:30 AM", ((Button) page.findViewById(R.id.setting_program_start_time_button)).getText().toString());

        ((Spinner) page.findViewById(R.id.settings_gender)).setSelection(1);
        ((Spinner) page.findViewById(R.id.settings_workout_type)).setSelection(1);
        ((Spinner) page.findViewById(R.id.settings_workout_level)).setSelection(2);
        ((Spinner) page.findViewById(R.id.settings_daily_cleanse)).setSelection(1);
        // Spinner indices map to stored values: gender 1 is "Female", workout type 1 is "Home",
        // level 2 is "Advanced", and cleanse 1 is "Every other day".
        shadowOf(activity).clickMenuItem(R.id.settings_save);

        // A fresh repository from TestSupport reads back what the activity stored.
        DataRepository repository = TestSupport.repository();
        assertEquals(Utils.getDateAsLong(2026, Calendar.NOVEMBER, 30), repository.getProgramStartDate());
        Calendar startTime = Utils.getCalendarFromLong(repository.getDailyStartTime());
        assertEquals(8, startTime.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, startTime.get(Calendar.MINUTE));
        assertEquals("Female", repository.getGender());
        assertEquals("Home", repository.getWorkoutType());
        assertEquals("Advanced", repository.getWorkoutLevel());
        assertEquals("Every other day", repository.getDailyCleanse());
        // Without the settings-created flag, saving leads on to BeforePictureActivity and leaves
        // this screen open.
        assertEquals(BeforePictureActivity.class.getName(), nextActivity(activity));
        assertFalse(activity.isFinishing());

        // Reopened, the page shows what was stored, and a later save only closes the screen.
        repository.setSettingsCreated(true);
        // Reopened after the flag is set, the spinners show the stored values. Saving then
        // finishes the screen and starts nothing.
        SettingsFragmentActivity again = Robolectric.setupActivity(SettingsFragmentActivity.class);
        assertEquals("Female", ((Spinner) TestSupport.page(again, 0).findViewById(R.id.settings_gender)).getSelectedItem());
        assertEquals("Every other day", ((Spinner) TestSupport.page(again, 0).findViewById(R.id.settings_daily_cleanse)).getSelectedItem());
        shadowOf(again).clickMenuItem(R.id.settings_save);
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void thePickersStillSetTheirValuesAfterTheScreenTurns() {
        // The picker is opened, then the activity is recreated. The dialog is looked up in the
        // recreated activity, so the test checks that it still reaches the restored page.
        ActivityController<SettingsFragmentActivity> controller = Robolectric.buildActivity(SettingsFragmentActivity.class).setup();
        TestSupport.page(controller.get(), 0).findViewById(R.id.setting_program_start_date_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) picker(controller.recreate().get(), "DATE_PICKER");
        date.updateDate(2026, Calendar.DECEMBER, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is fetched from the restored fragments, because the earlier view belonged to
        // the destroyed activity. The day is zero-padded, as in "01-Dec-2026".
        View page = TestSupport.restoredPage(controller.get(), 0).getView();
        assertEquals("01-Dec-2026", ((Button) page.findViewById(R.id.setting_program_start_date_button)).getText().toString());

        page.findViewById(R.id.setting_program_start_time_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) picker(controller.recreate().get(), "TIME_PICKER");
        time.updateTime(9, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the second recreate, the page is fetched again for the same reason.
        page = TestSupport.restoredPage(controller.get(), 0).getView();
        assertEquals("9:15 AM", ((Button) page.findViewById(R.id.setting_program_start_time_button)).getText().toString());
    }

    @Test
    public void notificationsPageHidesRowsPicksRingtonesAndIsSaved() {
        SettingsFragmentActivity activity = Robolectric.setupActivity(SettingsFragmentActivity.class);
        // The notifications tab moves the pager to index 1.
        activity.onTabChange(activity.findViewById(R.id.settings_notifications_tab));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tab_pager)).getCurrentItem());
        View page = TestSupport.page(activity, 1);

        // Each alert check box shows or hides its row. Clicking water twice leaves the row
        // visible, while one click on weekly hides that row.
        page.findViewById(R.id.settings_water_alerts).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.settings_water_layout).getVisibility());
        page.findViewById(R.id.settings_water_alerts).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.settings_water_layout).getVisibility());
        page.findViewById(R.id.settings_weekly_alerts).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.settings_weekly_layout).getVisibility());

        ((Spinner) page.findViewById(R.id.settings_water_alerts_value)).setSelection(2);
        ((Spinner) page.findViewById(R.id.settings_meals_alerts_value)).setSelection(2);
        ((Spinner) page.findViewById(R.id.settings_weekly_alerts_value)).setSelection(2);

        // The ringtone button starts the system ringtone picker for a result. An empty result
        // intent shows the `silent` label and stores a null ring.
        page.findViewById(R.id.settings_meals_ringtone).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.silent),
                ((TextView) page.findViewById(R.id.settings_meals_ringtone)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.settings_save);

        // Index 2 of each spinner stores a different number: 8 for water, 15 for meals and 7 for
        // weekly. Weekly alerts are off, but the chosen value is still stored.
        DataRepository repository = TestSupport.repository();
        assertTrue(repository.usesWaterAlerts());
        assertEquals(8, repository.getWaterAlerts());
        assertTrue(repository.usesMealsAlerts());
        assertEquals(15, repository.getMealsAlerts());
        assertEquals(null, repository.getMealsAlertsRing());
        assertFalse(repository.usesWeeklyAlerts());
        assertEquals(7, repository.getWeeklyAlerts());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingsFragmentActivity activity = Robolectric.setupActivity(SettingsFragmentActivity.class);
        // The about menu item starts AboutActivity, which shows "Version 1.0".
        shadowOf(activity).clickMenuItem(R.id.settings_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }


    /**
     * Idles the looper so a pending fragment transaction commits, then returns the dialog of the
     * tagged DialogFragment.
     */
    private static android.app.Dialog picker(SettingsFragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Returns the class name of the next activity started from `activity`.
     */
    private static String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
