/*
 * Checks the cold start: after a delay of more than 1400 ms and at most 1500 ms, Splash starts
 * MainMenu with mode "10" and finishes itself. The menu it opens holds a Gallery.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensNewestRecipesAfterItsDelay() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(1400, TimeUnit.MILLISECONDS);
		// peek leaves the intent in place, so the later get still sees it; at 1400 ms no intent
		// exists yet.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("mode"));
		// Splash finishes itself, so Back from the menu can't return to it.
		assertTrue(splash.isFinishing());
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		assertTrue(menu.findViewById(R.id.gallery) instanceof Gallery);
		assertEquals("10", menu.mode);
	}
}
