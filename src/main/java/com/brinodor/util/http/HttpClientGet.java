/*
 * Performs a blocking HTTP GET and holds the whole response body in memory. connect sets timeouts
 * and headers, adds the per-domain cookie built by Urchin, and reads the body, inflating it when
 * the first content-encoding header is gzip. It stores the bytes for getByteData and then fires a
 * background logging request. Call connect before getByteData; a failed call leaves the result
 * null and aborts the request.
 */
package com.brinodor.util.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientGet {
	private HttpRequestBase httpRequest;
	private byte[] httpResult;
	/**
	 * Used for both the socket and the connection timeout, in milliseconds (two minutes).
	 */
	private int timeOut = 120000;
	/**
	 * Read buffer size in bytes; each read copies at most this many.
	 */
	private int length = 256;
			
	public byte[] getByteData() {
		return this.httpResult;
	}

	public boolean connect(final String Url) {
		// Cleared first so that a failed call never exposes the previous response.
		this.httpResult = null;
		final Urchin urchin = new Urchin();
		boolean status = false;
		try {
			HttpClient httpclient = HttpClientProvider.getClient();
			this.httpRequest = new HttpGet(Url);
			// These timeouts are written to the client's parameters, not to the request.
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), this.timeOut);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), this.timeOut);
			this.httpRequest.setHeader("User-Agent", "masakapa/Android (masakapa on Android)");
			this.httpRequest.setHeader("Accept", "text/plain,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			this.httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
			this.httpRequest.setHeader("Cookie", urchin.getCookieValue(Url));
			
			HttpResponse httpResponse = httpclient.execute(this.httpRequest);
			InputStream inStream = httpResponse.getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int rd;
			byte[] buf = new byte[this.length];

			Header[] header = httpResponse.getHeaders("content-encoding");
			// Only the first content-encoding header is checked, and only an exact "gzip" value
			// switches on decompression.
			if ((header != null) && (header.length > 0) && (header[0].getValue().equals("gzip")))
			{
				GZIPInputStream gz = new GZIPInputStream(inStream);
				while((rd = gz.read(buf, 0, this.length)) != -1)
				{
					bos.write(buf, 0, rd);
				}
				gz.close();
			}
			else
			{
				while((rd = inStream.read(buf, 0, this.length)) != -1)
				{
					bos.write(buf, 0, rd);
				}
			}
			bos.flush();
			buf = bos.toByteArray();
			this.httpResult = buf;
			inStream.close();
			// Logging runs on its own thread so the tracking request does not delay the caller,
			// and it starts only after the body has been read.
			Runnable r = new Runnable() {
				public void run() {
					urchin.setLog(Url);
				}
			};
			Thread thread = new Thread(r);
			thread.start();
			status = true;
		} catch (Exception e) {
			disconnect();
		}
		return status;
	}

	public void disconnect() {
		if (this.httpRequest != null)
			this.httpRequest.abort();
	}
}
