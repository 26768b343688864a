/*
 * Runs one queued request on its own thread, which starts as soon as it is built. It picks a
 * transfer path from the request method and keeps the raw response in data. It then optionally
 * parses and stores the response in the app database by mode, and broadcasts the result to the
 * caller. Each path fills data or leaves it null on failure, and only the Default_GET path and a
 * failed save set the error flag. The active count in RequestQueue rises in the constructor and
 * falls at the end of run, which is what lets RequestWorker limit concurrency.
 */
package com.brinodor.util.http;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.brinodor.model.Book;
import com.brinodor.masakapa.Splash;
import com.brinodor.parser.ArticleParser;
import com.brinodor.parser.BookPageParser;
import com.brinodor.parser.RecipeArrayParser;
import com.brinodor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class RequestThread extends Thread {	
	private RequestQueue queue;
	private RequestData request;
	private byte[] data=null;
		
	
	/**
	 * The increment comes before start, so the worker sees this thread as active as soon as the
	 * constructor returns.
	 */
	public RequestThread(RequestData request){	
		queue=RequestQueue.getInstance();
		this.request=request;
		queue.incrementActive();
		start();
	}	
	

	/**
	 * Returns 1 when a 200 body was read in full, 2 for a 401, and 0 for any other status or an
	 * exception. The body is not gunzipped here.
	 */
	private int doGet(){			
		int errCode=0;
		HttpURLConnection con = null;
		try {								
			URL url = new URL(request.getUrl());			
			con= (HttpURLConnection) url.openConnection();	
			con.setUseCaches(false);
			con.setRequestMethod("GET"); 	
			con.setRequestProperty("User-Agent", "masakapa/Android (masakapa on Android)");
			con.setRequestProperty("Accept","text/plain,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");						
			if(request.getContentType()!=null&&!request.getContentType().equals("")){
				con.setRequestProperty("Content-Type", request.getContentType());
			}
			else{
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
	
			
			if(request.getAuthorization()!=null&&!request.getAuthorization().equals("")){								
				// Line breaks are removed from the credentials because a header value cannot span
				// lines.
				con.setRequestProperty("Authorization", "Basic "+request.getAuthorization().replaceAll("\n", ""));
			}					
					
			int responseCode=con.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK){
				// Set before reading, so a failure while reading falls to the catch, which resets
				// it to 0.
				errCode=1;
				InputStream is = null;				
				is = con.getInputStream();					
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();		
				byte[] bytes=new byte[256];
				int bytesRead;
				while ((bytesRead = is.read(bytes, 0,256))!=-1){ 
					byteBuffer.write(bytes, 0, bytesRead);            	      
				}
				byteBuffer.flush();
				data=byteBuffer.toByteArray();
				is.close();
			}
			else if(responseCode==HttpURLConnection.HTTP_UNAUTHORIZED){
				errCode=2;
			}					
			con.disconnect();			
		} 
		catch(Exception ex){	
			errCode=0;
			if(con!=null){
				con.disconnect();
			}
		}
		return errCode;
	}
	
	
	private void doPost(){		
		HttpURLConnection con = null;
		try {			
			URL url = new URL(request.getUrl());	
			con= (HttpURLConnection) url.openConnection();	
			con.setDoInput(true);
			con.setDoOutput(true);					
			con.setUseCaches(false);
			con.setRequestMethod("POST"); 								
			con.setRequestProperty("User-Agent", "masakapa/Android (masakapa on Android)");
			con.setRequestProperty("Accept","text/plain,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

			
			if(request.getContentType()!=null&&!request.getContentType().equals("")){
				con.setRequestProperty("Content-Type", request.getContentType());
			}
			else{
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}				
			
			if(request.getCookie()!=null&&!request.getCookie().equals("")){
				con.setRequestProperty("Cookie", request.getCookie());
			}
			
			// The body is written only when content is non-empty. Content-Length counts UTF-8
			// bytes, so "é" counts 2, not 1.
			if(request.getContent()!=null&&!request.getContent().equalsIgnoreCase("")){
				con.setRequestProperty("Content-Length", "" + request.getContent().getBytes("UTF-8").length); 							
				String content = request.getContent();
				DataOutputStream dos = new DataOutputStream(con.getOutputStream());  
				dos.write(content.getBytes("UTF-8"));  
				dos.flush();  
				dos.close(); 
			}
			
			InputStream is=null;
			if(con.getResponseCode()==HttpURLConnection.HTTP_OK){
				is=con.getInputStream();
			}
			else{
				is=con.getErrorStream();
			}									
			
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();		
			byte[] bytes=new byte[256];		
			int bytesRead;
			GZIPInputStream gzis;
			String contentEncoding=con.getHeaderField("content-encoding");
			if(contentEncoding!=null&&contentEncoding.equals("gzip")){				
				gzis = new GZIPInputStream(is);	   
				while ((bytesRead = gzis.read(bytes, 0,256))!=-1){ 
					byteBuffer.write(bytes, 0, bytesRead);            	      
				}
				gzis.close();
			}
			else{ 
				while ((bytesRead = is.read(bytes, 0, 256))!=-1) { 
					byteBuffer.write(bytes, 0, bytesRead);  
				}
			}	
			byteBuffer.flush();
			data=byteBuffer.toByteArray();
			is.close();
			con.disconnect();																			
		} 
		catch(Exception ex){	
			if(con!=null){
				con.disconnect();
			}
		}
	}
	
	/**
	 * Unlike the other paths, this one always writes content, so content must not be null. When a
	 * file is present, content must already hold the opening boundary line and part headers,
	 * because this method adds only the file bytes and the closing boundary.
	 */
	public void sendInfo(){
		HttpURLConnection con = null;
		try {												
			byte[] fileData=request.getFile();					
			URL url = new URL(request.getUrl());	
			con= (HttpURLConnection) url.openConnection();	
			con.setDoInput(true);
			con.setDoOutput(true);					
			con.setUseCaches(false);
			con.setRequestMethod("POST"); 			
			
			if(fileData!=null){ 												
				con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "---------------------------106085161813028776542071695897");			
			}
			else{
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			
			con.setRequestProperty("User-Agent", "masakapa/Android (masakapa on Android)");			
			if(request.getAuthorization()!=null&&!request.getAuthorization().equals("")){											
				con.setRequestProperty("Authorization", "Basic "+request.getAuthorization().replaceAll("\n", ""));
			}
			
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());  
			dos.write(request.getContent().getBytes("UTF-8"));							
			if(fileData!=null){
				dos.writeBytes("\r\n");
				dos.write(fileData);
				// The closing line is the header's boundary with two extra dashes before it and
				// two after it, which ends the multipart body.
				dos.writeBytes("\r\n-----------------------------106085161813028776542071695897--" + "\r\n");  			 								
			}
			               
			dos.flush();
			dos.close(); 
			
			InputStream is=null;
			if(con.getResponseCode()==HttpURLConnection.HTTP_OK){
				is=con.getInputStream();
			}
			else{
				is=con.getErrorStream();
			}										
			
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();		
			byte[] bytes=new byte[256];		
			int bytesRead;
			GZIPInputStream gzis;
			String contentEncoding=con.getHeaderField("content-encoding");
			if(contentEncoding!=null&&contentEncoding.equals("gzip")){				
				gzis = new GZIPInputStream(is);	   
				while ((bytesRead = gzis.read(bytes, 0,256))!=-1){ 
					byteBuffer.write(bytes, 0, bytesRead);            	      
				}
				gzis.close();
			}
			else{ 
				while ((bytesRead = is.read(bytes, 0, 256))!=-1) { 
					byteBuffer.write(bytes, 0, bytesRead);  
				}
			}	
			byteBuffer.flush();
			data=byteBuffer.toByteArray();
			is.close();
			con.disconnect();																			
		} 
		catch(Exception ex){	
			if(con!=null){
				con.disconnect();
			}
		}
	}
	
	
	@Override
	public void run(){	
		// error stays false for SEND_INFO, POST and the HttpFetcher path even when nothing came
		// back; callers see that case as null data.
		boolean error=false;
		boolean alreadyCached=false;
		if(request.getMethod().equals("SEND_INFO")){
			sendInfo();
		}
		else if(request.getMethod().equals("POST")){
			doPost();
		}
		else if(request.getMethod().equals("Default_GET")){
			error=(doGet()!=1);
		}
		else{
			// Any other method value goes through HttpFetcher; data stays null when fetch fails.
			HttpFetcher fetcher=new HttpFetcher();
			if(fetcher.fetch(request.getUrl())){				
				data=fetcher.getData();	
			}			
		}
		// Without a context there is no way to reach the database or the caller, so the response
		// is dropped and only the active count is released.
		if(request.getContext()!=null){
			try{							
				if(data!=null&&data.length>0&&request.isSave()){
					Splash.initDatabase(request.getContext());
					SQLiteDatabase database=Splash.database.getWritableDatabase();	
					if(request.getMode().equals("2")){						
						//update new book
						new BookPageParser(data,request.getPage()).replacePageBooks(database,"BOOK_ONLINE");
					}
					else if(request.getMode().equals("9")){
						BookPageParser parser=new BookPageParser(data,request.getPage());
						ArrayList books=parser.parseBooks();
						// When every parsed book is already cached, the table is left untouched
						// and alreadyCached is reported back to the caller.
						alreadyCached=Utils.allItemsCached(books,database);
						if(!alreadyCached){
							// rebuild the online book table from the parsed list
							database.delete("BOOK_ONLINE",null,null);
							for(int i=0;i<books.size();i++){
								parser.insertBook((Book) books.get(i),database,"BOOK_ONLINE");
							}
						}
					}
					else if(request.getMode().equals("10")){
						//save recipes
						RecipeArrayParser parser=new RecipeArrayParser(data,"10");
						alreadyCached=parser.saveRecipes(database,"RECIPES_SAVED");					
					}
					else if(request.getMode().equals("13")){	
						ArticleParser parser=new ArticleParser(data,"13",request.getPage());
						alreadyCached=parser.saveArticles(database,"TIPS");
					}		
				}				
			}
			catch(Exception ex){
				error=true;		
			}
			try{
				Intent response= new Intent();
				// The extras are the raw body (possibly null), the error flag, the alreadyCached
				// result under the key modified, and the mode, so the receiver can tell replies
				// apart.
				response.putExtra("HTTP_RESPONSE",data);
				response.putExtra("HTTP_ERROR_CODE",error);	
				response.putExtra("modified",alreadyCached);
				response.putExtra("mode",request.getMode());					
				Intent callerIntent = new Intent(request.getCallerId());
				// The broadcast targets the action named by callerId; send fills in the response
				// extras and uses actionId as the result code.
				PendingIntent caller = PendingIntent.getBroadcast(request.getContext(),1,callerIntent,0);						
				caller.send(request.getContext(),request.getActionId(),response);
			}
			catch(Exception ex){
								
			}
		}
		// Frees this thread's slot so RequestWorker can start another request.
		queue.decrementActive();
	}	
}
