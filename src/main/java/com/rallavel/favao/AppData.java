/*
 * Holds app-wide constants: a broadcast action string, integer ids for four notification kinds,
 * picker tags, screen ids, screen parameter keys and two page indexes.
 */
package com.rallavel.favao;

public class AppData {
    public static final String BROADCAST_ACTION = "broadcastAction";

    /**
     * The notification kind ids are the distinct values 1 to 4, so one int can tell which of the
     * four kinds is meant.
     */
    public static final int NOTIFICATION_DRINK_WATER = 1;
    public static final int NOTIFICATION_EAT = 2;
    public static final int NOTIFICATION_MEASURE = 3;
    public static final int NOTIFICATION_PHOTO = 4;


    public static final String TIME_PICKER = "TIME_PICKER";
    public static final String DATE_PICKER = "DATE_PICKER";
    /**
     * Its value is the plain word action, which differs from the value of BROADCAST_ACTION.
     */
    public static final String SYSTEM_ACTION = "action";


    // Screens id
    public static final String MENU = "MENU";
    public static final String MENU_SCHEDULE = "MENU_SCHEDULE";
    public static final String EXERCISE = "EXERCISE";
    public static final String PROGRESS = "PROGRESS";


    //screen parameters
    public static final String DAY = "DAY";
    /**
     * DAY and WEEK are parameter keys whose values equal their own names.
     */
    public static final String WEEK = "WEEK";

    //Program
    public static final int PROGRAM_START_PAGE = 0;

    //Notifications
    public static final int NOTIFICATIONS_PAGE = 1;

}
