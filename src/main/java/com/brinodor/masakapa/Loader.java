/*
 * Builds request URLs for the recipe API and hands each request to URLConnectionReceiver as a
 * broadcast Intent. Every Loader is fixed to one context, callerId and actionId, and every request
 * carries those two identifiers. load picks the URL from a channel code and sends a GET, while
 * post and postVenue send content through POST and SEND_INFO.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.content.Intent;

import com.brinodor.util.http.URLConnectionReceiver;

public class Loader {
    private Context context;
    private String callerId;
    private int actionId;

    public Loader(Context context, String callerId, int actionId) {
        this.context = context;
        this.callerId = callerId;
        this.actionId = actionId;
    }

    public void load(String dStrIDChannel, int dIntPage, String dStrID, boolean isSave) {
    	String URL = "";
    	
    	// The channel code picks the URL base. Any code not listed leaves URL empty, so channel
    	// "7" sends just "uuid=…&compress=1". Channel "4" takes dStrID itself as the URL prefix.
    	if (dStrIDChannel.equals("2") || dStrIDChannel.equals("9")) {
    		URL = "http://recipes-api.example/api/catalog.php?pg="+dIntPage+"&device="+1+"&";
    	}else if (dStrIDChannel.equals("5")) {
    		URL = "http://recipes-api.example/api/download.php?token="+Splash.getHashedDeviceId(context)+"&book="+dStrID+"&type=1&";
    	}else if (dStrIDChannel.equals("4")) {
    		URL = dStrID+"&";
    	}else if (dStrIDChannel.equals("6")) { 
    		URL = "http://recipes-api.example/api/download.php?vc="+dStrID+"&success=1&";
    	}else if (dStrIDChannel.equals("3")) {
    	    URL = "http://recipes-api.example/api/recommend.php?";	
	    }
    	// Each branch ends in "&" or "?", so this suffix always joins cleanly. For example,
    	// channel "3" gives ".../recommend.php?uuid=<hash>&compress=1".
    	URL += "uuid="+ Splash.getHashedDeviceId(context)+"&"+"compress="+1;
    	
        Intent i = new Intent(context, URLConnectionReceiver.class);
        i.putExtra("callerId", callerId);
        i.putExtra("actionId", actionId);
        i.putExtra("url", URL);
        i.putExtra("method", "GET");
        // Only load sets the page and save extras, and mode carries the channel code.
        i.putExtra("page", dIntPage);
        i.putExtra("save", isSave);
        i.putExtra("mode", dStrIDChannel);

        context.sendBroadcast(i);
    }
    
    public void post(String content, String dStrID) {
    	String URL = "";
    	
        Intent i = new Intent(context, URLConnectionReceiver.class);
        i.putExtra("callerId", callerId);
        i.putExtra("actionId", actionId);
        i.putExtra("url", URL);
        i.putExtra("method", "POST");
        i.putExtra("content", content);
        // The url extra is always empty here, and mode carries dStrID rather than a channel code.
        i.putExtra("mode", dStrID);

        context.sendBroadcast(i);
    }
    
    public void postVenue(String content, byte[] file) {
    	String URL = "http://mobile-api.example/makandimana/addvenue.php?compress="+1;
    	
        Intent i = new Intent(context, URLConnectionReceiver.class);
        i.putExtra("callerId", callerId);
        i.putExtra("actionId", actionId);
        i.putExtra("url", URL);
        i.putExtra("method", "SEND_INFO");
        i.putExtra("content", content);
        // The raw file bytes ride in the Intent next to the content, and compress=1 is fixed in
        // the URL.
        i.putExtra("file", file);

        context.sendBroadcast(i);
    }
}
