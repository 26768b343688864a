package com.brinodor.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinodor.model.Book;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

public class Utils {
    /**
     * This is a single pass, and "&amp;" is replaced after "&quot;", so "&amp;quot;" becomes
     * "&quot;", not a quote. Highlight span tags are stripped.
     */
    public static String unescapeHtml(String str){
        str = str.replaceAll("&#37;", "%");
        return str.replaceAll("&quot;", "\"").replaceAll("&apos;", "'")
                .replaceAll("&ndash;", "-").replaceAll("&amp;", "&")
                .replaceAll("<span class=\"highlight\">", "").replaceAll("</span>", "");
    }

    /**
     * Copies in 512-byte chunks until read() returns -1 or 0. A read or write error is thrown to
     * the caller, and neither stream is closed here.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        int bytes_read;
        byte[] buffer = new byte[512];

        while ((bytes_read = is.read(buffer,0,512)) >= 1) {
            os.write(buffer, 0, bytes_read);
        }
    }

    /**
     * Returns true if either Wi-Fi or mobile is connected. A type the device lacks counts as not
     * connected. Any exception leaves the unchecked values false.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        try {
            ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cmg.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifiAvailable = wifi != null && wifi.isConnected();
            mobileAvailable = mobile != null && mobile.isConnected();
        } catch(Exception ex) {}

        return wifiAvailable || mobileAvailable;
    }

    /**
     * Returns true when every book id appears among the page-1 ids in BOOK_ONLINE.
     */
    public static boolean allItemsCached(ArrayList books, SQLiteDatabase database) {
        Cursor cursor =  database.query("BOOK_ONLINE", new String[]{"id"}, "page='1'", null, null, null, null);
        int count = cursor.getCount();
        int size = books.size();

        Hashtable<String, String> table = new Hashtable<String, String>();
        // Keys and values are both the id, so containsValue below works as a plain membership
        // test.
        if (cursor.moveToFirst()) {
            for (int i=0; i<count; i++) {
                table.put(cursor.getString(0), cursor.getString(0));
                cursor.moveToNext();
            }
        }

        boolean contains = true;
        if (count>0 && size>0) {
            for (int i=0; i<size; i++) {
                if (!table.containsValue(((Book) books.get(i)).id)) {
                    contains = false;
                    break;
                }
            }
        } else {
            // With no books the result is true. With books but no cached rows it is false.
            contains = (size==0) ? true : false;
        }
        cursor.close();

        return contains;
    }

    public static String md5(String str) {
        String md5 = "";
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(str.getBytes());
            byte[] digest = mDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps negative bytes to 0..255 before hex conversion.
                sb.append(Integer.toHexString(digest[i] & 0xFF));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the result stays empty.
        return md5;
    }
}
