/*
 * Tests the table helpers against the app's SQLite database, opened through DatabaseManager in the
 * Robolectric application. The first test writes through five table classes with one handle and
 * reads each row back through that same handle. This shows that no save closes the caller's
 * database. The second test saves one ingredient twice and checks that the second save replaces
 * the first row.
 */
package com.rallavel.favao.api.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.meals.IngredientsTable;
import com.rallavel.favao.api.data.tables.meals.MealTimesTable;
import com.rallavel.favao.api.data.tables.meals.MealsEatenTable;
import com.rallavel.favao.api.data.tables.meals.MenusTable;
import com.rallavel.favao.api.data.tables.workouts.WorkoutsTable;
import com.rallavel.favao.api.domain.Ingredient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Test
    public void savesLeaveTheCallersDatabaseOpenForTheNextWrite() {
        // One writable handle serves every save and find below. It is closed only in the finally
        // block.
        SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try {
            MenusTable.save(db, 11, 1, "Male");
            MealTimesTable.save(db, null, 11, "B");
            MealTimesTable.save(db, null, 11, "L");
            MealsEatenTable.save(db, null, 1, 1, true);
            MealsEatenTable.save(db, null, 2, 1, false);
            WorkoutsTable.save(db, 5, 1, 1, "Male", "Gym", "Beginner");
            WorkoutsTable.save(db, 6, 1, 2, "Male", "Gym", "Beginner");

            // Had any save closed the handle, this check and the finds after it would fail.
            assertTrue(db.isOpen());
            assertEquals(11, MenusTable.find(db, 1, "Male").getMenuId());
            // Both meal times saved for menu 11 come back.
            assertEquals(2, MealTimesTable.find(db, 11).size());
            assertTrue(MealsEatenTable.find(db, 1, 1).isComplete());
            // The two workouts differ in the third argument. Finding with 2 returns id 6, not 5.
            assertEquals(6, WorkoutsTable.find(db, 1, 2, "Male", "Gym", "Beginner").getWorkoutId());
        } finally {
            db.close();
        }
    }

    @Test
    public void savingAStoredIngredientAgainUpdatesItsRow() {
        DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());
        // Each save gets its own handle from the manager.
        IngredientsTable.save(manager.getWritableDatabase(), 1102, "oats", 0.5, "cup", 1);
        IngredientsTable.save(manager.getWritableDatabase(), 1102, "oats", 0.75, "cup", 2);
        SQLiteDatabase db = manager.getReadableDatabase();
        try {
            List<Ingredient> ingredients = IngredientsTable.find(db, 1102);
            // A single row for id 1102. The second save's 0.75 and 2 replace 0.5 and 1.
            assertEquals(1, ingredients.size());
            assertEquals(0.75, ingredients.get(0).getQuantity(), 0);
            assertEquals(2, ingredients.get(0).getDisplaySequence());
            // The same row is also found by id, name and unit.
            assertEquals("oats", IngredientsTable.find(db, 1102, "oats", "cup").getName());
        } finally {
            db.close();
        }
    }
}
