/*
 * Turns a JSON response into a DownloadItem: an optional error_code object supplies a numeric code
 * and message, and optional url and verification_code strings are copied as they are. Absent or
 * JSON-null keys leave the item's defaults.
 */
package com.brinodor.parser;

import com.brinodor.item.DownloadItem;

import org.json.JSONObject;

public class GetUrlParser {

	private final String ERROR_CODE = "error_code";
	private final String CODE = "code";
	private final String MESSAGE = "message";
	private final String URL = "url";
	private final String VERIFICATION_CODE = "verification_code";
	
	private JSONObject mJSObject;

	/**
	 * Throws if the bytes do not decode to a JSON object.
	 */
	public GetUrlParser(byte[] xml) throws Exception {
		mJSObject = new JSONObject(new String(xml));
	}

	public DownloadItem parse() throws Exception {

		DownloadItem dItem = new DownloadItem();

		// A present error_code object must hold both code and message, or getInt or getString
		// throws out of parse.
		if (!mJSObject.isNull(ERROR_CODE)) {

			JSONObject jObject = mJSObject.getJSONObject(ERROR_CODE);

			dItem.mIntError = jObject.getInt(CODE);
			dItem.mStrError = jObject.getString(MESSAGE);	
		}
		
		if (!mJSObject.isNull(URL)) {
			dItem.mStrUrl = mJSObject.getString(URL);
		}
		
		if (!mJSObject.isNull(VERIFICATION_CODE)) {
			dItem.mStrVC = mJSObject.getString(VERIFICATION_CODE);
		}
		
		return dItem;
	}
}
