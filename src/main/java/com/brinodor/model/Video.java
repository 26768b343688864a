/*
 * Plain holder. categoryId starts empty instead of null, and hits starts at zero.
 */
package com.brinodor.model;

/**
 * One cooking video of the video list.
 */
public class Video {
	public String id;
	public String categoryId = "";
	public String programName;
	public String title;
	public String url;
	public String banner;
	public int hits;
	public String synopsis;
}
