/*
 * Builds request URLs for the recipe API and sends each one to URLConnectionReceiver as a
 * broadcast Intent, so the HTTP work happens outside this class. Every request carries the
 * callerId given to the constructor. sendGet and requestPage target the API host, and checkUpdate
 * targets a separate update host. Each call is fire-and-forget: nothing is returned, and nothing
 * here waits for or reads the response.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.content.Intent;

import com.brinodor.util.Encoder;
import com.brinodor.util.http.URLConnectionReceiver;

import java.net.URLEncoder;

public class ApiRequester {
    private String callerId;
    private String authorization;
    private Context context;
    private final String baseUrl = "http://api.recipes.example/api/";
    
    public ApiRequester(Context context, String callerId){
        this.context = context;
        this.callerId = callerId;
        // Computed once per instance and sent as the Authorization extra only by sendGet.
        // checkUpdate and requestPage never include it.
        this.authorization = Encoder.encode(("android" + ":" + "YOUR_API_SECRET").getBytes());
    }
    
    private void sendGet(String url) {
        Intent urlIntent = new Intent(this.context, URLConnectionReceiver.class);
        urlIntent.putExtra("url", url);
        // Uses the method "Default_GET" plus an Authorization extra, while checkUpdate and
        // requestPage send a plain "GET" without one.
        urlIntent.putExtra("method", "Default_GET");
        urlIntent.putExtra("callerId", this.callerId);
        urlIntent.putExtra("Authorization", this.authorization);
        this.context.sendBroadcast(urlIntent);
    }
    
    public void checkUpdate() {
        Intent updateIntent = new Intent(context, URLConnectionReceiver.class);
        updateIntent.putExtra("callerId", this.callerId);
        updateIntent.putExtra("url", "http://updates.recipes.example/updater/android.php?app=YOUR_APP_ID");
        updateIntent.putExtra("method", "GET");
        context.sendBroadcast(updateIntent);
    }
    
    public void requestVideoList(int page) {
        // The page size is fixed at 5 and page is inserted as given. For example, page 2 yields
        // "...limit=5&mode=list&page=2".
        sendGet("http://api.recipes.example/api/video.php?limit=5&mode=list&page=" + page);
    }
    
    public void requestUrl(String url) {
        sendGet(url);
    }
    
    /**
     * Each branch leaves mainUrl ending in "?" or "&" so the uuid and compress parameters can be
     * appended directly. An unrecognised mode leaves mainUrl empty, and the final url then starts
     * with "uuid=".
     */
    public void requestPage(String mode, int page, String extra, boolean save){
        String mainUrl = "";
        if (mode.equals("2") || mode.equals("9")) {
            mainUrl = baseUrl + "catalog.php?pg=" + page + "&device=1&";
        } else if (mode.equals("5")) {
            mainUrl = baseUrl + "download.php?token=" + Splash.getHashedDeviceId(this.context) + "&book=" + extra + "&type=1&";
        } else if (mode.equals("4")) {
            // extra is used as the whole URL and only "&" is appended, so extra must already
            // contain a query string.
            mainUrl = extra + "&";
        } else if (mode.equals("6")) {
            mainUrl = baseUrl + "download.php?vc=" + extra + "&success=1&";
        } else if (mode.equals("10")) {
            mainUrl = baseUrl + "newest.php?";
        } else if (mode.equals("11")) {
            mainUrl = baseUrl + "catalog.php?b=" + extra + "&";
        } else if (mode.equals("12")) {
            mainUrl = baseUrl + "catalog.php?r=" + extra + "&";
        } else if (mode.equals("13")) {
            mainUrl = this.baseUrl + "search_tips.php?limit=10&page=" + page + "&";
        } else if (mode.equals("14")) {
            String encoded = "";
            // If encoding throws, encoded stays empty and the parameter is sent blank; the same
            // holds for the two encoding branches below.
            try { encoded = URLEncoder.encode(extra, "utf-8"); } catch(Exception e) { }
            mainUrl = this.baseUrl + "tips.php?url=" + encoded + "&";
        } else if (mode.equals("search_tips")) {
            String encoded = "";
            try { encoded = URLEncoder.encode(extra, "utf-8"); } catch(Exception e) { }
            mainUrl = this.baseUrl + "search_tips.php?limit=10&page=" + page + "&query=" + encoded + "&";
        } else if (mode.equals("search_online")) {
            String encoded = "";
            try { encoded = URLEncoder.encode(extra, "UTF-8"); } catch(Exception e) {}
            mainUrl = this.baseUrl + "search.php?page=" + page + "&keyword=" + encoded + "&";
        }
        
        // Every page request ends with the hashed device id and compress=1, so mode "5" sends the
        // hashed id twice, as token and as uuid.
        String url = mainUrl + "uuid=" + Splash.getHashedDeviceId(this.context) + "&compress=1";
        
        Intent intent = new Intent(this.context, URLConnectionReceiver.class);
        intent.putExtra("callerId", this.callerId);
        intent.putExtra("url", url);
        intent.putExtra("method", "GET");
        // page, save and mode travel as extras alongside the url; sendGet sends none of them.
        intent.putExtra("page", page);
        intent.putExtra("save", save);
        intent.putExtra("mode", mode);
        this.context.sendBroadcast(intent);
    }
}
