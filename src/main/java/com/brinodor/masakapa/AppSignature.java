/*
 * Builds a constant text block naming the device's Android release and the app.
 */
package com.brinodor.masakapa;

import android.os.Build;

public interface AppSignature {
	String signature = "\nSignature :" +
					   "\nAndroid " + Build.VERSION.RELEASE +
					   "\nMasak Apa "; 
}
