/*
 * Creates and versions the app's SQLite database of twelve tables: measurements, journals, menus,
 * meal times and their recipes, recipes, ingredients, meals eaten, workouts, exercises, supersets
 * and superset exercises. SQLiteOpenHelper calls onCreate on first use and onUpgrade when the
 * stored version is lower than DATABASE_VERSION. DataRepository asks this helper for readable and
 * writable connections.
 */
package com.rallavel.favao.api.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "favao";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that have an older
     * database.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Measurements are keyed by (week, day) and journals by week. Recipes and exercises use
        // ids supplied by the caller, while rows in the link and child tables get autoincrement
        // ids. Completion flags are stored as integers.
        String createMeasurementTable = "create table measurements ( week integer not null, day integer not null, weight real not null, waist real not null, hip_or_chest real not null, primary key (week, day));";
        String createJournalTable = "create table journals ( week integer not null, note text null, primary key (week));";
        String createMenuTable = "create table menus ( menu_id integer primary key, week integer not null, gender text not null);";
        String createMealTimeTable = "create table meal_times ( meal_time_id integer primary key autoincrement, menu_id integer not null, schedule_type_code text not null );";
        String createMealTimeRecipeTable = "create table meal_time_recipes ( meal_time_recipe_id integer primary key autoincrement, meal_time_id integer not null, recipe_id integer not null );";
        String createRecipeTable = "create table recipes ( recipe_id integer not null, title text null, calories integer not null, carbs integer not null, protein integer not null, fat integer not null, instructions text null, is_cleanse integer null, substitute_recipe_id integer null, primary key (recipe_id));";
        String createIngredientTable = "create table ingredients ( ingredient_id integer primary key autoincrement, recipe_id integer not null, name text null, quantity real not null, unit text null, display_sequence integer not null );";
        String createMealsEatenTable = "create table meals_eaten ( meals_eaten_id integer primary key autoincrement, meal_time_recipe_id integer not null, day integer not null, is_complete integer not null );";

        String createWorkoutTable = "create table workouts ( workout_id integer primary key, week integer not null, day integer not null, gender text not null, workout_type text not null, workout_level text not null);";
        String createExerciseTable = "create table exercises ( exercise_id integer not null, name text null, sets text null, reps text null, rest text null, setup_instructions text null, action_instructions text null, primary key (exercise_id));";
        String createSupersetTable = "create table supersets ( superset_id integer primary key autoincrement, workout_id integer not null );";
        String createSupersetExerciseTable = "create table superset_exercises ( superset_exercise_id integer primary key autoincrement, superset_id integer not null, exercise_id integer not null, sort_order integer not null, is_complete integer not null );";

        database.execSQL(createMeasurementTable);
        database.execSQL(createJournalTable);
        database.execSQL(createMenuTable);
        database.execSQL(createMealTimeTable);
        database.execSQL(createMealTimeRecipeTable);
        database.execSQL(createRecipeTable);
        database.execSQL(createIngredientTable);
        database.execSQL(createMealsEatenTable);
        database.execSQL(createWorkoutTable);
        database.execSQL(createExerciseTable);
        database.execSQL(createSupersetTable);
        database.execSQL(createSupersetExerciseTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Databases older than version 10 lose all their data: every table is dropped and onCreate
        // rebuilds the current schema. An upgrade from 10 to 11 leaves the data unchanged.
        if (oldVersion < 10){
            database.execSQL(DROP_TABLE + "meals_eaten");
            String createMealsEatenTable = "create table meals_eaten ( meals_eaten_id integer primary key autoincrement, meal_time_recipe_id integer not null, day integer not null, is_complete integer not null );";
            database.execSQL(createMealsEatenTable);

            database.execSQL(DROP_TABLE + "measurements");
            database.execSQL(DROP_TABLE + "journals");
            database.execSQL(DROP_TABLE + "meals_eaten");
            database.execSQL(DROP_TABLE + "ingredients");
            database.execSQL(DROP_TABLE + "recipes");
            database.execSQL(DROP_TABLE + "meal_time_recipes");
            database.execSQL(DROP_TABLE + "meal_times");
            database.execSQL(DROP_TABLE + "menus");
            database.execSQL(DROP_TABLE + "superset_exercises");
            database.execSQL(DROP_TABLE + "supersets");
            database.execSQL(DROP_TABLE + "exercises");
            database.execSQL(DROP_TABLE + "workouts");
            // Recreates all twelve tables with the same statements used for a new install.
            onCreate(database);
        }
    }
}
