/*
 * Drives the measurement screen shown before the program starts: typed values land in the
 * repository as week 0, day 7, and both Continue and Skip lead to the dashboard. The third field's
 * label follows the stored gender setting.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.Measurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BeforeMeasurementActivityTest {

    @Test
    public void valuesAreSavedAsWeekZeroDaySevenAndContinueOpensTheDashboard() {
        DataRepository repository = TestSupport.repository();
        // A Male setting makes the third field the chest; without settings, as in the next test,
        // the field is the hip.
        repository.setSettings(0, 0, "Male", "Gym", "Beginner", "Daily");
        ActivityController<BeforeMeasurementActivity> controller = Robolectric.buildActivity(BeforeMeasurementActivity.class).setup();
        BeforeMeasurementActivity activity = controller.get();
        assertEquals("Chest", ((TextView) activity.findViewById(R.id.measurement_hip_chest_label)).getText().toString());

        ((EditText) activity.findViewById(R.id.measurement_weight)).setText("82.5");
        ((EditText) activity.findViewById(R.id.measurement_waist)).setText("34");
        ((EditText) activity.findViewById(R.id.measurement_hip_chest)).setText("41");
        activity.findViewById(R.id.before_measurements_continue_button).performClick();
        // Pausing before reading the repository makes the check hold whether the values are
        // written on the click or when the screen pauses.
        controller.pause();

        Measurement saved = repository.getMeasurement(0, 7);
        assertEquals(82.5, saved.getWeight(), 0);
        assertEquals(34, saved.getWaist(), 0);
        assertEquals(41, saved.getHipOrChest(), 0);
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        // Starting the dashboard with the intent it was sent must leave the settings marked as
        // created.
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
        assertTrue(repository.areSettingsCreated());
    }

    @Test
    public void blankFieldSavesNothingAndSkipOpensTheDashboard() {
        ActivityController<BeforeMeasurementActivity> controller = Robolectric.buildActivity(BeforeMeasurementActivity.class).setup();
        BeforeMeasurementActivity activity = controller.get();
        assertEquals("Hip", ((TextView) activity.findViewById(R.id.measurement_hip_chest_label)).getText().toString());

        ((EditText) activity.findViewById(R.id.measurement_weight)).setText("64");
        ((EditText) activity.findViewById(R.id.measurement_waist)).setText("28");
        // Skip is pressed with weight and waist filled in but the hip left empty.
        activity.findViewById(R.id.before_measurements_skip_button).performClick();
        controller.pause();

        // A stored weight of 0 means no value, so nothing was kept for week 0, day 7.
        assertEquals(0, TestSupport.repository().getMeasurement(0, 7).getWeight(), 0);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
