package com.rallavel.favao.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.inject.Inject;
import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.activity.DashboardActivity;
import com.rallavel.favao.activity.MealFragmentActivity;
import com.rallavel.favao.activity.MeasurementsFragmentActivity;
import com.rallavel.favao.activity.PicturesActivity;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.Utils;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.MealEaten;
import com.rallavel.favao.api.domain.MealTime;
import com.rallavel.favao.api.domain.MealTimeRecipe;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.enums.ScheduleType;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;
import roboguice.service.RoboIntentService;

/**
 * Runs once per alarm tick, so every "is it this minute" test below fires at most once per
 * scheduled minute.
 */
public class NotificationService extends RoboIntentService {
	// This intent service is started periodically to see if we need to create and launch a notification based on
	// what our user has selected in the app

	@Inject
	private DataRepository _dataRepository;
	@Inject
	private ImageHelper _imageHelper;

	private long[] VIBRATION_PATTERN = {0, 300};

	private NotificationManager _notificationManager;

	public NotificationService() {
		super("Notification Service");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// Set on every intent before run(), because createNotification uses it.
		_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// configure DI
		RoboInjector injector = RoboGuice.getInjector(this);
		// Members are injected here, before run(), so the repository and image helper are ready.
		injector.injectMembersWithoutViews(this);

		run();
	}

	private void run() {
		// Establish daily start and end times for our notification matching, and then check if we are within that timeframe
		Calendar dailyStartTime = Utils.getTodaySetTime(Utils.getCalendarFromLong(_dataRepository.getDailyStartTime()));
		// The active window is 12 hours from the daily start time; the extra second lets the end
		// minute itself match as in range.
		Calendar dailyEndTime = Utils.addHours(dailyStartTime, 12);
		// The end time is therefore 12:00:01 after the start.
		dailyEndTime.add(Calendar.SECOND, 1);
		Calendar now = Calendar.getInstance();
		if (Utils.isRightNowInThisRange(now, dailyStartTime, dailyEndTime)) {
			// only send the kinds of alerts the user has turned on
			if (_dataRepository.usesWaterAlerts()) {
				determineAndSendDrinkWaterNotification(dailyStartTime, dailyEndTime, now);
			}
			if (_dataRepository.usesMealsAlerts()) {
				determineAndSendEatMealNotification(now);
			}
			if (_dataRepository.usesWeeklyAlerts()) {
				determineAndSendWeeklyNotification(dailyStartTime, dailyEndTime, now);
			}
		}
	}

	private void determineAndSendDrinkWaterNotification(Calendar dailyStartTime, Calendar dailyEndTime, Calendar now) {
		// Build the water alert schedule
		int maxDailyAlerts = _dataRepository.getWaterAlerts();
		if (maxDailyAlerts > 0) {
			Calendar workingTime = Utils.getCalendarFromLong(dailyStartTime.getTimeInMillis());
			// Window length in minutes: 12 h plus 1 s truncates to 720.
			long timeDiff = TimeUnit.MILLISECONDS.toMinutes(dailyEndTime.getTimeInMillis() - dailyStartTime.getTimeInMillis());
			// Minutes between water alerts, e.g. 720 / 8 = 90, so alerts fall at start, +90, +180
			// and so on. maxDailyAlerts is checked above, so this never divides by zero.
			int segment = (int) (timeDiff / maxDailyAlerts);

			for (int i = 0; i < maxDailyAlerts; i++) {
				// Only the slot equal to the current minute sends, and the loop stops after the
				// first match.
				if (Utils.isAtMinute(workingTime)) {
					//@formatter:off
					createNotification(AppData.NOTIFICATION_DRINK_WATER,
									   R.drawable.drink_water,
									   getResourceString(R.string.drink_water),
									   getResourceString(R.string.drink_water_description),
									   _dataRepository.getWaterAlertsRing());
					//@formatter:on

					break;
				}
				workingTime.add(Calendar.MINUTE, segment);
			}
		}
	}

	/**
	 * The meals are checked in daily order, and at most one meal notification is sent per run.
	 */
	private void determineAndSendEatMealNotification(Calendar now) {
		// how many minutes before each meal the alert fires
		int advancedMinutes = _dataRepository.getMealsAlerts();
		String ring = _dataRepository.getMealsAlertsRing();
		// Stop at the first meal alert that was sent
		if (!handleMealNotification(ScheduleType.MetabolicBooster, advancedMinutes, ring)) {
			if (!handleMealNotification(ScheduleType.Breakfast, advancedMinutes, ring)) {
				if (!handleMealNotification(ScheduleType.PowerSnack, advancedMinutes, ring)) {
					if (!handleMealNotification(ScheduleType.Lunch, advancedMinutes, ring)) {
						if (!handleMealNotification(ScheduleType.EnergySnack, advancedMinutes, ring)) {
							handleMealNotification(ScheduleType.Dinner, advancedMinutes, ring);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only if a notification was sent. It is not sent when the meal is already eaten.
	 */
	private boolean handleMealNotification(ScheduleType type, int minutesAdvance, String ring) {
		boolean sent = false;
		Calendar alertTime = _dataRepository.getScheduleTime(type);
		Calendar time = Calendar.getInstance();
		// The meal's hour of the day is set on today's date.
		time.set(Calendar.HOUR_OF_DAY, alertTime.get(Calendar.HOUR_OF_DAY));
		time.set(Calendar.MINUTE, alertTime.get(Calendar.MINUTE));
		time.set(Calendar.SECOND, 0);
		// Subtracting moves the alert earlier, e.g. a 12:30 meal with 15 minutes set alerts at
		// 12:15.
		time.add(Calendar.MINUTE, minutesAdvance * -1); // add a negative value to advance our notification
		if (Utils.isAtMinute(time)) {
			int currentWeek = _dataRepository.getCurrentWeek();
			Menu menu = _dataRepository.getMenu(currentWeek, _dataRepository.getGender());
			if (!hasEaten(menu, type, currentWeek, _dataRepository.getCurrentDay())) {
				String text = String.format("%s (%s)", getResourceString(R.string.eat_food_description), type.getDescription());
				createNotification(AppData.NOTIFICATION_EAT, R.drawable.nutrition, getResourceString(R.string.eat_food), text, ring, createMealPendingIntent(menu, type));
				sent = true;
			}
		}
		return sent;
	}

	/**
	 * With no menu or no meal time it returns true, so nothing is sent. Otherwise it is false at
	 * the first unfinished meal; a cleanse recipe counts only when showCleanse allows it.
	 */
	private boolean hasEaten(Menu menu, ScheduleType type, int week, int day) {
		boolean done = true;
		if (menu != null) {
			MealTime mealTime = _dataRepository.getMealTime(menu.getMenuId(), type);
			if (mealTime != null) {
				for (MealTimeRecipe meal : mealTime.getMeals()) {
					MealEaten eaten = _dataRepository.getMealEaten(meal.getMealTimeRecipeId(), day);
					if (!eaten.isComplete()) {
						if (meal.getRecipe().isCleanse()) {
							// check if we should show the cleanse
							if (_dataRepository.showCleanse(week, day)) {
								done = false;
								break;
							}
						} else {
							done = false; // this means a meal for the day has not been checked off
							break;
						}
					}
				}
			}
		}
		return done;
	}

	private PendingIntent createMealPendingIntent(Menu menu, ScheduleType type) {
		Intent resultIntent = new Intent(this, MealFragmentActivity.class);
		resultIntent.putExtra(MealFragmentActivity.MENU_ID, menu.getMenuId());
		resultIntent.putExtra(MealFragmentActivity.SCHEDULE_TYPE, type.getCode());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MealFragmentActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Using the current time as the request code keeps each PendingIntent distinct, so the
		// extras from an earlier one are not reused.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) Calendar.getInstance().getTimeInMillis(), PendingIntent.FLAG_UPDATE_CURRENT);

		return resultPendingIntent;
	}

	private void determineAndSendWeeklyNotification(Calendar dailyStartTime, Calendar dailyEndTime, Calendar now) {
		// check if we've already taken measurements and selfies
		int currentDay = _dataRepository.getCurrentDay();
		int weeklyAlertDay = _dataRepository.getWeeklyAlerts();
		// Weekly reminders begin on the configured day and repeat on each later day of the week
		// until done.
		if (currentDay >= weeklyAlertDay) {
			Measurement measure = _dataRepository.getWeeklyMeasurements()[_dataRepository.getCurrentWeek()];
			if (measure == null) {
				// The weekly alert only fires at the first or last minute of the daily window.
				if (Utils.isAtMinute(dailyStartTime) || Utils.isAtMinute(dailyEndTime)) {
					//@formatter:off
					createNotification(AppData.NOTIFICATION_MEASURE,
									   R.drawable.measurements,
									   getResourceString(R.string.take_measurements),
									   getResourceString(R.string.take_measurements_description),
									   _dataRepository.getWeeklyAlertsRing(),
									   createMeasurePendingIntent());
					//@formatter:on
				}
			}
			Bitmap pic = _imageHelper.getSelfPhoto(_dataRepository.getCurrentWeek());
			if (pic == null) {
				if (Utils.isAtMinute(dailyStartTime) || Utils.isAtMinute(dailyEndTime)) {
					//@formatter:off
					createNotification(AppData.NOTIFICATION_PHOTO,
									   R.drawable.pictures,
									   getResourceString(R.string.take_picture),
									   getResourceString(R.string.take_picture_description),
									   _dataRepository.getWeeklyAlertsRing(),
									   createPicturePendingIntent());
					//@formatter:on
				}
			}
		}
	}

	/**
	 * The default tap target opens the dashboard; it is used for water alerts.
	 */
	private PendingIntent createDummyPendingIntent() {
		Intent resultIntent = new Intent(this, DashboardActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
		return resultPendingIntent;
	}

	private PendingIntent createMeasurePendingIntent() {
		Intent resultIntent = new Intent(this, MeasurementsFragmentActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MeasurementsFragmentActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) Calendar.getInstance().getTimeInMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
		return resultPendingIntent;
	}

	private PendingIntent createPicturePendingIntent() {
		Intent resultIntent = new Intent(this, PicturesActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(PicturesActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) Calendar.getInstance().getTimeInMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
		return resultPendingIntent;
	}

	/**
	 * Each id (1 water, 2 meal, 3 measure, 4 picture) replaces its own earlier notification.
	 */
	private void createNotification(int id, int iconResourceId, String title, String message, String ring) {
		createNotification(id, iconResourceId, title, message, ring, createDummyPendingIntent());
	}

	//@formatter:off
	private void createNotification(int id,
									int iconResourceId,
									String title,
									String message,
									String ring,
									PendingIntent pendingIntent) {
		// The title argument is shown only as the ticker; the content title is always the app
		// string.
		Notification notification = new NotificationCompat.Builder(this)
			.setContentTitle(getResourceString(R.string.favao_notification))
			.setContentText(message)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), iconResourceId))
			.setSmallIcon(R.drawable.logo_mark)
			.setTicker(title)
			.setAutoCancel(true)
			.setSound(getRingtone(ring))
			.setVibrate(VIBRATION_PATTERN)
			.setLights(0xFFF89829, 300, 5000)
			.setContentIntent(pendingIntent)
		    .build();

		_notificationManager.notify(id, notification);
	}
	//@formatter:on

	private String getResourceString(int id) {
		return getResources().getString(id);
	}

	/**
	 * A null or empty ring gives a null sound, meaning the notification plays no custom ringtone.
	 */
	private Uri getRingtone(String url) {
		Uri ring = null;
		if (url != null) {
			if (!url.equals("")) {
				ring = Uri.parse(url);
			}
		}
		return ring;
	}
}
