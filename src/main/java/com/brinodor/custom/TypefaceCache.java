/*
 * Keeps one Typeface per asset path in a static table, created from assets on first request and
 * shared afterwards. A failed load returns null and isn't cached, so the next call retries.
 */
package com.brinodor.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
	
	private static Hashtable cache = new Hashtable();

    public static Typeface loadTypeface(String assetPath, Context context) {
        Typeface tf = (Typeface) cache.get(assetPath);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), assetPath);
            }
            catch (Exception e) {
                return null;
            }
            cache.put(assetPath, tf); 
        }
        return tf;
    }
}
