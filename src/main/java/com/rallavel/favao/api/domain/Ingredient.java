/*
 * Describes one ingredient line of a recipe: its own id, the owning recipe's id, a name, a numeric
 * quantity, a unit and a display position. It can also render the quantity as a whole number
 * followed by a single fraction character.
 */
package com.rallavel.favao.api.domain;

public class Ingredient {

	private int _ingredientId;
	
	private int _recipeId;
	
	private String _name;
	
	private double _quantity;
	
	private String _unit;
	
	private int _displaySequence;
	
	public Ingredient() { }
	
	/**
	 * The first parameter is stored as the ingredient id. The no-argument constructor called first
	 * adds nothing.
	 */
	public Ingredient(
		int recipeIngredientId
		, int recipeId
		, String name
		, double quantity
		, String unit
		, int displaySequence
		) {
	
		this();
		
		_ingredientId = recipeIngredientId;
		_recipeId = recipeId;
		_name = name;
		_quantity = quantity;
		_unit = unit;
		_displaySequence = displaySequence;
	}
	
	public int getIngredientId() {
		return _ingredientId;
	}

	public void setIngredientId(int recipeIngredientId) {
		_ingredientId = recipeIngredientId;
	}

	public int getRecipeId() {
		return _recipeId;
	}

	public void setRecipeId(int recipeId) {
		_recipeId = recipeId;
	}

	public String getName() {
		return _name;
	}

	public void setName(String ingredientName) {
		_name = ingredientName;
	}

	public double getQuantity() {
		return _quantity;
	}

	public void setQuantity(double quantity) {
		_quantity = quantity;
	}

	public String getUnit() {
		return _unit;
	}

	public void setUnit(String unit) {
		_unit = unit;
	}

	public int getDisplaySequence() {
		return _displaySequence;
	}

	public void setDisplaySequence(int displaySequence) {
		_displaySequence = displaySequence;
	}
	
	/**
	 * Builds display text from the decimal string of the quantity. The whole part is kept unless
	 * it is "0", and the digits after the point are matched by prefix to one fraction character.
	 * For 1.5 the string is "1.5", giving "1" plus the character for prefix "5". For 0.25 the zero
	 * is dropped and only the "25" character remains. For 2.0 the "0" matches no prefix, so the
	 * result is just "2".
	 */
	public String getFriendlyQuantity() {
		
		StringBuilder result = new StringBuilder();
		
		String[] q = String.valueOf(_quantity).split("\\.");
		
		if (q.length > 0) {

			String whole = q[0].trim();
			if (!whole.equals("0")) {
				result.append(whole);
			}
			
			if (q.length > 1) {
				
				String partial = q[1].trim();

				if (partial.startsWith("12")) {
					result.append("\u215b");
				} else if (partial.startsWith("37")) {
					result.append("\u215c");
				} else if (partial.startsWith("25")) {
					result.append("\u00bc");
				} else if (partial.startsWith("33")) {
					result.append("\u2153");
				} else if (partial.startsWith("5")) {
					result.append("\u00bd");
				} else if (partial.startsWith("62")) {
					result.append("\u215d");
				} else if (partial.startsWith("66")) {
					result.append("\u2154");
				} else if (partial.startsWith("75")) {
					result.append("\u00be");
				} else if (partial.startsWith("87")) {
					result.append("\u215e");
				}
				
			}
			
		}

		return result.toString();
		
	}
	
}
