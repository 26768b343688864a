/*
 * Collects the text of image, text, url, email, urlfile and msisdn elements from an XML document
 * into one AdsItem using SAX callbacks. startElement raises the flag for the matching element
 * name, characters appends each text chunk to the field of the raised flag, and endElement lowers
 * that flag again. getAdsData hands back the filled item once parsing has finished.
 */
package com.brinodor.parser;

import com.brinodor.item.AdsItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdsHandler extends DefaultHandler {

	/**
	 * While the parser is inside a matching element, its flag is true; characters tests the flags
	 * in this order, so with nested matches only the first raised flag gets the text.
	 */
	private boolean isImage = false;
	private boolean isText = false;
	private boolean isUrl = false;
	private boolean isEmail = false;
	private boolean isUrlFile = false;
	private boolean isMsisdn = false;
	
	private final String IMAGE = "image";
	private final String TEXT = "text";
	private final String URL = "url";
	private final String EMAIL = "email";
	private final String URL_FILE = "urlfile";
	private final String MSISDN = "msisdn";
	
	/**
	 * One item serves the whole document, so a second element of the same kind appends to the
	 * earlier value instead of replacing it.
	 */
	private AdsItem data;
	private String email = "", urlFile = "", msisdn = "";

	public AdsHandler() {
		data = new AdsItem();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		// Matches on localName, not on the qualified name passed as name; other element names
		// change no flag.
		if (localName.equals(IMAGE)) {
			isImage = true;
		} else if (localName.equals(TEXT)) {
			isText = true;
		} else if (localName.equals(URL)) {
			isUrl = true;
		} else if (localName.equals(EMAIL)) {
			isEmail = true;
		} else if (localName.equals(URL_FILE)) {
			isUrlFile = true;
		} else if (localName.equals(MSISDN)) {
			isMsisdn = true;
		} 
	}

	/**
	 * SAX may split one element's text across several calls, so each chunk is appended: image, text
	 * and url onto the item's value, email, urlfile and msisdn onto the handler's own copies.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String value = new String(ch, start, length);
		if (isImage) {
			// A zero-length chunk gives an empty string and is skipped, leaving the field
			// untouched.
			if(!value.equals("")){
				data.setUrlAdsImage(data.getUrlAdsImage() + value);
			}
		} else if (isText) {
			if(!value.equals("")){
				data.setAdsText(data.getAdssText() + value);
			}
		} else if (isUrl) {
			if(!value.equals("")){
				data.setUrl(data.getUrl() + value);
			}
		} else if (isEmail) {
			if(!value.equals("")){
				data.setEmail(email += value);
			}
		} else if (isUrlFile) {
			if(!value.equals("")){
				data.setUrlFile(urlFile += value);
			}
		} else if (isMsisdn) {
			if(!value.equals("")){
				data.setMsisdn(msisdn += value);
			}
		} 
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// A flag is cleared only by the end tag of its own element.
		if (localName.equals(IMAGE)) {
			isImage = false;
		} else if (localName.equals(TEXT)) {
			isText = false;
		} else if (localName.equals(URL)) {
			isUrl = false;
		} else if (localName.equals(EMAIL)) {
			isEmail = false;
		} else if (localName.equals(URL_FILE)) {
			isUrlFile = false;
		} else if (localName.equals(MSISDN)) {
			isMsisdn = false;
		} 
	}

	/**
	 * Returns the same instance the handler has been filling, so it is complete only after the
	 * parse ends.
	 */
	public AdsItem getAdsData() {
		return data;
	}
}
