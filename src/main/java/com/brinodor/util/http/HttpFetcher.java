/*
 * Fetches a URL with a GET through the shared client from HttpClientProvider and buffers the whole
 * body, gunzipping it when the server says so. Call fetch, then getData; each fetch clears the
 * previous data first.
 */
package com.brinodor.util.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;

public class HttpFetcher {	
	private byte[] data;
	private int bufferSize=256;		
	private HttpRequestBase request;
	/**
	 * Two minutes, in milliseconds.
	 */
	private int timeout=1000*120;
	
	public boolean fetch(String url){
		InputStream is = null;
		GZIPInputStream gzis;
		boolean retval=false;
		data=null;
		try {
			HttpClient httpClient = HttpClientProvider.getClient();			
			request=new HttpGet(url);				
			// These params belong to the shared client, so the timeouts apply to every request
			// made through it.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),timeout);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),timeout);				
			request.setHeader("User-Agent", "masakapa/Android (masakapa on Android)");
			request.setHeader("Accept","text/plain,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();	
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();		
			byte[] bytes=new byte[bufferSize];		
			Header[] contentEncoding = httpResponse.getHeaders("content-encoding");	
			httpResponse.getAllHeaders();
			int bytesRead;
			// Only the first content-encoding header is checked, and only the exact value gzip
			// triggers decompression.
			if(contentEncoding!=null&&contentEncoding.length>0&&contentEncoding[0].getValue().equals("gzip")){				
				gzis = new GZIPInputStream(is);	   
				while ((bytesRead = gzis.read(bytes, 0,bufferSize))!=-1){ 
					byteBuffer.write(bytes, 0, bytesRead);            	      
				}
				gzis.close();
			}
			else{ 
				while ((bytesRead = is.read(bytes, 0, bufferSize))!=-1) { 
					byteBuffer.write(bytes, 0, bytesRead);  
				}
			}	
			byteBuffer.flush();
			data=byteBuffer.toByteArray();
			is.close();
			// Success means a body was read in full, whatever the response status code.
			retval=true;				
		} 		
		catch(Exception ex){			
			// Aborting frees the request's connection; data stays null and false is returned.
			if(request!=null){
				request.abort();
			}
		}
		return retval;
	}		
		
	public byte[] getData() {
		return data;
	}				
}
