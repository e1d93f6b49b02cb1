/*
 * Builds one day's meal list for the week and day passed in the arguments. Six schedule types are
 * handled in a fixed order, and each gets a header row with its time and description. Each header
 * is followed by one row per recipe, holding a checkbox that saves completion at once and a
 * clickable title that opens MealFragmentActivity. If no menu is stored for the week and gender, a
 * MenuGetTask is started through the base class. onDataRetrievalComplete then rebuilds without
 * fetching again. onResume retries the build while the "not found" label is still visible.
 */
package com.rallavel.favao.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.activity.MealFragmentActivity;
import com.rallavel.favao.api.domain.MealEaten;
import com.rallavel.favao.api.domain.MealTime;
import com.rallavel.favao.api.domain.MealTimeRecipe;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.enums.ScheduleType;
import com.rallavel.favao.task.MenuGetTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class NutritionFragment extends DataRetrievalFragmentBase
{
	@InjectView(R.id.nutrition_section1_layout)
	private LinearLayout _mealsLayout;
	@InjectView(R.id.nutrition_meals_not_found)
	private TextView _mealsNotFound;
	/**
	 * Set from the fragment arguments. The day is used for the cleanse check and for the eaten
	 * record of each meal.
	 */
	private int _week;
	private int _day;
	private int _color = Color.parseColor("#ff9933");
	/**
	 * "h:mm a" renders a 19:05 schedule time as "7:05 PM".
	 */
	private static DateFormat _timeFormatter = new SimpleDateFormat("h:mm a"); 

	@Override
	protected int getContentView() {
		return R.layout.nutrition_frag;
	}

	@Override
	protected void initializeView(Bundle savedInstanceState) 
	{
		// Unboxing the argument throws NullPointerException if WEEK or DAY is missing, so the
		// caller must supply both.
		_week = (Integer)this.getArguments().get(AppData.WEEK);
		_day = (Integer)this.getArguments().get(AppData.DAY);
		setFont();
		setupDisplay();
	}
	
	protected void setFont()
	{
		_mealsNotFound.setTypeface(this.getRallavelFont());
	}

	protected void setupDisplay()
	{
		setupDisplayMenus(true);
	}

	/**
	 * The flag is false after a retrieval, so a menu that is still missing leaves the "not found"
	 * label showing instead of fetching in a loop.
	 */
	protected void setupDisplayMenus(boolean isRetrieveIfNeccessary)
	{ 
		Menu menu = _dataRepository.getMenu(_week, _dataRepository.getGender());
		if (menu == null)
		{
			if (isRetrieveIfNeccessary)
				showDataRetrieval();
		}
		else
		{
			int menuId = menu.getMenuId();

			// Hiding the label also stops onResume from rebuilding, which would otherwise add
			// every row a second time.
			_mealsNotFound.setVisibility(View.GONE);

			//-- Metabolic Booster
			createSchedule(ScheduleType.MetabolicBooster);

			MealTime mealTime = _dataRepository.getMealTime(menuId, ScheduleType.MetabolicBooster);
			if (mealTime != null)
			{
				for(MealTimeRecipe meal : mealTime.getMeals()) 
				{
					// Sets the back-reference that getMealLayout reads for the menu id and
					// schedule code.
					meal.setMealTime(mealTime);
					createMeal(meal);
				}
			}
			
			//-- Breakfast
			createSchedule(ScheduleType.Breakfast);

			mealTime = _dataRepository.getMealTime(menuId, ScheduleType.Breakfast);
			if (mealTime != null)
			{
				for(MealTimeRecipe meal : mealTime.getMeals()) 
				{
					meal.setMealTime(mealTime);
					createMeal(meal);
				}
			}

			//-- Power Snack
			createSchedule(ScheduleType.PowerSnack);

			mealTime = _dataRepository.getMealTime(menuId, ScheduleType.PowerSnack);
			if (mealTime != null)
			{
				for(MealTimeRecipe meal : mealTime.getMeals()) 
				{
					meal.setMealTime(mealTime);
					createMeal(meal);
				}
			}

			//-- Lunch 
			createSchedule(ScheduleType.Lunch);
			mealTime = _dataRepository.getMealTime(menuId, ScheduleType.Lunch);
			if (mealTime != null)
			{
				for(MealTimeRecipe meal : mealTime.getMeals()) 
				{
					meal.setMealTime(mealTime);
					createMeal(meal);
				}
			}

			//-- Energy Snack
			createSchedule(ScheduleType.EnergySnack);

			mealTime = _dataRepository.getMealTime(menuId, ScheduleType.EnergySnack);
			if (mealTime != null)
			{
				for(MealTimeRecipe meal : mealTime.getMeals()) 
				{
					meal.setMealTime(mealTime);
					createMeal(meal);
				}
			}

			//-- Dinner
			createSchedule(ScheduleType.Dinner);
			mealTime = _dataRepository.getMealTime(menuId, ScheduleType.Dinner);
			if (mealTime != null)
			{
				for(MealTimeRecipe meal : mealTime.getMeals()) 
				{
					meal.setMealTime(mealTime);
					createMeal(meal);
				}
			}
		}

	}
	
	public void showDataRetrieval()
	{
		MenuGetTask task = new MenuGetTask(getActivity(), MSG_DONE, MSG_ERROR);
		String gender = _dataRepository.getGender();
		// The task is given the gender and the week as a string, the same key used for the
		// repository lookup.
		String week = String.valueOf(_week);
	
		this.showDataRetrieval(task, gender, week);
	}

	private void createSchedule(ScheduleType schedule)
	{ 
		LinearLayout mealLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		mealLayout.setLayoutParams(params);
		mealLayout.setOrientation(LinearLayout.HORIZONTAL);
		mealLayout.setBackgroundColor(Color.parseColor("#242424"));
		_mealsLayout.addView(mealLayout);

		TextView time =	new TextView(getActivity());
		time.setText(getDisplayTime(schedule));
		time.setTypeface(getRallavelFont());
		time.setTextColor(_color);
		time.setTextSize(16);
		time.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The width is a fixed 100 pixels, so the descriptions line up across the header rows.
		time.setWidth(100);
		time.setPadding(10, 5, 0, 5);
		mealLayout.addView(time);

		TextView description = new TextView(getActivity());
		description.setText(schedule.getDescription());
		description.setTypeface(getRallavelFont());
		description.setTextColor(_color);
		description.setTextSize(16);
		description.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		description.setPadding(10, 5, 0, 5);
		mealLayout.addView(description);
	}
	
	private String getDisplayTime(ScheduleType schedule)
	{
		// Only the time of day from the stored Calendar is shown.
		Calendar schedTime = _dataRepository.getScheduleTime(schedule);
		return _timeFormatter.format(schedTime.getTime());
	}

	private void createMeal(MealTimeRecipe mealTimeRecipe)
	{
		
		// A cleanse recipe gets no row at all unless showCleanse allows it for this week and day.
		if (mealTimeRecipe.getRecipe().isCleanse() && !_dataRepository.showCleanse(_week, _day))
			return;
	
		LinearLayout detailLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		detailLayout.setLayoutParams(params);
		detailLayout.setOrientation(LinearLayout.HORIZONTAL);
		detailLayout.setBackgroundResource(R.drawable.detail_gradient);
		detailLayout.setPadding(10, 10, 10, 10);
		detailLayout.setGravity(Gravity.CENTER_VERTICAL);
		_mealsLayout.addView(detailLayout);

		// The eaten record is per recipe and day and is assumed non-null. It is final so the click
		// listener below can update it.
		final MealEaten mealEaten = _dataRepository.getMealEaten(mealTimeRecipe.getMealTimeRecipeId(), _day);

		CheckBox checkbox = new CheckBox(getActivity());
		ViewGroup.LayoutParams checkboxParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		checkbox.setLayoutParams(checkboxParams);
		checkbox.setChecked(mealEaten.isComplete());
		detailLayout.addView(checkbox);

		OnClickListener checkBoxClick = new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				// Each click saves at once. There is no separate save step, unlike the settings
				// fragment.
				mealEaten.setIsComplete(checkBox.isChecked());
				NutritionFragment.this._dataRepository.saveMealEaten(mealEaten);
			}
		};

		checkbox.setOnClickListener(checkBoxClick);
		
		// The title row is a sibling of the checkbox, so ticking the box does not open the meal.
		detailLayout.addView(getMealLayout(mealTimeRecipe));
	}

	private LinearLayout getMealLayout(MealTimeRecipe mealTimeRecipe)
	{
		LinearLayout mealLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		mealLayout.setLayoutParams(params);
		mealLayout.setOrientation(LinearLayout.HORIZONTAL);
		mealLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView title =	new TextView(getActivity());
		String recipeTitle = mealTimeRecipe.getRecipe().getTitle();
		Log.d("NutritionFragment.getMealLayout", String.format("Meal Title: %s", recipeTitle));
		title.setTypeface(this.getRallavelFont());
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setTextSize(20);
		title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		title.setPadding(10, 0, 0, 0);
		title.setText(recipeTitle);
		title.setSingleLine(true);
		mealLayout.addView(title);

		TextView arrow = new TextView(getActivity());
		arrow.setTypeface(this.getRallavelFont());
		arrow.setTextColor(_color);
		arrow.setTextSize(20);
		// MATCH_PARENT with END gravity pushes ">" to the right edge of the space left after the
		// title.
		arrow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		arrow.setPadding(0, 0, 10, 0);
		arrow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		arrow.setText(">");
		mealLayout.addView(arrow);

		// The meal screen is opened by menu id and schedule code, so it shows the whole schedule
		// and not a single recipe.
		final int menuId = mealTimeRecipe.getMealTime().getMenuId();
		final String scheduleType = mealTimeRecipe.getMealTime().getScheduleTypeCode();
		
		OnClickListener viewMealOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NutritionFragment.this.getActivity(), MealFragmentActivity.class);
				intent.putExtra(MealFragmentActivity.MENU_ID, menuId);
				intent.putExtra(MealFragmentActivity.SCHEDULE_TYPE, scheduleType);
				NutritionFragment.this.startActivity(intent);
			}
		};

		mealLayout.setOnClickListener(viewMealOnClick);

		return mealLayout;
	}

	@Override
	protected void onDataRetrievalComplete() 
	{
		// Passing false keeps a failed or empty retrieval from starting another one.
		setupDisplayMenus(false);
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// A visible label means no menu has been built yet, so the rows are built from the
		// repository without a new fetch. The null check covers the field not yet being set.
		if (_mealsNotFound != null)
		{
			if (_mealsNotFound.getVisibility() == View.VISIBLE)
				onDataRetrievalComplete();
		}
	}
}
