/*
 * Reads a JSON version announcement and keeps its version name, code and download url in public
 * fields, but only when the announcement names the expected app.
 */
package com.brinodor.parser;

import org.json.JSONObject;

public class VersionChecker {
	public String url = "";
	public String versionName = "";
	public int versionCode = 0;
	private final String appKey = "app";
	private final String versionNameKey = "version_name";
	private final String versionKey = "version";
	private final String urlKey = "url";
	private final String appName = "masakapa";
	
	public VersionChecker(){
		
	}
	
	public boolean parseVersionInfo(byte[] data){
		try {
			JSONObject root = new JSONObject(new String(data));
			// Fields change only on a match. Missing keys give empty strings or 0 through the opt
			// getters, and any parse error returns false.
			if (root.optString(appKey).equals(appName)){
				versionName = root.optString(versionNameKey);
				versionCode = root.optInt(versionKey);
				url = root.optString(urlKey);
				return true;
			} else return false;
		}
		catch(Exception e){
			return false;
		}
	}
}
