/*
 * Robolectric tests run the nutrition screen against a local HTTP server started by TestSupport.
 * Settings are stored before each test: a male gym beginner whose program starts now, with a 7:00
 * AM daily start and a cleanse every other day. `open` selects a week and day, then waits until
 * that day's page hides its not-found text, which is the sign the tests use that the menu has been
 * loaded. The tests check the menu download and its storage, the meal rows with their times,
 * per-day eaten check boxes, the meal details screen reached through an intent, a download that
 * continues across activity recreation, and the error shown for a week without a menu. The `texts`
 * and `checkBoxes` helpers flatten a view tree in layout order.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.Utils;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.enums.ScheduleType;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NutritionFragmentActivityTest {

    /**
     * Started before each test and stopped after it, so every test talks to a fresh server.
     */
    private HttpServer _server;
    private DataRepository _repository;

    @Before
    public void setUp() throws Exception {
        _server = TestSupport.startServer();
        _repository = TestSupport.repository();
        // The daily start of `Utils.getTimeAsLong(7, 0)` is why the first meal row is expected at
        // "7:00 AM".
        _repository.setSettings(System.currentTimeMillis(), Utils.getTimeAsLong(7, 0), "Male", "Gym", "Beginner", "Every other day");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        _server.stop(0);
    }

    @Test
    public void missingMenuIsDownloadedSavedAndListedWithMealTimes() throws Exception {
        NutritionFragmentActivity activity = open(1, 1);

        // A ProgressDialog was shown while the missing menu was fetched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Menu menu = _repository.getMenu(1, "Male");
        // The downloaded menu is stored under week 1 and gender "Male", with six meal times.
        assertEquals(6, menu.getMealTimes().size());
        // Recipe photos are saved along with the menu. Recipe 1102 is one of them.
        assertNotNull(new ImageHelper().getRecipePhoto(1102));
        assertEquals(View.GONE, TestSupport.page(activity, 0).findViewById(R.id.nutrition_meals_not_found).getVisibility());

        // The rows flatten in this order: each meal time gives its time and title, and each meal
        // gives its name followed by ">". Check box captions are left out by `texts`.
        List<String> day1 = texts(TestSupport.page(activity, 0).findViewById(R.id.nutrition_section1_layout));
        assertEquals(List.of("7:00 AM", "Metabolic Booster", "Lemon cleanse water", ">",
                "9:00 AM", "Breakfast", "Oat and berry bowl", ">", "Egg white omelette", ">",
                "11:30 AM", "Power Snack", "Apple with almond butter", ">",
                "2:00 PM", "Lunch", "Chicken and quinoa salad", ">",
                "4:30 PM", "Energy Snack", "Greek yogurt & walnuts", ">",
                "7:00 PM", "Dinner", "Baked salmon with greens", ">"), day1);

        // The day tabs move the pager; day 2 is no cleanse day with "every other day".
        activity.onTabChange(activity.findViewById(R.id.day_tab2));
        // Day 2 is at page index 1. With "Every other day", that day has no cleanse row, while the
        // other meals remain.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tab_pager)).getCurrentItem());
        List<String> day2 = texts(TestSupport.page(activity, 1).findViewById(R.id.nutrition_section1_layout));
        assertFalse(day2.contains("Lemon cleanse water"));
        assertTrue(day2.contains("Oat and berry bowl"));
    }

    @Test
    public void eatenCheckBoxIsStoredPerDay() throws Exception {
        // Day 3 of week 1 is page index 2.
        NutritionFragmentActivity activity = open(1, 3);
        CheckBox firstMeal = checkBoxes(TestSupport.page(activity, 2)).get(0);
        assertFalse(firstMeal.isChecked());
        firstMeal.performClick();

        // Each `open` builds a new activity. Day 3 comes back checked while day 4 stays unchecked,
        // so the eaten state is stored per day.
        assertTrue(checkBoxes(TestSupport.page(open(1, 3), 2)).get(0).isChecked());
        assertFalse(checkBoxes(TestSupport.page(open(1, 4), 3)).get(0).isChecked());
    }

    @Test
    public void aMealOpensItsDetailsOnThatMealTime() throws Exception {
        NutritionFragmentActivity activity = open(1, 1);
        LinearLayout meals = TestSupport.page(activity, 0).findViewById(R.id.nutrition_section1_layout);
        // Rows: booster header, booster meal, breakfast header, then the first breakfast meal.
        ((ViewGroup) meals.getChildAt(3)).getChildAt(1).performClick();
        // The click starts another activity, with the meal's schedule type code in the
        // `SCHEDULE_TYPE` extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleType.Breakfast.getCode(), intent.getStringExtra(MealFragmentActivity.SCHEDULE_TYPE));

        // Built from that intent, the details screen has one page per meal time (six). It opens on
        // Breakfast, which is index 1.
        MealFragmentActivity details = Robolectric.buildActivity(MealFragmentActivity.class, intent).setup().get();
        ViewPager pager = details.findViewById(R.id.tab_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Breakfast", ((TextView) details.findViewById(R.id.tab2_title)).getText().toString());

        // The first card inside the breakfast page's schedule layout.
        View card = ((ViewGroup) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.meal_schedules_layout)).getChildAt(0);
        assertEquals("Oat and berry bowl", text(card, R.id.meal_title));
        assertEquals("340", text(card, R.id.meal_calories));
        assertEquals("14", text(card, R.id.meal_protein));
        assertEquals("52", text(card, R.id.meal_carbs));
        assertEquals("8", text(card, R.id.meal_fat));
        // Ingredients are shown one per line, each prefixed with a bullet, with fraction
        // characters kept as they are.
        assertEquals("\u2022 \u00bd cup oats\n\u2022 1\u00bc cups low-fat milk\n\u2022 \u00be cup berries", text(card, R.id.meal_ingredient));
        assertEquals("Cook the oats in the milk, then top with the berries.", text(card, R.id.meal_instructions));
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.meal_picture)).getDrawable());

        // Opened without a menu, the screen closes.
        assertTrue(Robolectric.setupActivity(MealFragmentActivity.class).isFinishing());
    }

    @Test
    public void aDownloadOutlivesTheScreenThatAskedForIt() throws Exception {
        _repository.setSelectedWeek(1);
        _repository.setSelectedDay(1);

        // Left within the first second, the screen starts no download.
        ActivityController<NutritionFragmentActivity> left = Robolectric.buildActivity(NutritionFragmentActivity.class).setup();
        // The screen is paused, stopped and destroyed before a second has passed on the main
        // looper. After idling a full second, no task is running and no menu has been stored.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(left.get().isDataTaskRunning());
        assertNull(_repository.getMenu(1, "Male"));

        // Turned while the download runs, the new screen gets its result and its dialog closes.
        ActivityController<NutritionFragmentActivity> turned = Robolectric.buildActivity(NutritionFragmentActivity.class).setup();
        // Idling one second lets the new screen start its download, so the progress dialog is
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // `recreate` builds the replacement activity. Its day 1 page is taken from the restored
        // fragments before the download finishes, to check that the result still reaches it.
        NutritionFragmentActivity activity = turned.recreate().get();
        View day1 = TestSupport.restoredPage(activity, 0).getView();
        TestSupport.waitUntil(() -> !activity.isDataTaskRunning());
        assertEquals(View.GONE, day1.findViewById(R.id.nutrition_meals_not_found).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weekWithoutMenuShowsTheErrorAndKeepsTheNotFoundText() throws Exception {
        // The server is expected to have no menu for week 3. The wait ends once an alert dialog
        // other than the progress dialog is shown.
        _repository.setSelectedWeek(3);
        _repository.setSelectedDay(1);
        NutritionFragmentActivity activity = Robolectric.setupActivity(NutritionFragmentActivity.class);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        // The error dialog shows the `error_service_url` message, and the page keeps its not-found
        // text visible.
        assertEquals(activity.getString(R.string.error_service_url),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, TestSupport.page(activity, 0).findViewById(R.id.nutrition_meals_not_found).getVisibility());
    }

    /**
     * Overwrites the selected week and day in the shared repository before building the activity.
     * The page index is `day - 1` because days are 1-based.
     */
    private NutritionFragmentActivity open(int week, int day) throws Exception {
        _repository.setSelectedWeek(week);
        _repository.setSelectedDay(day);
        NutritionFragmentActivity activity = Robolectric.setupActivity(NutritionFragmentActivity.class);
        TestSupport.waitUntil(() -> TestSupport.page(activity, day - 1).findViewById(R.id.nutrition_meals_not_found).getVisibility() == View.GONE);
        return activity;
    }


    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Collects texts depth-first. CheckBox extends TextView, so it is excluded by name. For
     * example, a row holding a CheckBox with a caption and a TextView ">" yields only ">".
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && !(view instanceof CheckBox)) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Collects every CheckBox in depth-first layout order, so index 0 is the first meal's box on
     * the page.
     */
    private static List<CheckBox> checkBoxes(View view) {
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes.addAll(checkBoxes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return boxes;
    }
}
