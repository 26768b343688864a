/*
 * Lazily builds one shared DefaultHttpClient whose connection manager is thread-safe. A plain
 * client is made first only to borrow its default parameters and scheme registry for the real one,
 * and the synchronized getter keeps concurrent first calls from building two.
 */
package com.brinodor.util.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClientProvider {		
	private static DefaultHttpClient client;
	
	public synchronized static DefaultHttpClient getClient() {
		if (client == null) {
			client = new DefaultHttpClient();
			ClientConnectionManager ccm = client.getConnectionManager();
			HttpParams params = client.getParams();
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
					ccm.getSchemeRegistry()), params);

		} 
		return client;
	}
}
