/*
 * Reads an error response into an ApiResponse and fills only the parts that are present. Code and
 * message come from the nested error_code object, and url and verification_code from the top
 * level.
 */
package com.brinodor.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.brinodor.model.ApiResponse;

public class ErrorResponseParser {
	private final String errorCodeKey = "error_code";
	private final String codeKey = "code";
	private final String messageKey = "message";
	private final String urlKey = "url";
	private final String verificationCodeKey = "verification_code";
	private JSONObject root;
	
	public ErrorResponseParser(byte[] data) throws JSONException{
		root = new JSONObject(new String(data));
	}
	
	public ApiResponse parseError() throws JSONException{
		ApiResponse err = new ApiResponse();
		// When error_code is present, it must hold both code and message, or getInt or getString
		// throws.
		if (root.isNull(errorCodeKey) == false) {
			JSONObject errCode = root.getJSONObject(errorCodeKey);
			err.code = errCode.getInt(codeKey);
			err.message = errCode.getString(messageKey);
		}
		if (root.isNull(urlKey) == false)
			err.url = root.getString(urlKey);
		if (root.isNull(verificationCodeKey) == false)
			err.verificationCode = root.getString(verificationCodeKey);
		
		return err;
	}
}
