/*
 * Turns an incoming broadcast into a RequestData and queues it, so the request runs on the queue's
 * threads and the result comes back as a broadcast to callerId.
 */
package com.brinodor.util.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class URLConnectionReceiver extends BroadcastReceiver {		
	private RequestQueue queue;
	@Override    
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle==null){
			return;
		}
		RequestData requestData=new RequestData();
		requestData.setContext(context);
		requestData.setCallerId(bundle.getString("callerId"));
		requestData.setActionId(bundle.getInt("actionId"));	
		requestData.setUrl(bundle.getString("url"));		
		requestData.setMethod(bundle.getString("method"));					
		requestData.setPage(bundle.getInt("page"));				
		requestData.setSave(bundle.getBoolean("save",false));
		requestData.setMode(bundle.getString("mode"));
		requestData.setAuthorization(bundle.getString("Authorization"));

		
		// Optional extras are copied only when present, so their fields stay null otherwise.
		if(bundle.getString("content")!=null){
			requestData.setContent(bundle.getString("content"));
		}
		
		if(bundle.getByteArray("file")!=null){
			requestData.setFile(bundle.getByteArray("file"));
		}
		
		if(bundle.getString("contentType")!=null){
			requestData.setContentType(bundle.getString("contentType"));
		}

				
		// Broadcasts without a url are ignored. Only POST uses enqueuePost; every other method,
		// including SEND_INFO and Default_GET, uses enqueueGet, and both queue the same way. A
		// missing method extra leaves getMethod null, so the NullPointerException is swallowed and
		// the request is dropped.
		if(bundle!=null&&bundle.getString("url")!=null){
			try{
				queue=RequestQueue.getInstance();				
				if(requestData.getMethod().equals("POST")){
					queue.enqueuePost(requestData);
				}
				else{
					queue.enqueueGet(requestData);
				}
			}
			catch(NullPointerException ex){
			}
		}				
	}	
}
