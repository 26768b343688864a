/*
 * Mutable holder with public fields. ingredients holds Ingredient objects and directions holds
 * Strings in response order. Both are raw lists that callers cast when reading, and both start
 * empty.
 */
package com.brinodor.model;

import java.util.ArrayList;

/**
 * One recipe, as the parsers and the RECIPES_SAVED rows fill it.
 */
public class Recipe {
	public String id;
	public String bookId;
	public String mode;
	public String name;
	public String permalink;
	public String serving;
	public String cookTime;
	public String ingredientKeywords;
	public String season;
	public String cuisine;
	public String course;
	public String image;
	public String article;
	public ArrayList ingredients = new ArrayList();
	public ArrayList directions = new ArrayList();
	public boolean detailLoaded;
	public boolean isFavorite;
	public boolean isInShoppingList;
}
