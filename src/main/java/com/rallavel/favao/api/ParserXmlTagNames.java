/*
 * Holds the string constants shared by the XML feed code: URL templates and base URLs for the
 * workout and menu feeds, and the element and attribute names the parsers match. Several constants
 * share one value; for example "node_id" serves as the id name for workouts, exercises, menus and
 * recipes. A parser therefore tells these apart by the element it is inside, not by the constant.
 * Templates are filled with String.format, with the base URL as the first argument.
 */
package com.rallavel.favao.api;

public class ParserXmlTagNames {
  // General use
  public static final String IMAGE_URL = "img_medium_url";

  // Workouts
  public static final String WORKOUTS_URL = "%s?gender=%s&workout_type=%s&workout_level=%s&week=%s";

  public static final String WORKOUTS_BASE_URL = "http://www.health-app.example/sites/health-app.example/scripts/workouts_data.php";
  public static final String WORKOUT = "workout";
  public static final String WORKOUT_ID = "node_id";
  public static final String WORKOUT_GENDER = "gender";
  public static final String WORKOUT_TYPE = "workout_type";
  public static final String WORKOUT_LEVEL = "workout_level";
  public static final String WORKOUT_WEEK = "week";
  public static final String WORKOUT_DAY = "day";

  public static final String SUPERSET = "superset";
  public static final String SUPERSETS = "supersets";

  public static final String EXERCISE = "exercise";
  public static final String EXERCISE_ID = "node_id";
  public static final String EXERCISE_NAME = "node_title";
  public static final String EXERCISE_REST = "rest";
  public static final String EXERCISE_REPS = "reps";
  public static final String EXERCISE_SETS = "sets";
  public static final String EXERCISE_INSTRUCTIONS = "instructions";
  /**
   * Shares its prefix with IMAGE_URL but is a different name, "img_medium" without the "_url"
   * suffix.
   */
  public static final String EXERCISE_IMAGE = "img_medium";
  public static final String SUPERSET_ID = "collection_id";
  // Meals
  public static final String MEALS_URL = "%s?gender=%s&week=%s";
  public static final String MEALS_BASE_URL = "http://www.health-app.example/sites/health-app.example/scripts/menu_data.php";
  public static final String MENU = "menu";
  /**
   * Read as an attribute of the menu element, as MENU_RECIPE_ID is of the recipe element; the
   * other meal constants name elements.
   */
  public static final String MENU_ID = "node_id";
  public static final String MENU_GENDER = "gender";
  public static final String MENU_WEEK = "week";
  public static final String MENU_METABOLIC_BOOSTER = "metabolic_booster";
  public static final String MENU_BREAKFAST = "breakfast";
  public static final String MENU_POWER_SNACK = "power_snack";
  public static final String MENU_LUNCH = "lunch";
  public static final String MENU_ENERGY_SNACK = "energy_snack";
  public static final String MENU_DINNER = "dinner";
  public static final String MENU_RECIPE = "recipe";
  public static final String MENU_RECIPE_ID = "node_id";
  /**
   * Same value as EXERCISE_NAME; MealsParser only applies it while a recipe is open.
   */
  public static final String MENU_RECIPE_TITLE = "node_title";
  public static final String MENU_RECIPE_INSTRUCTIONS = "instructions";
  public static final String MENU_RECIPE_PROTEIN = "protein";
  public static final String MENU_RECIPE_CARBS = "carbs";
  public static final String MENU_RECIPE_FAT = "fat";
  public static final String MENU_RECIPE_CALORIES = "calories";
  /**
   * Same value as IMAGE_URL.
   */
  public static final String MENU_RECIPE_IMAGE_URL = "img_medium_url";
  public static final String MENU_RECIPE_RECIPE_TYPE = "recipe_type";
  public static final String MENU_INGREDIENT = "ingredient";
  public static final String MENU_INGREDIENT_NAME = "name";
  public static final String MENU_INGREDIENT_QUANTITY = "quantity";
  public static final String MENU_INGREDIENT_UNIT = "unit";
  /**
   * MealsParser reads this element as an integer into the ingredient's display sequence.
   */
  public static final String MENU_INGREDIENT_WEIGHT = "weight";

}
