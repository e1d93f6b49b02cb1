/*
 * Groups the key names for account state, credentials, alert switches and ringtones, alert
 * schedules, program timing, profile choices and the selected program day or week; the class holds
 * only constants.
 */
package com.rallavel.favao;

/**
 * Constants to interact with settings SharedPreferences
 *
 */
public class Prefs {

    /**
     * Because the only constructor is private, the keys are reached only through the class name.
     */
    private Prefs() {
        // Private constructor
    }

    public final static String PREF_SETTINGS_LAST_CHANGE_DATE = "settingsLastChanged";
    public final static String PREF_LAST_AUTHENTICATED = "lastAuthenticated";
    public final static String PREF_SETTINGS_COMPLETE = "settingsComplete";
    public final static String PREF_ACCOUNT_EXPIRES_ON = "accountExpiresOn";
    public final static String PREF_USERNAME = "username";
    public final static String PREF_PASSWORD = "password";

    /**
     * The meals, water and weekly alert groups each have three keys: usage, ring and alerts.
     * Adding a group means adding one key to each of these blocks.
     */
    public final static String PREF_USES_MEALS_ALERTS = "usesMealsAlerts";
    public final static String PREF_USES_WATER_ALERTS = "usesWaterAlerts";
    public final static String PREF_USES_WEEKLY_ALERTS = "usesWeeklyAlerts";


    public final static String PREF_MEALS_ALERTS_RING = "mealsAlertsRing";
    public final static String PREF_WATER_ALERTS_RING = "waterAlertsRing";
    public final static String PREF_WEEKLY_ALERTS_RING = "weeklyAlertsRing";

    public final static String PREF_MEALS_ALERTS = "mealsAlerts";
    public final static String PREF_WATER_ALERTS = "waterAlerts";
    public final static String PREF_WEEKLY_ALERTS = "weeklyAlerts";


    /**
     * Key strings differ from the constant names; for example, PREF_PROGRAM_START_DATE maps to
     * startDate. Two constants with the same string would share one stored entry.
     */
    public final static String PREF_PROGRAM_START_DATE = "startDate";
    public final static String PREF_DAILY_START_TIME = "startTime";
    public final static String PREF_DAILY_CLEANSE = "dailyCleanse";

    public final static String PREF_GENDER = "gender";

    public final static String PREF_WORKOUT_TYPE = "workoutType";

    public final static String PREF_WORKOUT_LEVEL = "workoutLevel";



    //for displaying current program day or week
    public final static String PREF_SELECTED_DAY = "selectedDay";
    public final static String PREF_SELECTED_WEEK = "selectedWeek";

}
