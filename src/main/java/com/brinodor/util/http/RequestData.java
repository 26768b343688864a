/*
 * Holds the parameters of one queued HTTP request. URLConnectionReceiver fills it from broadcast
 * extras, RequestQueue holds it, and RequestThread reads it to pick a transfer path, store the
 * response and reply to the caller.
 */
package com.brinodor.util.http;

import android.content.Context;

public class RequestData {
	private Context context;
	/**
	 * Action string of the broadcast that carries the reply.
	 */
	private String callerId;
	/**
	 * Passed as the result code of that reply.
	 */
	private int actionId;
	private String url;
	/**
	 * SEND_INFO, POST or Default_GET choose RequestThread's path; any other value uses
	 * HttpFetcher.
	 */
	private String method;
	private String content;
	private String contentType;
	/**
	 * The response is stored only when this is true and the body is non-empty.
	 */
	private boolean save=false;
	private int page;
	/**
	 * Compared with 2, 9, 10 and 13 to pick how a saved response is parsed.
	 */
	private String mode;
	private byte[] file;	
	private String authorization;
	private String cookie;
	
	public Context getContext() {
		return context;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}
	public void setSave(boolean save) {
		this.save = save;
	}
	public void setFile(byte[] file) {
		this.file = file;
	}
	public String getCallerId() {
		return callerId;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getActionId() {
		return actionId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getContent() {
		return content;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public byte[] getFile() {
		return file;
	}
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}	
	public String getContentType() {
		return contentType;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getMethod() {
		return method;
	}
	public String getAuthorization() {
		return authorization;
	}
	public String getCookie() {
		return cookie;
	}
	public int getPage() {
		return page;
	}
	public String getMode() {
		return mode;
	}
	public boolean isSave() {
		return save;
	}	
}
