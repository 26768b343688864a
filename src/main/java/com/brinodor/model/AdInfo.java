/*
 * The constructor builds the banner label once as a centred grey block with white text. load
 * ignores its slot argument, so getView always returns that same label. parse wires an
 * XmlContentParser handler into an XmlParser over the given bytes and returns the Content that the
 * handler built.
 */
package com.brinodor.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brinodor.parser.XmlContentParser;
import com.brinodor.util.XmlParser;

import java.io.ByteArrayInputStream;

/**
 * Stands in for the ad service: the banner slot is one reused placeholder view, and nothing is
 * fetched. parse() reads the ad XML of the download dialogs into a Content.
 */
public class AdInfo {
	private final TextView view;

	public AdInfo(Activity activity) {
		view = new TextView(activity);
		view.setText("Iklan");
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 16, 0, 16);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.GRAY);
	}

	public void load(String slot) {
	}

	public View getView() {
		return view;
	}

	/**
	 * Returns null when the XML cannot be read.
	 */
	public static Content parse(byte[] data) {
		try {
			XmlContentParser handler = new XmlContentParser();
			XmlParser parser = new XmlParser();
			parser.setInput(new ByteArrayInputStream(data));
			// The handler must be attached before parse() runs, because it collects the fields as
			// the parser reads them.
			parser.setHandler(handler);
			parser.parse();
			return handler.getContent();
		} catch (Exception e) {
			return null;
		}
	}
}
