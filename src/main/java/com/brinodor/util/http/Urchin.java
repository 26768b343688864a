/*
 * Builds tracking cookies and sends a page-view request for each requested URL. getCookieValue
 * hashes the URL's host into a domain number and caches one generated cookie string per hash in a
 * static table shared by all instances. setLog builds a tracker image URL on the requested host
 * and fetches it with that cookie, discarding the response.
 */
package com.brinodor.util.http;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

public class Urchin {
	private static Hashtable cookieValues = new Hashtable();
	private final int timeOut = 15000;
	
	public String getCookieValue(String url) {
		String _udh = "" + _uDomain(url);
		String cookieValue = (String) cookieValues.get(_udh);
		if ((cookieValue == null) || (cookieValue.equals(""))) {
			// Seconds since the epoch, used alike for the first, previous and current visit times.
			long _ust = Math.round(new Date().getTime()/1000);
			// Random visitor number from 0 up to 2147483647.
			long _uu = Math.round(Math.random() * 2147483647);
			if (_uu < 0){
				_uu = -1 * _uu;
			}
			String utma = "__utma=" + _udh + "." + _uu + "." + _ust + "." + _ust + "." + _ust + ".1;";
			String utmb = "__utmb=" + _udh + ";";
			String utmc = "__utmc=" + _udh + ";";
			String utmz = "__utmz=" + _udh + "." + _ust + ".1.1.utmccn=(direct)|utmcsr=(direct)|utmcmd=(none)";
			cookieValue = utma + " " + utmb + " " + utmc + " " + utmz;
			cookieValues.put(_udh, cookieValue);
		}		
		return cookieValue;
	}

	public void setLog(String url) {
		String[] xURLs = url.toLowerCase().split("\\?");
		String tu = url.toLowerCase().replaceFirst("^https?://", "");
		String[] dms = tu.split("/");
		String domain = dms[0];
		String path = tu.replace(domain, "");
		long _uu = Math.round(Math.random() * 2147483647);
		if (_uu < 0){
			_uu = -1 * _uu;
		}
		String _uURL = "http://" + domain + "/logger/urchin/js/__utm.gif?utmwv=1&utmn=" + _uu + "&utmcs=ISO-8859-1&utmsr=320x480&utmsc=24-bit&utmul=en-us&utmje=1&utmfl=10.2%20r154&utmcn=1&utmhn=" + domain + "&utmr=-&utmp=" + Uri.encode(path, "/");
		String[] _xuURL = _uURL.split("\\?");
		// skip logging requests that already target the tracker itself
		if (!xURLs[0].equals(_xuURL[0])) {
			connect(_uURL, url, getCookieValue(url));
		}
	}

	private long _uDomain(String _udl) {
		String d;
		String[] addr = _udl.split("https?://");
		if (addr.length == 2) {
			String[] ds = addr[1].split("/");
			if (ds.length > 0) {
				d = ds[0];
				if (d.startsWith("www."))
					d = d.substring(4, d.length());
				return _uHash(d.toLowerCase());
			}
			return 0L;
		}
		return 0L;
	}

	/**
	 * Walks the string from its last character to its first, shifting each character in and
	 * folding the bits masked by 0xFE00000 back down by 21 places.
	 */
	private long _uHash(String d) {
		if (d != "") {
			int h = 0;
			int i = d.length() - 1;
			while (i >= 0) {
				int c = d.charAt(i);
				h = (h << 6 & 0xFFFFFFF) + c + (c << 14);
				int g = h & 0xFE00000;
				if (g != 0) {
					h ^= g >> 21;
				}
				i--;
			}
			return h;
		}
		return 1L;
	}
  
  private void connect(String tu, String referer, String cookieValue) {
		HttpURLConnection conn = null;
		try {
			URL theURL = new URL(tu);
			conn = (HttpURLConnection)theURL.openConnection();
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Referer", referer);
			conn.addRequestProperty("Cookie", cookieValue);
			conn.addRequestProperty("User-Agent", "masakapa/Android (masakapa on Android)");
			// Only the read timeout is set; the response code is requested just to complete the
			// exchange.
			conn.setReadTimeout(timeOut);
			conn.connect();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			if (conn != null)
				conn.disconnect();
		}
	}
}
