/*
 * Plain holder. The ad fields stay null when the JSON lacks them.
 */
package com.brinodor.model;

/**
 * One ingredient row of a recipe; a sponsored one carries an ad logo and link.
 */
public class Ingredient {
	public String text;
	public String keyword;
	public String adsImage;
	public String adsUrl;
}
