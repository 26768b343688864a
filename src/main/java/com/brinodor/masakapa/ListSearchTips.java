/*
 * Lists online tips search results for one keyword page by page, in the same way as the recipe
 * search screen but for TipsItem entries. The static searchResults list is copied into items on
 * setup, with a trailing null as a load-more row. Tapping that row registers searchReceiver for
 * the "search_tips" action and requests the next page through ApiRequester. currentPage and the
 * static loadingMore flag track that request and are rolled back when the activity pauses. Back
 * returns to ListTips and a tapped tip opens DetailTips, and both finish this activity.
 */
package com.brinodor.masakapa;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinodor.model.TipsItem;
import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.util.Analytics;

import java.util.ArrayList;

public class ListSearchTips extends ListActivity {
   private ListView listView;
   private LinearLayout mainLayout;
   int totalPages;
   ArrayList items;
   EditText keywordInput;
   private Intent intent;
   Museo searchLabel;
   private ImageView settingsButton;
   private ImageView favoriteButton;
   private ImageView videoButton;
   private ImageView moreButton;
   private ImageView catalogBadge;
   private ImageView moreBadge;
   private ImageView newBadge;
   private Museo emptyText;
   SearchTipsAdapter resultsAdapter;
   ProgressDialog progressDialog;
   private RelativeLayout catalogLayout;
   private RelativeLayout moreLayout;
   private RelativeLayout newLayout;
   private RelativeLayout headerLayout;
   /**
    * First page, used when the refresh item restarts the search.
    */
   private final int startPage = 1;
   /**
    * Page last requested; compared with totalPages to decide whether a load-more row follows the
    * results.
    */
   int currentPage = 1;
   private int lastPosition = 0;
   String keyword;
   int toastMessage;
   /**
    * Static so the results survive between instances; copied into items on setup and emptied by
    * clearResults or refresh.
    */
   public static ArrayList searchResults;
   Runnable updateTask;
   private BroadcastReceiver searchReceiver;
   /**
    * Shared by all instances, so a second tap on the load-more row cannot start another request
    * until this is reset.
    */
   static boolean loadingMore = false;
   static ProgressBar loadingProgress;


   /**
    * One receiver object per instance, so registering and unregistering always refer to the same
    * receiver.
    */
   public ListSearchTips() {
      this.keyword = "";
      this.toastMessage = R.string.not_connected;
      this.updateTask = new ListSearchTipsToastRunnable(this);
      this.searchReceiver = new SearchTipsResponseReceiver(this);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The no-title feature must be requested before setContentView.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Clearing keep-screen-on lets the screen sleep.
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.setContentView(R.layout.list_search);
      MainMenu.notifyMoreVisible = false;
      this.setupViews();
      Analytics.getInstance().trackScreen(this, "Daftar_search_tips_online");
      this.updateBackground(this.getResources().getConfiguration().orientation);
      // Scrolls back to the row given by the "position" extra, the same key a tap on a tip sends
      // to DetailTips; empty lists skip this and setSelection failures are ignored.
      if(this.items.size() > 0) {
         try {
            this.listView.setSelection(this.lastPosition);
         } catch (Exception ignored) {
            ;
         }
      }

   }

   private void updateBackground(int orientation) {
      // Anything but landscape uses the portrait backgrounds.
      if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.headerLayout.setBackgroundResource(R.drawable.bg_header_land);
         this.mainLayout.setBackgroundResource(R.drawable.background_land);
      } else {
         this.headerLayout.setBackgroundResource(R.drawable.bg_header_port);
         this.mainLayout.setBackgroundResource(R.drawable.background_port);
      }

   }

   /**
    * Makes the shared list exist before clearing it, so Back works even when no search has stored
    * anything.
    */
   public static void clearResults() {
      if(searchResults == null) {
         searchResults = new ArrayList();
      }

      searchResults.clear();
   }

   protected void onDestroy() {
      this.unregisterSearchReceiver();
      loadingMore = false;
      super.onDestroy();
   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.updateBackground(newConfig.orientation);
   }

   protected void onPause() {
      super.onPause();
      this.unregisterSearchReceiver();
      // The next page's reply is dropped with the receiver, so the next tap asks for it again.
      if(loadingMore) {
         --this.currentPage;
      }
      loadingMore = false;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      switch(keyCode) {
      // Back empties the shared results and returns to the tips list instead of the
      // main menu.
      case KeyEvent.KEYCODE_BACK:
         this.returnToTips();
         break;
      default:
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   /**
    * Unlike the recipe search, no mode extra is passed; ListTips is started plainly.
    */
   private void returnToTips() {
      clearResults();
      this.unregisterSearchReceiver();
      Intent intent = new Intent(this, ListTips.class);
      this.startActivity(intent);
      this.finish();
   }

   private void copyResults() {
      for(int i = 0; i < searchResults.size(); ++i) {
         this.items.add(searchResults.get(i));
      }

   }

   /**
    * Takes page, total_page (both defaulting to 1), keyword and position from the intent, builds
    * items from searchResults, and wires the adapter, navigation and keyword search before
    * highlighting the tab.
    */
   private void setupViews() {
      Splash.initImageLoader(this);
      Splash.imageLoader.clearQueue();
      Splash.imageLoader.startLoading();
      this.intent = this.getIntent();
      this.currentPage = this.intent.getIntExtra("page", 1);
      this.totalPages = this.intent.getIntExtra("total_page", 1);
      this.keyword = this.intent.getStringExtra("keyword");
      this.lastPosition = this.intent.getIntExtra("position", 0);
      this.listView = this.getListView();
      if(searchResults == null) {
         searchResults = new ArrayList();
      }

      if(this.items == null) {
         this.items = new ArrayList();
      }

      // Runs before the adapter is created over items, so the first draw already holds the copied
      // results.
      this.copyResults();
      this.resultsAdapter = new SearchTipsAdapter(this, this, R.layout.recommendation_item, this.items);
      this.settingsButton = (ImageView)this.findViewById(R.id.settings);
      this.favoriteButton = (ImageView)this.findViewById(R.id.menu_favorite);
      this.videoButton = (ImageView)this.findViewById(R.id.menu_video);
      this.moreButton = (ImageView)this.findViewById(R.id.menu_more);
      this.catalogBadge = (ImageView)this.findViewById(R.id.notify_catalog);
      this.moreBadge = (ImageView)this.findViewById(R.id.notify_more);
      this.newBadge = (ImageView)this.findViewById(R.id.notify_new);
      this.emptyText = (Museo)this.findViewById(R.id.txt_empty);
      this.catalogLayout = (RelativeLayout)this.findViewById(R.id.layout_catalog);
      this.moreLayout = (RelativeLayout)this.findViewById(R.id.layout_more);
      this.newLayout = (RelativeLayout)this.findViewById(R.id.layout_new);
      this.headerLayout = (RelativeLayout)this.findViewById(R.id.layout_header);
      this.mainLayout = (LinearLayout)this.findViewById(R.id.layout_main);
      this.keywordInput = (EditText)this.findViewById(R.id.txt_keyword);
      this.searchLabel = (Museo)this.findViewById(R.id.txt_search);
      // Same layout as recipe search, so only the hint marks it as a tips search.
      this.keywordInput.setHint(R.string.hint_search_tips);
      if(this.keyword != null) {
         this.searchLabel.setText("Hasil pencarian : " + this.keyword);
         this.keywordInput.setText(this.keyword);
         this.searchLabel.setVisibility(View.VISIBLE);
      } else {
         this.searchLabel.setVisibility(View.GONE);
      }

      // a null entry at the end stands for the "load more" row
      if(this.currentPage < this.totalPages) {
         // With page 1 of 4 the null row is appended; on page 4 of 4 it is not, so the last page
         // has no load-more row.
         this.items.add(null);
      }

      this.setListAdapter(this.resultsAdapter);
      this.newLayout.setOnClickListener(new NavMainMenuTenListener(this));
      this.catalogLayout.setOnClickListener(new NavMainMenuListener(this));
      this.favoriteButton.setOnClickListener(new NavListCollectionListener(this));
      this.videoButton.setOnClickListener(new NavVideoListListener(this));
      this.moreLayout.setOnClickListener(new NavMoreListener(this));
      this.settingsButton.setOnClickListener(new NavSettingsListener(this));
      this.getListView().setDivider(null);
      MainMenu.updateNotifyBadges(this.catalogBadge, this.moreBadge, this.newBadge);
      this.keywordInput.setOnEditorActionListener(new SearchTipsEditorListener(this));
      // Only the more tab is marked; the home and catalog tabs keep their clickable state.
      this.highlightMoreTab();
   }

   private void highlightMoreTab() {
      this.moreButton.setImageResource(R.drawable.more_on_selector);
   }

   /**
    * The null last entry triggers the next page; any other tap opens that tip.
    */
   protected void onListItemClick(ListView listView, View view, int position, long id) {
      TipsItem tipsItem = (TipsItem)this.items.get(position);
      if(tipsItem == null && position == this.items.size() - 1) {
         if(!loadingMore) {
            // The receiver is removed before startSearch registers it again, and currentPage is
            // raised first, so page 1 leads to a request for page 2.
            this.unregisterSearchReceiver();
            loadingProgress.setVisibility(View.VISIBLE);
            loadingMore = true;
            ++this.currentPage;
            this.startSearch();
         }
      } else {
         Intent intent = new Intent(this, DetailTips.class);
         intent.putExtra("mode", "detail_search_tips");
         // The tip's title is sent under the "id" key.
         intent.putExtra("id", tipsItem.title);
         intent.putExtra("position", position);
         // Paging goes under "page", the key setupViews reads, so a list started with these extras
         // resumes on this page.
         intent.putExtra("page", this.currentPage);
         intent.putExtra("total_page", this.totalPages);
         intent.putExtra("keyword", this.keyword);
         intent.putExtra("name", "");
         this.startActivity(intent);
         this.finish();
      }

   }

   /**
    * A list holding only the null load-more row still counts as non-empty here.
    */
   final void updateEmptyView() {
      if(this.items.size() == 0) {
         this.emptyText.setVisibility(View.VISIBLE);
         this.emptyText.setText(R.string.empty_search_result);
      } else {
         this.emptyText.setVisibility(View.GONE);
      }

   }

   protected void onStart() {
      super.onStart();
   }

   public boolean onPrepareOptionsMenu(Menu menu) {
      // Cleared each time so the refresh item appears once.
      menu.clear();
      menu.add(0, 1, 0, R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
      return super.onPrepareOptionsMenu(menu);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch(item.getItemId()) {
      // Item 1 is the refresh added above: both lists are emptied, paging restarts at page 1 and a
      // cancelable progress dialog is shown while the search runs.
      case 1:
         searchResults.clear();
         this.items.clear();
         this.currentPage = this.startPage;
         this.resultsAdapter.notifyDataSetChanged();
         this.unregisterSearchReceiver();
         this.progressDialog = ProgressDialog.show(this, "", "Loading...");
         this.progressDialog.setCancelable(true);
         this.startSearch();
         break;
      default:
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   /**
    * Registers for "search_tips" before sending the request so the reply has a listener; the
    * keyword is logged to analytics first.
    */
   final void startSearch() {
      Analytics.getInstance().trackEvent(this, "Daftar_search_tips_online", "Search", this.keyword, 0L);
      this.registerReceiver(this.searchReceiver, new IntentFilter("search_tips"));
      ApiRequester apiRequester = new ApiRequester(this, "search_tips");
      apiRequester.requestPage("search_tips", this.currentPage, this.keyword, false);
   }

   /**
    * Android raises an error for a receiver that is not registered; ignoring it makes repeated
    * calls harmless.
    */
   final void unregisterSearchReceiver() {
      try {
         this.unregisterReceiver(this.searchReceiver);
      } catch (Exception ignored) {
         ;
      }

   }
}
