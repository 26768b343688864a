/*
 * A ScrollView that drops focus requests whose focused view is a WebView, so a WebView taking
 * focus doesn't make the scroll view scroll to it; every other request gets the default handling.
 */
package com.brinodor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override 
    public void requestChildFocus(View child, View focused) {
        if (focused instanceof WebView == false) {
            super.requestChildFocus(child, focused);
        }   
    } 
}
