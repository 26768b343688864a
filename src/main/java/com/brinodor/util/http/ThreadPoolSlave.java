/*
 * Worker thread that runs one queued ThreadPoolObject. It chooses a multipart or form POST, a
 * plain POST or a GET from the object's method and keeps the response bytes. Depending on the
 * object's ID, it may parse those bytes and store them in the main database. It then broadcasts
 * the outcome to the caller through a PendingIntent. The constructor registers the thread as
 * running with URLConnector and starts it, and run unregisters it at the end. After a successful
 * read, each network path starts a separate logging thread through Urchin.
 */
package com.brinodor.util.http;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.brinodor.item.BookItem;
import com.brinodor.masakapa.Splash;
import com.brinodor.parser.CatalogParser;
import com.brinodor.parser.RecommendationParser;
import com.brinodor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class ThreadPoolSlave extends Thread {
	private ThreadPoolObject to;
    private URLConnector urlConn = URLConnector.getInstance();
    /**
     * Stays null when the request fails, which skips storage and sends a null HTTP_RESPONSE extra.
     */
    private byte[] httpResult = null;

    public ThreadPoolSlave(ThreadPoolObject to)
    {
      this.to = to;
      // Counted before start so the master sees the slot as taken at once.
      this.urlConn.addRunThread();
      start();
    }

	public void run() {
		boolean error = false;
		boolean isSame = false;
		// Any method other than SEND_INFO or POST is treated as a GET.
		if (to.getMethod().equals("SEND_INFO")) {
			connectPostInfo();
		}
		else if (to.getMethod().equals("POST")) {
			connectPost();
		}
		else {
			HttpClientGet connection = new HttpClientGet();
			if (connection.connect(to.getUrl())) {
				this.httpResult = connection.getByteData();
			}
		}

		// Without a context there is nothing to store into or broadcast to, so the result is
		// dropped.
		if (to.getContext() != null) {
			try {
				// Only a non-empty response with the save flag set is parsed; the broadcast below
				// is sent either way.
				if ((this.httpResult != null) && (this.httpResult.length > 0) && (this.to.getSave())) {
					Splash.instanceDB(to.getContext());
					SQLiteDatabase dDBmain = Splash.mMainDB.getWritableDatabase();
					// ID 2 appends the parsed catalog items to BOOK_ONLINE.
					if (to.getID().equals("2")) {
						CatalogParser parser = new CatalogParser(this.httpResult,to.getPage());
						parser.parseNSave(dDBmain, "BOOK_ONLINE");
					}
					else if (to.getID().equals("9")) {
						CatalogParser parser = new CatalogParser(this.httpResult,to.getPage());
						ArrayList<BookItem> temp = parser.parse();
						isSame = Utils.compareBook(temp, dDBmain);
						if (!isSame) {
							dDBmain.delete("BOOK_ONLINE", null, null);
							for (int i = 0; i < temp.size(); i++)
								parser.saveItem(temp.get(i), dDBmain, "BOOK_ONLINE");
						}
					}
					else if (to.getID().equals("3")) {
						RecommendationParser parser = new RecommendationParser(this.httpResult);
						isSame = parser.parseNSave(dDBmain, "RECIPES_SAVED");
					}
				}
			}
			catch (Exception e) {
				// Parse or database failures are reported as HTTP_ERROR_CODE true; network
				// failures are not, and they show up only as a null response.
				error = true;
			}

			try {
				Intent i = new Intent();
				i.putExtra("HTTP_RESPONSE", this.httpResult);
				i.putExtra("HTTP_ERROR_CODE", error);
				// Carries the comparison or parse result for IDs 9 and 3; for other IDs it stays
				// false.
				i.putExtra("modified", isSame);
				i.putExtra("mode", this.to.getID());
				// The broadcast targets an intent whose action is the caller ID; send fills in the
				// extras from i and passes the action ID as the result code.
				PendingIntent pi = PendingIntent.getBroadcast(this.to.getContext(), 1,
						new Intent(this.to.getCallerId()), 0);
				pi.send(this.to.getContext(), this.to.getActionId(), i);
			}
			catch (Exception e)
			{
			}
		}
		this.urlConn.removeRunThread();
	}

	/**
	 * Posts the content string, followed by the file bytes when a file is present. Only the line
	 * break, the data and the closing delimiter are written here, so for a multipart body the
	 * content string must already hold the opening boundary and part headers.
	 */
	public void connectPostInfo()
  	{
		final Urchin urchin = new Urchin();
		HttpURLConnection conn = null;
		try
		{
			byte[] dataArray = this.to.getFile();
			String boundary = "---------------------------106085161813028776542071695897";
			URL connecturl = new URL(to.getUrl());
			conn = (HttpURLConnection)connecturl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			if (dataArray != null) {
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			}
			else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			conn.setRequestProperty("User-Agent", "masakapa/Android (masakapa on Android)");
			// Credentials are sent as given, after any line breaks are removed, such as those in a
			// wrapped encoded value.
			if ((this.to.getAuthentication() != null) && (!this.to.getAuthentication().equals(""))) {
				conn.setRequestProperty("Authorization", "Basic " + this.to.getAuthentication().replaceAll("\n", ""));
			}
	
			DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
	
			printout.write(this.to.getContent().getBytes("UTF-8"));
			if (dataArray != null) {
				printout.writeBytes("\r\n");
		
				printout.write(dataArray);
		
				// Closing delimiter of the multipart body, which ends in two dashes.
				printout.writeBytes("\r\n-----------------------------106085161813028776542071695897--\r\n");    
			}
	
			printout.flush();
			printout.close();
	
			InputStream inStream;
			// A non-200 response still has its body read from the error stream, so the caller
			// receives the server's error payload.
			int httpErrorCode = conn.getResponseCode();
			if (httpErrorCode == 200)
				inStream = conn.getInputStream();
			else {
				inStream = conn.getErrorStream();
			}
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int rd;
			byte[] buf = new byte[256];
	
			String zip = conn.getHeaderField("content-encoding");
			if ((zip != null) && (zip.equals("gzip")))
			{
				GZIPInputStream gz = new GZIPInputStream(inStream);
				while((rd = gz.read(buf, 0, 256)) != -1)
				{
					bos.write(buf, 0, rd);
				}
				gz.close();
			}
			else
			{
				while((rd = inStream.read(buf, 0, 256)) != -1)
				{
					bos.write(buf, 0, rd);
				}
			}
			bos.flush();
			this.httpResult = bos.toByteArray();
			inStream.close();
			conn.disconnect();
			Runnable r = new Runnable() {
				public void run() {
					urchin.setLog(to.getUrl());
				}
			};
			Thread thread = new Thread(r);
			thread.start();
		} catch (Exception e) {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Sends a POST with an optional caller-supplied content type and session cookie. The body is
	 * written only when the content is non-empty, and Content-Length is its UTF-8 byte count; for
	 * example, "a=é" gives 4.
	 */
	private void connectPost() {
		HttpURLConnection connection = null;
		final Urchin urchin = new Urchin();
  
		try {
			URL connecturl = new URL(to.getUrl());
			connection = (HttpURLConnection)connecturl.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", "masakapa/Android (masakapa on Android)");
			connection.setRequestProperty("Accept", "text/plain,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			if ((to.getContentType() != null) && (!to.getContentType().equals(""))) {
				connection.setRequestProperty("Content-Type", to.getContentType());
			}
			else {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			if ((to.getSession() != null) && (!to.getSession().equals("")))
				connection.setRequestProperty("Cookie", to.getSession());
			if ((to.getContent() != null) && (!to.getContent().equalsIgnoreCase(""))) {
				connection.setRequestProperty("Content-Length", ""+to.getContent().getBytes("UTF-8").length);
				String content = to.getContent();
				DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
				printout.write(content.getBytes("UTF-8"));
				printout.flush();
				printout.close();
			}
		
			InputStream inStream;
			int httpErrorCode = connection.getResponseCode();
			if (httpErrorCode == 200) 
				inStream = connection.getInputStream();
			else {
				inStream = connection.getErrorStream();
			}
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int rd;
			byte[] buf = new byte[256];
	
			String zip = connection.getHeaderField("content-encoding");
			if ((zip != null) && (zip.equals("gzip"))) {
				GZIPInputStream gz = new GZIPInputStream(inStream);
				while((rd = gz.read(buf, 0, 256)) != -1) {
					bos.write(buf, 0, rd);
				}
				gz.close();
			}
			else {
				while((rd = inStream.read(buf, 0, 256)) != -1) {
					bos.write(buf, 0, rd);
				}
			}
			bos.flush();
			buf = bos.toByteArray();
			this.httpResult = buf;
			inStream.close();
			connection.disconnect();
			Runnable r = new Runnable() {
				public void run() {
					urchin.setLog(to.getUrl());
				}
			};
			Thread thread = new Thread(r);
			thread.start();
		} catch (Exception e) {
			if (connection != null)
				connection.disconnect();
		}
	}
}
