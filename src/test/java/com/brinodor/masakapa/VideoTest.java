/*
 * Robolectric tests of the video list and detail screens, run against StubServer. openList clears
 * the static VideoList.allVideos, can store a "quality" preference, opens the list from MainMenu
 * and waits for its first reply. awaitReply treats the closing of the latest dialog as the sign
 * that a reply was handled. The list tests expect 5 videos followed by a null entry for the
 * load-more row, and one test waits on the RequestQueue singleton until every request has
 * finished. The offline test stops the server and restarts it in finally, then checks that a
 * load-more that failed can be retried.
 */
package com.brinodor.masakapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodor.masakapa.video.VideoDetail;
import com.brinodor.masakapa.video.VideoList;
import com.brinodor.model.VideoStream;
import com.brinodor.parser.VideoStreamParser;
import com.brinodor.stub.StubServer;
import com.brinodor.util.http.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cooking videos: browse, watch, share, back; from the start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * This is the toast text shown when a request fails with the server down.
	 */
	private static final String NOT_CONNECTED = "Tidak ada koneksi internet";

	/** MainMenu's video button, then the first page of the list. */
	private static VideoList openList(int quality) throws Exception {
		// Clearing the static list makes each test start from the first page, not from a list kept
		// by an earlier test.
		VideoList.allVideos = null;
		MainMenu menu = Screens.start();
		// With quality 0 no preference is written, so whatever the app already holds applies.
		if (quality > 0) {
			menu.getSharedPreferences("settings", Activity.MODE_PRIVATE).edit().putInt("quality", quality).commit();
		}
		menu.findViewById(R.id.menu_video).performClick();
		VideoList list = Screens.next(menu, VideoList.class);
		awaitReply();
		return list;
	}

	/** The screen's loading dialog closes when its reply has been handled. */
	private static void awaitReply() throws Exception {
		// ShadowDialog reports the most recent dialog of any screen, so this relies on each load
		// showing one.
		Screens.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static VideoDetail openDetail(VideoList list, int position) throws Exception {
		shadowOf(list.getListView()).performItemClick(position);
		return Screens.next(list, VideoDetail.class);
	}

	@Test
	public void browseListsPagesAndRefreshes() throws Exception {
		VideoList list = openList(0);
		ListView lv = list.getListView();
		String shown = Screens.texts(lv);
		assertTrue(shown, shown.startsWith("Cara Membuat Rendang\nSambal Matah Segar\n"));
		// 6 entries are 5 videos plus the null load-more entry at position 5.
		assertEquals(6, lv.getAdapter().getCount());
		assertNull(lv.getItemAtPosition(5));
		assertEquals("http://recipes.example/img/video/v1.png", lv.getChildAt(0).findViewById(R.id.img_url).getTag());

		shadowOf(lv).performItemClick(5);
		// After load more the count is still 6, but position 5 now holds a video: 5 + 1 video, and
		// no new load-more row because nothing is left.
		Screens.await(() -> lv.getAdapter().getCount() == 6 && lv.getItemAtPosition(5) != null);

		RoboMenu menu = new RoboMenu(list);
		// The menu is built and prepared by hand. Selecting "Muat ulang" reloads from page 1, so
		// the null load-more entry returns at position 5.
		list.onPrepareOptionsMenu(menu);
		assertEquals("Muat ulang", menu.getItem(0).getTitle().toString());
		list.onOptionsItemSelected(menu.getItem(0));
		Screens.await(() -> lv.getAdapter().getCount() == 6 && lv.getItemAtPosition(5) == null);
	}

	@Test
	public void watchPlaysTheStreamOfTheStoredQuality() throws Exception {
		VideoDetail detail = openDetail(openList(2), 0);
		assertEquals("Cara Membuat Rendang", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("http://recipes.example/img/video/v1.png", detail.findViewById(R.id.video_image).getTag());
		String html = shadowOf((WebView) detail.findViewById(R.id.synopsis)).getLastLoadDataWithBaseURL().data;
		// The synopsis goes to the WebView as HTML wrapped in body and p tags.
		assertTrue(html, html.contains("<body><p>Rendang daging sapi khas Padang.</p></body>"));

		// The stream reply must have been handled before the image is tapped, or no stream URL is
		// known yet.
		awaitReply();
		detail.findViewById(R.id.layout_img_video).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// With quality 2 the highest bitrate, 800, is chosen, and its HLS URL is played.
		assertEquals("http://videos.example/hls/v1/800.m3u8", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void shareAndEmailCarryTheSiteUrl() throws Exception {
		VideoDetail detail = openDetail(openList(0), 1);
		awaitReply();
		Intent share = Screens.chosen(detail, R.id.share);
		assertEquals("[video] Sambal Matah Segar via @example_recipes http://videos.example/video/v2 #MasakApaVideo",
				share.getStringExtra(Intent.EXTRA_TEXT));

		Intent mail = Screens.chosen(detail, R.id.email);
		assertEquals("text/plain", mail.getType());
		assertEquals("[video] Sambal Matah Segar", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The e-mail text is a Spanned carrying a URLSpan, not a plain string; (?s) lets .* match
		// across the line breaks.
		Spanned text = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(text.toString(), text.toString().matches("(?s)Sambal mentah khas Bali dalam lima menit.\\s+Sambal Matah Segar\\s.*"));
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://videos.example/video/v2", links[0].getURL());
	}

	/** A load-more or stream reply that comes while the screen is away is asked for again on return. */
	@Test
	public void leftBeforeTheReplyLoadsItOnReturn() throws Exception {
		VideoList list = openList(2);
		// load more, then a video before that page's reply; the detail pauses before its stream reply
		shadowOf(list.getListView()).performItemClick(5);
		shadowOf(list.getListView()).performItemClick(0);
		// The detail is built from the intent the list started and paused at once, so its stream
		// reply comes while it is away.
		ActivityController<VideoDetail> away = Robolectric.buildActivity(VideoDetail.class, shadowOf(list).getNextStartedActivity()).setup().pause();
		RequestQueue queue = RequestQueue.getInstance();
		// Waiting until the queue is empty and idle ensures that both the load-more reply and the
		// stream reply have come and gone.
		Screens.await(() -> queue.getSize() == 0 && queue.getActiveCount() == 0);
		VideoDetail detail = away.resume().get();
		awaitReply();
		detail.findViewById(R.id.layout_img_video).performClick();
		// After resume the stream is requested again, so playing still gives the 800 HLS URL.
		assertEquals("http://videos.example/hls/v1/800.m3u8", shadowOf(detail).getNextStartedActivity().getDataString());

		detail.onBackPressed();
		ListView back = Screens.next(detail, VideoList.class).getListView();
		// Back on the list, the missed page is loaded as well.
		Screens.await(() -> back.getAdapter().getCount() == 6 && back.getItemAtPosition(5) != null);
	}

	@Test
	public void backReturnsToTheKeptListThenMainMenu() throws Exception {
		VideoDetail detail = openDetail(openList(0), 3);
		detail.onBackPressed();
		// Back hands position 3 to the list in the last_position extra.
		assertEquals(3, shadowOf(detail).peekNextStartedActivity().getIntExtra("last_position", -1));
		VideoList list = Screens.next(detail, VideoList.class);
		assertEquals(6, list.getListView().getAdapter().getCount());
		assertTrue(Screens.texts(list.getListView()).contains("Soto Ayam Kuning\n"));

		list.onBackPressed();
		assertTrue(list.isFinishing());
		// Back from the list finishes it and opens MainMenu with mode "10".
		assertEquals("10", Screens.next(list, MainMenu.class).mode);
	}

	@Test
	public void withoutServerToastsNotConnectedAndKeepsLoadMore() throws Exception {
		VideoList list = openList(0);
		ListView lv = list.getListView();
		StubServer.stop();
		try {
			shadowOf(lv).performItemClick(5);
			awaitReply();
			assertEquals(NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
			// The failed load leaves the null entry in place, so the load-more row can be tapped
			// again.
			assertNull(lv.getItemAtPosition(5));

			VideoDetail detail = openDetail(list, 4);
			awaitReply();
			assertEquals(NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
			detail.findViewById(R.id.layout_img_video).performClick();
			// With no stream reply there is no URL, so tapping play only raises a toast.
			assertEquals("Link video tidak tersedia", ShadowToast.getTextOfLatestToast());
			detail.onBackPressed();
			list = Screens.next(detail, VideoList.class);
		} finally {
			StubServer.start();
		}
		ListView kept = list.getListView();
		shadowOf(kept).performItemClick(5);
		// With the server back, load more on the kept list succeeds.
		Screens.await(() -> kept.getAdapter().getCount() == 6 && kept.getItemAtPosition(5) != null);
	}

	/** Quality 1 takes the lowest non-zero bitrate, 2 the highest; HLS first, else RTSP. */
	@Test
	public void streamChoiceFollowsQuality() throws Exception {
		// There are three streams: bitrate 0 with HLS only, 800 with RTSP only, and 300 with both.
		byte[] json = ("{\"result\":[{\"site_url\":\"http://videos.example/video/x\",\"videos_file_stream\":["
				+ "{\"bitrate\":0,\"hls_url\":\"h0\"},{\"bitrate\":800,\"rtsp_url\":\"r800\"},"
				+ "{\"bitrate\":300,\"hls_url\":\"h300\",\"rtsp_url\":\"r300\"}]}]}").getBytes();
		// Quality 1 skips the 0 entry and takes the lowest non-zero bitrate, 300, which has HLS,
		// so the result is h300. Quality 2 takes 800, which has no HLS, so it falls back to r800.
		VideoStream low = new VideoStreamParser(json).selectStream(1, "hls");
		assertEquals("h300", low.streamUrl);
		assertEquals("http://videos.example/video/x", low.siteUrl);
		assertEquals("r800", new VideoStreamParser(json).selectStream(2, "hls").streamUrl);
	}
}
