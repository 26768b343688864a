/*
 * Mutable holder for one ad. Every field starts as an empty string, so a field the XML never sets
 * reads as empty rather than null. Getters exist for image, text and url.
 */
package com.brinodor.model;

/**
 * One ad read from the ad XML: its image, text and link.
 */
public class Content {
	private String image = "";
	private String text = "";
	private String url = "";
	private String email = "";
	private String urlFile = "";
	private String msisdn = "";

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUrlFile(String urlFile) {
		this.urlFile = urlFile;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}
