/*
 * Plain field holder. type starts as an empty string rather than null, unlike the other string
 * fields.
 */
package com.brinodor.model;

/**
 * One edition of the catalog, online or saved; in the collection it also stands for a saved tip.
 */
public class Book {
	public String id;
	public String title;
	public String keyword;
	public String cover;
	public String sponsor;
	public String banner;
	public String image;
	public String type = "";
	public boolean saved;
}
