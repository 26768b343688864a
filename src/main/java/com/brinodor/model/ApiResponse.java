/*
 * Plain data holder filled by ErrorResponseParser. DownloadRequestReceiver treats code 200 as
 * success.
 */
package com.brinodor.model;

/**
 * The server's answer to a download request: a code, a message, and on success the archive URL
 * and the code that confirms the download.
 */
public class ApiResponse {
	public int code;
	public String message;
	public String url;
	public String verificationCode;
}
