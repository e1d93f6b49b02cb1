/*
 * Tests NotificationService by building it and calling onHandleIntent directly, after writing
 * settings and notification settings into the shared repository. The posted notifications are then
 * read from the shadow NotificationManager by id: water is 1, the meal reminder 2, measurements 3
 * and the photo 4. Each test sets the daily start so that an alert time falls on the current
 * minute. Between runs within one test, cancelAll clears earlier posts. The last test follows the
 * path from the boot broadcast to a repeating alarm, and from that alarm through
 * NotificationReceiver to the service.
 */
package com.rallavel.favao.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.rallavel.favao.activity.MealFragmentActivity;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.NetworkUtilities;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.MealEaten;
import com.rallavel.favao.api.domain.MealTimeRecipe;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.enums.ScheduleType;
import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The service works on the wall clock: each test stores a daily start time at the current minute
 * (waiting for a new minute first when this one is half gone), so the checks fall on "now".
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Milliseconds in one hour.
     */
    private static final long HOUR = 60L * 60 * 1000;
    /**
     * The sound URI is passed for all three kinds of alert and compared with Notification.sound.
     */
    private static final String RING = "content://media/internal/audio/media/7";

    @Test
    public void drinkWaterIsPostedAtTheWaterAlertsSpreadOverTheDay() throws Exception {
        long start = thisMinute();
        // Eight water alerts, a meal lead of 0 minutes and weekly day 7. With the day starting
        // this minute, the first water alert falls on now.
        DataRepository repository = settings(start, 8, 0, 7);
        runService();
        Notification water = notifications().getNotification(1);
        assertNotNull(water);
        assertEquals(R.drawable.logo_mark, water.icon);
        assertEquals(string(R.string.drink_water), water.tickerText.toString());
        assertEquals(string(R.string.favao_notification), water.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string(R.string.drink_water_description), water.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse(RING), water.sound);
        // Only the water alert appears: no menu is saved, and weekly day 7 is not the current day
        // 1.
        assertEquals(1, notifications().size());

        // 45 minutes into the day falls between two of the eight alerts (every 90 minutes).
        manager().cancelAll();
        // Only the day start moves, so eight alerts over twelve hours are 90 minutes apart (0, 90,
        // …). Minute 45 hits none of them.
        repository.setSettings(0, start - 45 * 60000, "Male", "Gym", "Beginner", "Daily");
        runService();
        assertEquals(0, notifications().size());
    }

    @Test
    public void aMealNotYetEatenIsRemindedAndOpensThatMeal() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            // Before 7 AM breakfast (two hours after the start) is reminded 120 minutes ahead;
            // later, lunch (seven hours after the start) is reminded one minute ahead.
            long now = thisMinute();
            // Worked times: early, start = now + 120 min − 2 h = now, so breakfast is at now + 120
            // and its reminder 120 minutes ahead is now. Later, start = now + 1 min − 7 h, so
            // lunch is at now + 1 and its reminder 1 minute ahead is now.
            Calendar clock = Calendar.getInstance();
            clock.setTimeInMillis(now);
            boolean early = clock.get(Calendar.HOUR_OF_DAY) < 7;
            ScheduleType meal = early ? ScheduleType.Breakfast : ScheduleType.Lunch;
            int minutes = early ? 120 : 1;
            DataRepository repository = settings(now + minutes * 60000L - (early ? 2 : 7) * HOUR, 0, minutes, 7);
            // The menu comes from the local server and is stored, so the service can find meals
            // for it.
            Menu menu = new NetworkUtilities().getMenu("Male", "1");
            repository.saveMenu(menu);
            runService();

            Notification reminder = notifications().getNotification(2);
            assertEquals(string(R.string.eat_food), reminder.tickerText.toString());
            assertEquals(string(R.string.eat_food_description) + " (" + meal.getDescription() + ")",
                    reminder.extras.getString(Notification.EXTRA_TEXT));
            // The last of the pending intent's saved intents is the one checked as the screen that
            // opens.
            Intent[] opens = shadowOf(reminder.contentIntent).getSavedIntents();
            Intent open = opens[opens.length - 1];
            assertEquals(MealFragmentActivity.class.getName(), open.getComponent().getClassName());
            // The intent carries the menu id and the meal's code as extras.
            assertEquals(menu.getMenuId(), open.getIntExtra("MENU_ID", 0));
            assertEquals(meal.getCode(), open.getStringExtra("SCHEDULE_TYPE"));

            // The meal ticked as eaten: no reminder.
            manager().cancelAll();
            // Every recipe of that meal is ticked for day 1, the current day set by settings.
            for (MealTimeRecipe recipe : repository.getMealTime(menu.getMenuId(), meal).getMeals()) {
                MealEaten eaten = repository.getMealEaten(recipe.getMealTimeRecipeId(), 1);
                eaten.setIsComplete(true);
                repository.saveMealEaten(eaten);
            }
            runService();
            // Only id 2 is checked. No water alerts were set, since the count is 0.
            assertNull(notifications().getNotification(2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aLunchJustAfterNoonIsRemindedBeforeNoon() throws Exception {
        HttpServer server = TestSupport.startServer();
        TimeZone zone = TimeZone.getDefault();
        try {
            // In a zone where this minute is 11:50, lunch (seven hours after the start) is at 12:05
            // and is reminded 15 minutes ahead.
            long now = thisMinute();
            // Minutes to add to UTC so that local time reads 11:50; only the minute of the day
            // matters, so mod 1440. Example: now at 15:20 UTC is minute 920. 710 − 920 = −210,
            // which becomes 1230 after the double modulo.
            long offset = ((11 * 60 + 50 - now / 60000) % 1440 + 1440) % 1440;
            // Offsets of 720 or more are taken as negative: 1230 − 1440 = −210, so UTC−3:30, and
            // 15:20 becomes 11:50.
            TimeZone.setDefault(new SimpleTimeZone((int) ((offset >= 720 ? offset - 1440 : offset) * 60000), "Test"));
            // Start = 11:50 + 15 min − 7 h = 05:05, so lunch is at 12:05 and is reminded 15
            // minutes ahead, at 11:50.
            DataRepository repository = settings(now + 15 * 60000L - 7 * HOUR, 0, 15, 7);
            repository.saveMenu(new NetworkUtilities().getMenu("Male", "1"));
            runService();

            assertEquals(string(R.string.eat_food_description) + " (" + ScheduleType.Lunch.getDescription() + ")",
                    notifications().getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        } finally {
            // The default zone is JVM-wide, so it is put back before other tests run.
            TimeZone.setDefault(zone);
            server.stop(0);
        }
    }

    @Test
    public void weeklyRemindersRunFromTheChosenDayUntilMeasurementAndPhotoAreTaken() throws Exception {
        long start = thisMinute();
        // Weekly reminders are set for day 5.
        DataRepository repository = settings(start, 0, 0, 5);
        // A program start four days and an hour ago makes today day 5 (day 1 + 4). The day start
        // is left at this minute.
        repository.setSettings(System.currentTimeMillis() - 4 * 24 * HOUR - HOUR, start, "Male", "Gym", "Beginner", "Daily");
        assertEquals(5, repository.getCurrentDay());
        runService();
        assertEquals(string(R.string.take_measurements), notifications().getNotification(3).tickerText.toString());
        assertEquals(string(R.string.take_picture), notifications().getNotification(4).tickerText.toString());

        manager().cancelAll();
        // With a measurement saved, reminder 3 stops while the photo reminder stays.
        repository.saveMeasurements(new Measurement(1, 5, 80, 34, 40));
        runService();
        assertNull(notifications().getNotification(3));
        assertNotNull(notifications().getNotification(4));

        manager().cancelAll();
        // Once the photo is saved as well, nothing is posted.
        new ImageHelper().saveSelfPhoto(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        runService();
        assertEquals(0, notifications().size());
    }

    @Test
    public void nothingIsPostedWithAlertsOffOrOutsideTheTwelveHours() throws Exception {
        long start = thisMinute();
        DataRepository repository = settings(start, 8, 0, 1);
        // All three alert kinds are switched off, and their sounds are null.
        repository.setNotificationSettings(false, 8, null, false, 0, null, false, 1, null);
        runService();
        assertEquals(0, notifications().size());

        // This call enables alerts again, but the day now starts one minute from now, so the
        // current minute is outside the day's twelve hours.
        settings(start + 60000, 8, 0, 1);
        runService();
        assertEquals(0, notifications().size());
    }

    @Test
    public void bootSchedulesTheMinuteAlarmAndTheAlarmStartsTheService() {
        Context application = RuntimeEnvironment.getApplication();
        // Idling the main looper delivers the broadcast to its receivers.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats every 60000 ms, which is one minute.
        assertEquals(60000, alarm.getIntervalMs());
        // The alarm's pending intent targets NotificationReceiver.
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tick.getComponent().getClassName());

        // The receiver is called directly with that same intent. It should start
        // NotificationService.
        new NotificationReceiver().onReceive(application, tick);
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** The start of the current minute, with over half a minute of it left. */
    private static long thisMinute() throws InterruptedException {
        // Example: at second 40, sleep 21 s, which lands about one second into the next minute.
        // Below second 25, at least 35 seconds remain.
        Calendar clock = Calendar.getInstance();
        int second = clock.get(Calendar.SECOND);
        if (second >= 25) {
            Thread.sleep((61 - second) * 1000L);
        }
        Calendar now = Calendar.getInstance();
        // Seconds and milliseconds are cleared, so the result is the minute's first instant.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    /** Settings whose program started an hour ago (week 1, day 1) and whose day starts at start. */
    private static DataRepository settings(long start, int waterAlerts, int mealMinutes, int weeklyDay) {
        DataRepository repository = TestSupport.repository();
        // Program start an hour ago. The second argument is the daily start time.
        repository.setSettings(System.currentTimeMillis() - HOUR, start, "Male", "Gym", "Beginner", "Daily");
        // Each alert kind gets a triple of enabled flag, number (water count, meal lead minutes,
        // weekly day) and sound, in the order water, meals, weekly.
        repository.setNotificationSettings(true, waterAlerts, RING, true, mealMinutes, RING, true, weeklyDay, RING);
        return repository;
    }

    private static void runService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class);
        // onHandleIntent runs synchronously on the test thread, so notifications are posted before
        // this returns.
        Robolectric.buildIntentService(NotificationService.class, intent).create().get().onHandleIntent(intent);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records posted notifications and looks them up by id.
        return shadowOf(manager());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
