/*
 * Lists the recipes of one meal time, found from the menu id and schedule type in the fragment
 * arguments. Each recipe is inflated from its own layout and filled with its title, photo,
 * substitute marker, nutrition values, a bulleted ingredient list and its instructions. It is then
 * appended to the schedules container in the meal time's order. The two setDynamicDisplay
 * overloads set text and the app font, and the four-argument one also styles a label.
 */
package com.rallavel.favao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.domain.Ingredient;
import com.rallavel.favao.api.domain.MealTime;
import com.rallavel.favao.api.domain.MealTimeRecipe;
import com.rallavel.favao.api.domain.Recipe;
import com.rallavel.favao.api.enums.ScheduleType;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class MealFragment extends FragmentBase {

    @InjectView(R.id.meal_main) private ScrollView _mealLayout;
    @InjectView(R.id.meal_schedules_layout) private LinearLayout _schedulesLayout;
    
    @Inject protected ImageHelper _imageHelper;
    
    @Override
    protected int getContentView() {
        return R.layout.meal_frag;
    }
    
    @Override
    protected void initializeView(Bundle savedInstanceState) {
        setupDisplay();
    }
    
    private void setupDisplay() {
        Bundle arguments = getArguments();
        int menuId = arguments.getInt(AppData.MENU);
        String scheduleType = arguments.getString(AppData.MENU_SCHEDULE);
        MealTime mealTime = _dataRepository.getMealTime(menuId,ScheduleType.lookup(scheduleType));
        
        for (MealTimeRecipe meal : mealTime.getMeals()) {
            addRecipe(meal.getRecipe());
        }
    }
    
    private void addRecipe(Recipe recipe) {
        
        LinearLayout recipeLayout = (LinearLayout) View.inflate(getActivity(), R.layout.recipe, null);
        
        setDynamicDisplay(recipeLayout, R.id.meal_title, recipe.getTitle());
        
        ImageView picture = (ImageView) recipeLayout.findViewById(R.id.meal_picture);
        picture.setImageBitmap(_imageHelper.getRecipePhoto(recipe.getRecipeId()));
        
        // With no substitute id (0 or below), the substitute icon becomes a transparent filler
        // fixed at 74 by 74 pixels, so the slot keeps its size.
        if (recipe.getSubstituteRecipeId() <= 0) {
            ImageView sub = (ImageView) recipeLayout.findViewById(R.id.meal_sub);
            sub.setImageResource(R.drawable.transparent_filler);
            sub.getLayoutParams().width = 74;
            sub.getLayoutParams().height = 74;
        }
        
        // These int values take the four-argument overload, which also applies the font to the
        // matching label.
        setDynamicDisplay(recipeLayout, R.id.meal_calories_label, R.id.meal_calories, recipe.getCalories());
        setDynamicDisplay(recipeLayout, R.id.meal_protein_label, R.id.meal_protein, recipe.getProtein());
        setDynamicDisplay(recipeLayout, R.id.meal_carbs_label, R.id.meal_carbs, recipe.getCarbs());
        setDynamicDisplay(recipeLayout, R.id.meal_fat_label, R.id.meal_fat, recipe.getFat());
        
        StringBuilder ingredients = new StringBuilder();
        ArrayList<Ingredient> ingredientList = recipe.getIngredients();
                
        // Each line reads bullet, quantity, optional unit, then name, with newlines only between
        // entries: 2 cup flour followed by 3 eggs with no unit gives • 2 cup flour, then • 3 eggs.
        for (int i = 0; i < ingredientList.size(); i++) {
            
            Ingredient ingredient = ingredientList.get(i);
            
            ingredients.append("\u2022 ").append(ingredient.getFriendlyQuantity()).append(" ");
            
            String unit = ingredient.getUnit();
            // A null or empty unit is left out along with its trailing space.
            if (unit != null && !unit.equals("")) {
                ingredients.append(unit).append(" ");
            }
            
            ingredients.append(ingredient.getName());
            
            if (i < ingredientList.size() - 1) {
                ingredients.append("\n");
            }
        }
        
        setDynamicDisplay(recipeLayout, R.id.meal_ingredient, ingredients.toString());
        setDynamicDisplay(recipeLayout, R.id.meal_instructions, recipe.getInstructions());
        
        _schedulesLayout.addView(recipeLayout);
    }

    private void setDynamicDisplay(LinearLayout recipeLayout, int labelId, int textId, int value) {
        TextView label = (TextView) recipeLayout.findViewById(labelId);
        label.setTypeface(getRallavelFont());
        
        // The int is boxed to reach the Object overload.
        setDynamicDisplay(recipeLayout, textId, value);
    }

    private void setDynamicDisplay(LinearLayout recipeLayout, int textId, Object value) {
        TextView text = (TextView) recipeLayout.findViewById(textId);
        // String.valueOf shows a null value as the text null.
        text.setText(String.valueOf(value));
        text.setTypeface(getRallavelFont());
    }
}
