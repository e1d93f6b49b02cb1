/*
 * Stores and loads the app's user data through two stores: SharedPreferences for login, program
 * settings, selected week and day and alert options, and a SQLite database opened through
 * DatabaseManager for measurements, journals, menus, meals eaten and workouts. Each database
 * method opens a connection, delegates to a static table class and closes the connection in a
 * finally block. The save methods nest: saving a menu saves its meal times, then their recipes and
 * ingredients, and saving a workout saves its supersets and exercises. The current week and day
 * are worked out from the stored program start date, and these feed the selected week and day used
 * by the no-argument getters.
 */
package com.rallavel.favao.api.data;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.facebook.android.Facebook;
import com.google.inject.Inject;
import com.rallavel.favao.Favao;
import com.rallavel.favao.Prefs;
import com.rallavel.favao.R;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.Utils;
import com.rallavel.favao.api.data.tables.JournalsTable;
import com.rallavel.favao.api.data.tables.MeasurementsTable;
import com.rallavel.favao.api.data.tables.meals.IngredientsTable;
import com.rallavel.favao.api.data.tables.meals.MealTimeRecipesTable;
import com.rallavel.favao.api.data.tables.meals.MealTimesTable;
import com.rallavel.favao.api.data.tables.meals.MealsEatenTable;
import com.rallavel.favao.api.data.tables.meals.MenusTable;
import com.rallavel.favao.api.data.tables.meals.RecipesTable;
import com.rallavel.favao.api.data.tables.workouts.ExercisesTable;
import com.rallavel.favao.api.data.tables.workouts.SupersetExerciseTable;
import com.rallavel.favao.api.data.tables.workouts.SupersetsTable;
import com.rallavel.favao.api.data.tables.workouts.WorkoutsTable;
import com.rallavel.favao.api.domain.Exercise;
import com.rallavel.favao.api.domain.Ingredient;
import com.rallavel.favao.api.domain.Journal;
import com.rallavel.favao.api.domain.MealEaten;
import com.rallavel.favao.api.domain.MealTime;
import com.rallavel.favao.api.domain.MealTimeRecipe;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.domain.Recipe;
import com.rallavel.favao.api.domain.Superset;
import com.rallavel.favao.api.domain.SupersetExercise;
import com.rallavel.favao.api.domain.Workout;
import com.rallavel.favao.api.enums.AuthenticationResults;
import com.rallavel.favao.api.enums.ScheduleType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataRepository{

    /**
     * Injected rather than created, so it is null until the injector fills it; every preference
     * method depends on it.
     */
    @Inject private SharedPreferences _preferences;
    /**
     * Built when the repository is constructed, using the context held by Favao; each database
     * method asks it for a connection.
     */
    private DatabaseManager _databaseManager = new DatabaseManager(Favao.getContext());
    private ImageHelper _imageHelper = new ImageHelper();

    /**
     * Indexes into the R.array.daily_cleanse string array, which showCleanse matches against the
     * stored cleanse setting.
     */
    private static final int DAILY_CLEANSE = 0;
    private static final int EVERY_OTHER_DAY_CLEANSE = 1;

//  Authentication and setup
    public AuthenticationResults isUserAuthenticated(){

        // Credentials stored by setGoodAuthentication; null is the default when they have never
        // been saved.
        String userName = _preferences.getString("username", null);
        String password = _preferences.getString("password", null);
        AuthenticationResults results;

        // A null value and an empty string are both treated as missing.
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0){
            results = AuthenticationResults.MISSING_USERNAME_OR_PASSWORD;
        }else{   //  they do have something in the settings

            // Holds the account expiry time in epoch milliseconds, as written by
            // setGoodAuthentication.
            long lastSyncTime = _preferences.getLong("accountExpiresOn", 0);

            //  a missing expiration value is treated as expired
            if (lastSyncTime == 0){
                results = AuthenticationResults.ACCOUNT_EXPIRED;
            }else{
                Calendar expirationDate = Calendar.getInstance();
                expirationDate.setTime(new Date(lastSyncTime));

                // An expiry time that is earlier than now counts as expired; an expiry at or after
                // now succeeds.
                if (expirationDate.before(Calendar.getInstance())){
                    results = AuthenticationResults.ACCOUNT_EXPIRED;
                }else{
                    results = AuthenticationResults.SUCCESSFUL;
                }

            }
        }

        return results;
    }

    public Facebook getFacebook(){
        // Builds a new instance on every call; nothing is cached here.
        return new Facebook();
    }

    public boolean areSettingsCreated(){
        return _preferences.getBoolean(Prefs.PREF_SETTINGS_COMPLETE, false);
    }

    public void setSettingsCreated(boolean value){
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_COMPLETE, value);
        // commit writes synchronously, so the flag can be read back at once.
        editor.commit();
    }

    /**
     * The password is stored as given. accountExpiresOn must be in epoch milliseconds because
     * isUserAuthenticated turns it into a Date.
     */
    public void setGoodAuthentication(String username, String password, long accountExpiresOn){
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putLong("accountExpiresOn", accountExpiresOn);
        editor.commit();
    }

    public void setSettings(long start, long startTime, String gender, String workoutType, String workoutLevel, String dailyCleanse){
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putLong(Prefs.PREF_PROGRAM_START_DATE, start);
        editor.putLong(Prefs.PREF_DAILY_START_TIME, startTime);
        editor.putString(Prefs.PREF_GENDER, gender);
        editor.putString(Prefs.PREF_WORKOUT_TYPE, workoutType);
        editor.putString(Prefs.PREF_WORKOUT_LEVEL, workoutLevel);
        // Stamps the time of this settings change, in epoch milliseconds, alongside the values
        // passed in.
        editor.putLong(Prefs.PREF_SETTINGS_LAST_CHANGE_DATE, Calendar.getInstance().getTimeInMillis());
        editor.putString(Prefs.PREF_DAILY_CLEANSE, dailyCleanse);
        editor.commit();
    }

    public long getProgramStartDate(){
        // Returns 0 when no start date has been set; getCurrentWeek and getCurrentDay then fall
        // back to their default value.
        return _preferences.getLong(Prefs.PREF_PROGRAM_START_DATE, 0);
    }

    public long getDailyStartTime(){
        return _preferences.getLong(Prefs.PREF_DAILY_START_TIME, 0);
    }

    public String getGender(){
        // Returns an empty string when unset. For getDailyCleanse, that empty value matches
        // neither cleanse option in showCleanse.
        return _preferences.getString(Prefs.PREF_GENDER, "");
    }

    public String getWorkoutType(){
        return _preferences.getString(Prefs.PREF_WORKOUT_TYPE, "");
    }

    public String getWorkoutLevel(){
        return _preferences.getString(Prefs.PREF_WORKOUT_LEVEL, "");
    }

    public String getDailyCleanse(){
        return _preferences.getString(Prefs.PREF_DAILY_CLEANSE, "");
    }

//  week and day on screen
    public void setSelectedWeek(int selectedWeek){
        // Values of zero or below are ignored, so 0 is never stored, and getSelectedWeek can read
        // 0 as "not chosen yet".
        if (selectedWeek > 0){
            SharedPreferences.Editor editor = _preferences.edit();
            editor.putInt(Prefs.PREF_SELECTED_WEEK, selectedWeek);
            editor.commit();
        }
    }

    public void setSelectedDay(int selectedDay){
        if (selectedDay > 0){
            SharedPreferences.Editor editor = _preferences.edit();
            editor.putInt(Prefs.PREF_SELECTED_DAY, selectedDay);
            editor.commit();
        }
    }

    public int getSelectedWeek(){
        int selectedWeek = _preferences.getInt(Prefs.PREF_SELECTED_WEEK, 0);
        // When nothing is stored, the current week is computed with isSelection true, which also
        // saves it as the selection.
        if (selectedWeek == 0){
            selectedWeek = getCurrentWeek(1, true);
        }

        // Reads the preference again, so the value just saved is returned, or the computed week if
        // nothing was stored.
        selectedWeek = _preferences.getInt(Prefs.PREF_SELECTED_WEEK, selectedWeek);

        return selectedWeek;
    }

    public int getSelectedDay(){
        int selectedDay = _preferences.getInt(Prefs.PREF_SELECTED_DAY, 0);
        // Same pattern as getSelectedWeek: compute today's program day, save it as the selection,
        // then read it back.
        if (selectedDay == 0){
            selectedDay = getCurrentDay(1, true);
        }
        selectedDay = _preferences.getInt(Prefs.PREF_SELECTED_DAY, selectedDay);
        return selectedDay;
    }

    public int getCurrentWeek(){
        return getCurrentWeek(1, false);
    }

    /**
     * Weeks are 1-based and counted in whole days since the start date. For example, 10 days after
     * the start gives 10 / 7 = 1, so week 2. With no start date, defaultValue is returned.
     */
    public int getCurrentWeek(int defaultValue, boolean isSelection){
        int week = defaultValue;
        long startDate = getProgramStartDate();
        if (startDate > 0){
            long today = Calendar.getInstance().getTimeInMillis();
            long differenceMilliseconds = today - startDate;

            // A start date in the future, or equal to now, is clamped to week 1 rather than giving
            // zero or a negative week.
            if (differenceMilliseconds <= 0){
                week = 1;
            }else{
                long days = differenceMilliseconds / (1000*60*60*24);
                week = (int)(days/7) + 1;
            }
        }

        // Only selection calls store the result; plain queries leave the selected week untouched.
        if (isSelection){
            setSelectedWeek(week);
        }

        return week;
    }

    public int getCurrentDay(){
        return getCurrentDay(1, false);
    }

    /**
     * Returns the 1-to-7 day within the program week. For example, 10 days after the start gives
     * 10 % 7 = 3, so day 4, which pairs with week 2 from getCurrentWeek.
     */
    public int getCurrentDay(int defaultValue, boolean isSelection){
        int day = defaultValue;
        long startDate = getProgramStartDate();
        if (startDate > 0){
            long today = Calendar.getInstance().getTimeInMillis();
            long differenceMilliseconds = today - startDate;

            if (differenceMilliseconds <= 0){
                // Unlike getCurrentWeek, a start date in the future gives defaultValue here, not a
                // fixed 1.
                day = defaultValue;
            }else{

                //  change from milliseconds to days
                long days = differenceMilliseconds / (1000*60*60*24);

                // Less than one full day since the start is day 1.
                if (days == 0){
                    day = 1;
                }else{
                    // Here days is at least 1. As in getCurrentWeek, days 0 to 6 after the start
                    // are days 1 to 7 of week 1, so days 1 to 5 map to 2 to 6, day 6 maps to 7 and
                    // day 7, the first of week 2, maps to 1.
                    day = (int)(days % 7) + 1;

                    if (day == 0){
                        day = 7;
                    }
                }
            }
        }

        // As in getCurrentWeek, only selection calls persist the day.
        if (isSelection){
            setSelectedDay(day);
        }

        return day;
    }

//  Measurements
    public Measurement getMeasurement(){
        // Uses the selected week and day. If none is stored, these are computed from today and
        // saved as a side effect.
        return getMeasurement(getSelectedWeek(), getSelectedDay());
    }

    public Measurement getMeasurement(int week, int day){
        Measurement measurement;
        // The connection is closed in finally even if the lookup throws. The object built below is
        // returned after the close.
        SQLiteDatabase database = _databaseManager.getReadableDatabase();

        try{
            measurement = MeasurementsTable.find(database, week, day);

            // A row whose week and day are both 0 is treated like no row. Either way the caller
            // gets an empty Measurement keyed to the requested week and day, never null.
            if (measurement == null || (measurement.getWeek() == 0 && measurement.getDay() == 0)){
                measurement = new Measurement();
                measurement.setWeek(week);
                measurement.setDay(day);
            }

        }finally{
            database.close();
        }
        return measurement;
    }

    public Measurement[] getWeeklyMeasurements(){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            // The return value is computed before the finally block closes the database.
            return MeasurementsTable.findWeekly(database);
        } finally{
            database.close();
        }
    }

    public void saveMeasurements(Measurement measurement){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // The measurements table has a primary key on (week, day), so there is at most one row
            // for each program day.
            MeasurementsTable.save(database, measurement.getWeek(), measurement.getDay(), measurement.getWeight(), measurement.getWaist(), measurement.getHipOrChest());
        }finally{
            database.close();
        }
    }

    public void deleteMeasurements(int week, int day){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // Removes the row for the given week and day from the measurements table.
            MeasurementsTable.delete(database, week, day);
        }finally{
            database.close();
        }
    }

//  Superset
    public void saveSuperset(Superset superset){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // Opens its own writable connection, so saveWorkout can call it for each superset.
            SupersetsTable.save(database, superset);
        }finally{
            database.close();
        }
    }

//  Journal
    public Journal getJournal(int week){
        Journal journal;
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            // When no journal is stored for the week, an empty one carrying that week is returned
            // instead of null.
            journal = JournalsTable.find(database, week);

            if (journal == null){
                journal = new Journal();
                journal.setWeek(week);
            }

        }finally{
            database.close();
        }

        return journal;
    }

    public void saveJournal(Journal journal){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();

        try{
            // The journals table is keyed by week alone, so there is one note per program week.
            JournalsTable.save(database, journal.getWeek(), journal.getNote());
        }finally{
            database.close();
        }
    }

//  Menu
    public Menu getMenu(int week, String gender){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();

        try{
            // May return whatever MenusTable.find yields when nothing matches; no default is
            // substituted here.
            Menu menu = MenusTable.find(database, week, gender);
            return menu;
        }finally{
            database.close();
        }
    }

    /**
     * Offsets are added to the daily start time. For example, a 06:00 start gives Breakfast 08:00,
     * PowerSnack 10:30, Lunch 13:00, EnergySnack 15:30 and Dinner 18:00. Any other type returns
     * the start time unchanged.
     */
    public Calendar getScheduleTime(ScheduleType scheduleType){
        Calendar scheduleTime = Utils.getCalendarFromLong(getDailyStartTime());

        if (scheduleType == ScheduleType.Breakfast){
            scheduleTime.add(Calendar.HOUR, 2);
        }else if (scheduleType == ScheduleType.PowerSnack){
            scheduleTime.add(Calendar.HOUR, 4);
            scheduleTime.add(Calendar.MINUTE, 30);
        }else if (scheduleType == ScheduleType.Lunch){
            scheduleTime.add(Calendar.HOUR, 7);
        }else if (scheduleType == ScheduleType.EnergySnack){
            scheduleTime.add(Calendar.HOUR, 9);
            scheduleTime.add(Calendar.MINUTE, 30);
        }else if (scheduleType == ScheduleType.Dinner){
            scheduleTime.add(Calendar.HOUR, 12);
        }

        return scheduleTime;
    }

//  Meal Eaten
    public MealEaten getMealEaten(int mealTimeRecipeId, int day){
        // Default record, not yet complete, used when no row exists for this meal-time recipe and
        // day.
        MealEaten mealEaten = new MealEaten(null, mealTimeRecipeId, day, false);

        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            MealEaten currentMealEaten = MealsEatenTable.find(database, mealTimeRecipeId, day);

            if (currentMealEaten != null){
                mealEaten = currentMealEaten;
            }else{
                // Stores the default record so that later lookups find it.
                saveMealEaten(mealEaten);

                // SQLiteOpenHelper hands out one cached database, so the close inside
                // saveMealEaten also closes this handle; a fresh one is fetched before the next
                // lookup.
                database.close();
                database = _databaseManager.getReadableDatabase();

                // Only a newly created record gets its MealTimeRecipe attached here. A found
                // record is returned as MealsEatenTable.find built it.
                MealTimeRecipe mealTimeRecipe = MealTimeRecipesTable.findById(database, mealTimeRecipeId);
                mealEaten.setMealTimeRecipe(mealTimeRecipe);
            }

        }finally{
            database.close();
        }
        return mealEaten;
    }

    public void saveMealEaten(MealEaten mealEaten){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // Writes the meal-eaten row through MealsEatenTable, using a connection opened for
            // this call.
            MealsEatenTable.save(database, mealEaten);
        }finally{
            database.close();
        }
    }

//  Workout
    public Workout getWorkout(int week, int day, String gender, String workoutType, String workoutLevel){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            // The workout is matched on week, day and the three profile values stored by
            // setSettings.
            Workout workout = WorkoutsTable.find(database, week, day, gender, workoutType, workoutLevel);

            return workout;
        }finally{
            database.close();
        }
    }

    public Workout getWorkout(int workoutId){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            Workout workout = WorkoutsTable.find(database, workoutId);

            return workout;
        }finally{
            database.close();
        }
    }

    public List<Superset> getSupersets(int workoutId){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            // Returns the supersets linked to the given workout id.
            return SupersetsTable.find(database, workoutId);
        }finally{
            database.close();
        }
    }

    public void saveWorkout(Workout workout){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // The workout is saved first. Its id is then copied onto each superset before that
            // superset is saved.
            WorkoutsTable.save(database, workout);

            for (Superset superset : workout.getSupersets()){
                superset.setWorkoutId(workout.getWorkoutId());
                saveSuperset(superset);

                // Sort order restarts at 0 for each superset, so it records an exercise's position
                // within its superset. The link row is saved before the exercise itself.
                int sortOrder = 0;
                for (Exercise exercise : superset.getExercises()){
                    saveSupersetExercise(new SupersetExercise(null, superset.getSupersetId(), exercise.getExerciseId(), sortOrder, false));
                    saveExercise(exercise);
                    sortOrder++;
                }
            }

        }finally{
            database.close();
        }
    }

    public Exercise getExercise(int exerciseId){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            Exercise exercise = ExercisesTable.find(database, exerciseId);
            return exercise;
        }finally{
            database.close();
        }
    }

//  Saving
    private void saveMealTime(MealTime mealTime){
        // Saves the meal time, then each of its recipes. A recipe is saved before its link row,
        // because that row takes the recipe's id.
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            MealTimesTable.save(database, mealTime);

            for (MealTimeRecipe currentMealTimeRecipe : mealTime.getMeals()){
                Recipe recipe = saveRecipe(currentMealTimeRecipe);
                saveMealTimeRecipe(mealTime, currentMealTimeRecipe, recipe);
            }

        } finally{
            database.close();
        }
    }

    private void saveExercise(Exercise exercise){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            ExercisesTable.save(database, exercise);

            //  save the exercise photo here, so we don't need to keep making web calls
            if (exercise.getImageUrl() != null && !exercise.getImageUrl().equals("") && _imageHelper.getExercisePhoto(exercise.getExerciseId()) == null){
                // The photo is downloaded only when the exercise has a non-empty URL and no photo
                // is already stored for its id, so each image is fetched at most once.
                Bitmap exercisePhoto = ImageHelper.getBitmapFromUrl(exercise.getImageUrl());
                _imageHelper.saveExercisePhoto(exercisePhoto, exercise.getExerciseId());
            }


        }finally{
            database.close();
        }
    }

    public void saveMenu(Menu menu){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // Saves the menu row, then every meal time under it, and through them the recipes and
            // ingredients.
            MenusTable.save(database, menu);

            for (MealTime mealTime : menu.getMealTimes()){
                saveMealTime(mealTime);
            }

        }finally{
            database.close();
        }
    }

    public MealTime getMealTime(int menuId, ScheduleType scheduleType){
        SQLiteDatabase database = _databaseManager.getReadableDatabase();
        try{
            // Meal times are looked up by menu id and the schedule type's code, which is stored in
            // schedule_type_code.
            MealTime mealTime = MealTimesTable.find(database, menuId, scheduleType.getCode());
            return mealTime;
        } finally{
            database.close();
        }
    }

    private void saveMealTimeRecipe(MealTime mealTime, MealTimeRecipe currentMealTimeRecipe, Recipe recipe){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();

        try{
            // Sets both foreign keys from the already-saved meal time and recipe before the link
            // row is written.
            currentMealTimeRecipe.setMealTimeId(mealTime.getMealTimeId());
            currentMealTimeRecipe.setRecipeId(recipe.getRecipeId());

            // Fetches a fresh handle before the save, in the same close-and-reopen pattern used in
            // getMealEaten.
            database.close();
            database = _databaseManager.getWritableDatabase();

            MealTimeRecipesTable.save(database, currentMealTimeRecipe);
        } finally{
            database.close();
        }
    }

    private Recipe saveRecipe(MealTimeRecipe currentMealTimeRecipe){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        Recipe recipe;

        try{
            recipe = currentMealTimeRecipe.getRecipe();
            // The recipe row is saved before its ingredients, which take its recipe id.
            RecipesTable.save(database, recipe);

            for(Ingredient ingredient : recipe.getIngredients()){
                saveIngredient(recipe, ingredient);
            }

            // Same caching rule as for exercise photos: the download happens only for a non-empty
            // URL when no photo is stored for this recipe id.
            if (recipe.getImageUrl() != null && !recipe.getImageUrl().equals("") && _imageHelper.getRecipePhoto(recipe.getRecipeId()) == null){
                Bitmap recipePhoto = ImageHelper.getBitmapFromUrl(recipe.getImageUrl());
                _imageHelper.saveRecipePhoto(recipePhoto, recipe.getRecipeId());
            }

        } finally{
            database.close();
        }

        return recipe;
    }

    private void saveIngredient(Recipe recipe, Ingredient ingredient){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();

        try{
            // Links the ingredient to its parent recipe before it is inserted.
            ingredient.setRecipeId(recipe.getRecipeId());

            IngredientsTable.save(database, ingredient);
        } finally{
            database.close();
        }
    }

    public void saveSupersetExercise(SupersetExercise supersetExercise){
        SQLiteDatabase database = _databaseManager.getWritableDatabase();
        try{
            // Writes the row that links an exercise to a superset, with its sort order and
            // completion flag.
            SupersetExerciseTable.save(database, supersetExercise);
        } finally{
            database.close();
        }
    }

    /**
     * Once both keys are removed, the next getSelectedWeek or getSelectedDay call recomputes them
     * from today and stores them again.
     */
    public void resetSelected(){
        SharedPreferences.Editor editor = _preferences.edit();
        editor.remove(Prefs.PREF_SELECTED_WEEK);
        editor.remove(Prefs.PREF_SELECTED_DAY);
        editor.commit();
    }

    public boolean showCleanse(int week, int day){
        boolean showCleanse = false;
        String dailyCleanseSetting = getDailyCleanse();

        String[] dailyCleanseOptions = Favao.getContext().getResources().getStringArray(R.array.daily_cleanse);

        // The first option shows the cleanse on every day. A setting that matches neither option,
        // including the empty default, shows it on none.
        if (dailyCleanseSetting.equalsIgnoreCase(dailyCleanseOptions[DAILY_CLEANSE])){
            showCleanse = true;
        }else if (dailyCleanseSetting.equalsIgnoreCase(dailyCleanseOptions[EVERY_OTHER_DAY_CLEANSE])){
            // Turns week and day into a 1-based day count across the whole program. For example,
            // week 1 day 1 is 1 (odd, shown) and week 2 day 3 is 10 (even, not shown), so the
            // cleanse falls on alternate days starting from the first.
            int absoluteDay = ((week - 1) * 7) + day;

            if (absoluteDay % 2 == 1){
                showCleanse = true;
            }
        }

        return showCleanse;
    }

    public int getWaterAlerts(){
        // Defaults to 0 when never set. The ringtone getters below default to null.
        return _preferences.getInt(Prefs.PREF_WATER_ALERTS, 0);
    }

    public String getWaterAlertsRing(){
        return _preferences.getString(Prefs.PREF_WATER_ALERTS_RING, null);
    }

    public int getMealsAlerts(){
        return _preferences.getInt(Prefs.PREF_MEALS_ALERTS, 0);
    }

    public String getMealsAlertsRing(){
        return _preferences.getString(Prefs.PREF_MEALS_ALERTS_RING, null);
    }

    public int getWeeklyAlerts(){
        return _preferences.getInt(Prefs.PREF_WEEKLY_ALERTS, 0);
    }

    public String getWeeklyAlertsRing(){
        return _preferences.getString(Prefs.PREF_WEEKLY_ALERTS_RING, null);
    }

    public void setNotificationSettings(boolean useWaterAlert, int waterAlert, String waterAlertRingtone,
                                        boolean useMealsAlert, int mealsAlert, String mealsAlertRingtone,
                                        boolean useWeeklyAlert, int weeklyAlert, String weeklyAlertRingtone){

        // All three alert groups are written in one editor and committed together.
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(Prefs.PREF_USES_WATER_ALERTS, useWaterAlert);
        editor.putInt(Prefs.PREF_WATER_ALERTS, waterAlert);
        editor.putString(Prefs.PREF_WATER_ALERTS_RING, waterAlertRingtone);

        editor.putBoolean(Prefs.PREF_USES_MEALS_ALERTS, useMealsAlert);
        editor.putInt(Prefs.PREF_MEALS_ALERTS, mealsAlert);
        editor.putString(Prefs.PREF_MEALS_ALERTS_RING, mealsAlertRingtone);

        editor.putBoolean(Prefs.PREF_USES_WEEKLY_ALERTS, useWeeklyAlert);
        editor.putInt(Prefs.PREF_WEEKLY_ALERTS, weeklyAlert);
        editor.putString(Prefs.PREF_WEEKLY_ALERTS_RING, weeklyAlertRingtone);

        editor.commit();
    }

    public boolean usesWaterAlerts(){
        // These flags default to true, so alerts count as on until setNotificationSettings stores
        // otherwise.
        return _preferences.getBoolean(Prefs.PREF_USES_WATER_ALERTS, true);
    }

    public boolean usesMealsAlerts(){
        return _preferences.getBoolean(Prefs.PREF_USES_MEALS_ALERTS, true);
    }

    public boolean usesWeeklyAlerts(){
        return _preferences.getBoolean(Prefs.PREF_USES_WEEKLY_ALERTS, true);
    }
}
