/*
 * Starts the app the way a user does under Robolectric with native graphics: it waits for
 * MainMenu's first requests and books, lets image downloads settle, prints the window's texts and
 * saves a PNG of the window to target/start.png.
 */
package com.brinodor.masakapa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a user starts it, against the in-process stub server. Splash, its
 * delay, then MainMenu with the newest recipes; prints the screen's texts and writes
 * target/start.png. Run by the README's start command (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		final MainMenu menu = Screens.start();
		Screens.await(() -> menu.pendingRequests.isEmpty() && !menu.books.isEmpty());
		// lets the image loader's downloads reach the screen
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View window = menu.getWindow().getDecorView();
		System.out.println(Screens.texts(window));
		// Sized from the decor view after layout, so the PNG matches the window as drawn.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/start.png");
	}
}
