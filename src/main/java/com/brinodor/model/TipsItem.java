/*
 * Plain mutable holder of public fields. Both flags start false until callers set them.
 */
package com.brinodor.model;

/**
 * One daily tip; description holds its full text once downloaded.
 */
public class TipsItem {
	public String title;
	public String description;
	public String url;
	public String date;
	public String image;
	public boolean downloaded;
	public boolean saved;
}
