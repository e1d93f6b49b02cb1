/*
 * Robolectric tests drive the measurements screen through its lifecycle against the repository
 * from TestSupport. Each test seeds the selected week, day and stored measurements, builds the
 * activity, then reads and types into the weight, waist and hip-or-chest fields of one pager page.
 * Every check of stored values follows `controller.pause()`, which is when the test expects the
 * screen to have written its fields. The controller is resumed before the fields are typed into
 * again. The two helpers read a text view and fill the three fields of a page.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeasurementsFragmentActivityTest {

    @Test
    public void valuesAreSavedWhenThePageIsLeftAndAClearedPageIsDeleted() {
        DataRepository repository = TestSupport.repository();
        // Settings are stored here, and this test expects the label to read "Chest". The second
        // test stores no settings and expects "Hip".
        repository.setSettings(0, 0, "Male", "Gym", "Beginner", "Daily");
        repository.setSelectedWeek(2);
        repository.setSelectedDay(3);
        repository.saveMeasurements(new Measurement(2, 3, 81, 33.5, 40));
        ActivityController<MeasurementsFragmentActivity> controller = Robolectric.buildActivity(MeasurementsFragmentActivity.class).setup();
        MeasurementsFragmentActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.tab_pager);
        // In week 2 the pager holds seven pages, one per day. Days are 1-based and pages 0-based,
        // so the selected day 3 sits at index 2.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        View day3 = TestSupport.page(activity, 2);
        assertEquals("Chest", text(day3, R.id.measurement_hip_chest_label));
        assertEquals("81", text(day3, R.id.measurement_weight));
        assertEquals("33.5", text(day3, R.id.measurement_waist));
        // Day 4, at index 3, has no stored measurement, so its weight field is empty.
        assertEquals("", text(TestSupport.page(activity, 3), R.id.measurement_weight));

        type(day3, "80.5", "33", "39.5");
        // Pausing the controller is the point at which the test expects the typed values of week
        // 2, day 3 to be stored.
        controller.pause();
        Measurement saved = repository.getMeasurement(2, 3);
        assertEquals(80.5, saved.getWeight(), 0);
        assertEquals(33, saved.getWaist(), 0);
        assertEquals(39.5, saved.getHipOrChest(), 0);

        controller.resume();
        // Clearing all three fields and pausing again is expected to leave a measurement for week
        // 2, day 3 whose weight reads 0.
        type(day3, "", "", "");
        controller.pause();
        assertEquals(0, repository.getMeasurement(2, 3).getWeight(), 0);

        controller.resume();
        // Clicking the third day tab moves the pager to index 3 (day 4). After that, the same
        // tab's day label reads "Day 5".
        activity.onTabChange(activity.findViewById(R.id.day_tab3));
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Day 5", text(activity.findViewById(R.id.day_tab3), R.id.day_tab3_day));
    }

    @Test
    public void weekOneHasABeforePageStoredAsWeekZeroDaySeven() {
        DataRepository repository = TestSupport.repository();
        repository.setSelectedWeek(1);
        repository.setSelectedDay(1);
        // The "Before" page of week 1 keeps its values under week 0, day 7.
        repository.saveMeasurements(new Measurement(0, 7, 90, 36, 42));
        ActivityController<MeasurementsFragmentActivity> controller = Robolectric.buildActivity(MeasurementsFragmentActivity.class).setup();
        MeasurementsFragmentActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.tab_pager);
        // Week 1 has eight pages: the before page at index 0, then days 1 to 7. The selected day 1
        // is therefore at index 1.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Week 0", text(activity.findViewById(R.id.day_tab1), R.id.day_tab1_week));
        assertEquals("Before", text(activity.findViewById(R.id.day_tab1), R.id.day_tab1_day));

        activity.onTabChange(activity.findViewById(R.id.day_tab1));
        assertEquals(0, pager.getCurrentItem());
        View before = TestSupport.page(activity, 0);
        assertEquals("Hip", text(before, R.id.measurement_hip_chest_label));
        assertEquals("90", text(before, R.id.measurement_weight));

        type(before, "89", "35.5", "41");
        controller.pause();
        assertEquals(89, repository.getMeasurement(0, 7).getWeight(), 0);
        // The edit on the before page lands on week 0, day 7. The lookup of week 1, day 0 yields a
        // weight of 0.
        assertEquals(0, repository.getMeasurement(1, 0).getWeight(), 0);
    }

    @Test
    public void aValueThatIsNotANumberShowsTheErrorAndSavesNothing() {
        DataRepository repository = TestSupport.repository();
        repository.setSelectedWeek(2);
        repository.setSelectedDay(3);
        ActivityController<MeasurementsFragmentActivity> controller = Robolectric.buildActivity(MeasurementsFragmentActivity.class).setup();
        // A lone "." in the weight field is not a number. On pause, nothing is stored and a toast
        // beginning "Error: " is shown.
        type(TestSupport.page(controller.get(), 2), ".", "33", "39.5");
        controller.pause();
        assertEquals(0, repository.getMeasurement(2, 3).getWeight(), 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    /**
     * Reads the current text of the TextView with the given id inside `view`.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the three edit fields of one measurement page. Empty strings clear them.
     */
    private static void type(View page, String weight, String waist, String hipOrChest) {
        ((EditText) page.findViewById(R.id.measurement_weight)).setText(weight);
        ((EditText) page.findViewById(R.id.measurement_waist)).setText(waist);
        ((EditText) page.findViewById(R.id.measurement_hip_chest)).setText(hipOrChest);
    }
}
