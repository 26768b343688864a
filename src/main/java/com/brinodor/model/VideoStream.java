/*
 * Two-field holder. DetailShareListener reads siteUrl into its share text.
 */
package com.brinodor.model;

/**
 * The stream chosen for a video, and the page that shares it.
 */
public class VideoStream {
	public String siteUrl;
	public String streamUrl;
}
