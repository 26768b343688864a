/*
 * Shows the recipes saved with mode 8 in the RECIPES_SAVED table and lets the user open or delete
 * them. onCreate builds the views and adapter, then loadSavedRecipes fills items from the
 * database, so the order of those two calls matters. inEditMode decides what a tap does: open
 * DetailShopping, or record the row in selectedPosition and show the delete dialog. deleteRecipe
 * removes the recipe together with its ingredient and direction rows, updates the list and posts
 * refreshTask to the UI thread.
 */
package com.brinodor.masakapa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinodor.model.Recipe;
import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.util.Analytics;

import java.util.ArrayList;

public class ListShopping extends ListActivity {
   private ArrayList items;
   ShoppingAdapter shoppingAdapter;
   private Intent intent;
   private ImageView settingsButton;
   private ImageView favoriteButton;
   private ImageView videoButton;
   ImageView editButton;
   private ImageView titleImage;
   private ImageView moreButton;
   private ImageView catalogBadge;
   private ImageView moreBadge;
   private ImageView newBadge;
   private RelativeLayout catalogLayout;
   private RelativeLayout moreLayout;
   private RelativeLayout newLayout;
   private RelativeLayout headerLayout;
   private LinearLayout mainLayout;
   private ListView listView;
   /**
    * Id given to showDialog; onCreateDialog builds the delete dialog only for this value.
    */
   private final int deleteDialogId = 3;
   private LayoutInflater inflater;
   private Museo emptyText;
   /**
    * When true, a tap offers to delete the row instead of opening it.
    */
   boolean inEditMode = false;
   /**
    * Outcome of the last delete: deleteRecipe sets delete_failed first and switches to
    * delete_success only once a saved row is removed.
    */
   int statusMessage = R.string.not_connected;
   /**
    * First the row to scroll to, from the "position" extra, then the row a delete dialog refers
    * to.
    */
   int selectedPosition = 0;
   private Runnable refreshTask;


   public ListShopping() {
      this.refreshTask = new ShoppingToastRunnable(this);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.setContentView(R.layout.list_menu);
      this.setupViews();
      // Loading comes after setupViews because it needs the adapter and the empty text view built
      // there.
      this.loadSavedRecipes();
      // Restores the scroll position only when something was loaded; any failure of setSelection
      // is ignored.
      if(this.items.size() > 0) {
         try {
            this.listView.setSelection(this.selectedPosition);
         } catch (Exception ignored) {
            ;
         }
      }

      this.updateBackground(this.getResources().getConfiguration().orientation);
   }

   private void setupViews() {
      Splash.initImageLoader(this);
      Splash.imageLoader.clearQueue();
      Splash.imageLoader.startLoading();
      Analytics.getInstance().trackScreen(this, "Daftar_belanja");
      this.intent = this.getIntent();
      this.listView = this.getListView();
      this.selectedPosition = this.intent.getIntExtra("position", 0);
      // The inflater builds the delete dialog's view.
      this.inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
      this.items = new ArrayList();
      this.shoppingAdapter = new ShoppingAdapter(this, this, R.layout.list_item, this.items);
      this.settingsButton = (ImageView)this.findViewById(R.id.settings);
      this.favoriteButton = (ImageView)this.findViewById(R.id.menu_favorite);
      this.videoButton = (ImageView)this.findViewById(R.id.menu_video);
      this.moreButton = (ImageView)this.findViewById(R.id.menu_more);
      this.editButton = (ImageView)this.findViewById(R.id.edit);
      this.titleImage = (ImageView)this.findViewById(R.id.img_title);
      this.catalogBadge = (ImageView)this.findViewById(R.id.notify_catalog);
      this.moreBadge = (ImageView)this.findViewById(R.id.notify_more);
      this.newBadge = (ImageView)this.findViewById(R.id.notify_new);
      this.emptyText = (Museo)this.findViewById(R.id.txt_empty);
      this.catalogLayout = (RelativeLayout)this.findViewById(R.id.layout_catalog);
      this.moreLayout = (RelativeLayout)this.findViewById(R.id.layout_more);
      this.newLayout = (RelativeLayout)this.findViewById(R.id.layout_new);
      this.headerLayout = (RelativeLayout)this.findViewById(R.id.layout_header);
      this.mainLayout = (LinearLayout)this.findViewById(R.id.layout_main);
      this.setListAdapter(this.shoppingAdapter);
      this.moreButton.setImageResource(R.drawable.more_on_selector);
      this.titleImage.setImageResource(R.drawable.head_daftarbelanja);
      this.newLayout.setOnClickListener(new NavMainMenuTenListener(this));
      this.catalogLayout.setOnClickListener(new NavMainMenuListener(this));
      this.moreLayout.setOnClickListener(new NavMoreListener(this));
      this.favoriteButton.setOnClickListener(new NavListCollectionListener(this));
      this.videoButton.setOnClickListener(new NavVideoListListener(this));
      this.settingsButton.setOnClickListener(new NavSettingsListener(this));
      this.listView.setDivider(null);
      MainMenu.updateNotifyBadges(this.catalogBadge, this.moreBadge, this.newBadge);
      this.editButton.setOnClickListener(new ShoppingEditClickListener(this));
   }

   private void returnToMore() {
      this.startActivity(new Intent(this, MoreActivity.class));
      this.finish();
   }

   private void updateBackground(int orientation) {
      if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.headerLayout.setBackgroundResource(R.drawable.bg_header_land);
         this.mainLayout.setBackgroundResource(R.drawable.background_land);
      } else {
         this.headerLayout.setBackgroundResource(R.drawable.bg_header_port);
         this.mainLayout.setBackgroundResource(R.drawable.background_port);
      }

   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.updateBackground(newConfig.orientation);
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      switch(keyCode) {
      case KeyEvent.KEYCODE_BACK:
         // Back leads to MoreActivity rather than the previous screen.
         this.returnToMore();
         break;
      default:
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   /**
    * Android's managed dialogs call this once per id and reuse the result, so the view is inflated
    * and its text set only the first time the dialog is shown.
    */
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;
      if(id == this.deleteDialogId) {
         View view = this.inflater.inflate(R.layout.notify_delete, null);
         ((Museo)view.findViewById(R.id.txt_dialog)).setText(R.string.delete_recipes);
         dialog = (new AlertDialog.Builder(this)).setView(view).setPositiveButton(android.R.string.ok, new ShoppingConfirmDeleteListener(this)).setNegativeButton(R.string.cancel, new ShoppingDismissDialogListener(this)).create();
      } else {
         dialog = super.onCreateDialog(id);
      }

      return dialog;
   }

   protected void onListItemClick(ListView list, View view, int position, long id) {
      if(this.inEditMode) {
         // Stored so the delete confirmation can tell which row was chosen.
         this.selectedPosition = position;
         this.showDialog(this.deleteDialogId);
      } else {
         Intent intent = new Intent(this, DetailShopping.class);
         intent.putExtra("id", ((Recipe)this.items.get(position)).id);
         intent.putExtra("position", position);
         this.startActivity(intent);
         this.finish();
      }

   }

   /**
    * Deletes the recipe at a list index from the database and from items, and reports the result
    * through statusMessage.
    */
   final void deleteRecipe(int position) {
      this.statusMessage = R.string.delete_failed;

      try {
         Splash.initDatabase(this);
         SQLiteDatabase db = Splash.database.getWritableDatabase();
         String id = ((Recipe)this.items.get(position)).id;
         Analytics.getInstance().trackEvent(this, "Daftar_belanja", "Hapus_daftar_belanja", ((Recipe)this.items.get(position)).name, 0L);
         // Ingredient and direction rows are removed only when the saved-recipe row existed;
         // deleting id "12" when no mode-8 row has it returns 0 and leaves delete_failed.
         if(db.delete("RECIPES_SAVED", "mode=\'8\' and id=?", new String[]{id}) > 0) {
            db.delete("RECIPES_INGREDIENTS", "mode=\'8\' and id_recipes=?", new String[]{id});
            db.delete("DIRECTION", "mode=\'8\' and id_recipes=?", new String[]{id});
            this.statusMessage = R.string.delete_success;
            // remove(int) removes by index, so position must still match the row the user picked.
            this.items.remove(position);
            this.runOnUiThread(new ShoppingNotifyRunnable(this));
            this.updateEmptyView();
         }
      } catch (Exception ignored) {
         ;
      }

      // Posted on success, on no match and after an exception alike, once statusMessage holds the
      // outcome.
      this.runOnUiThread(this.refreshTask);
   }

   /**
    * Rebuilds items from scratch, so calling it again does not duplicate rows.
    */
   private void loadSavedRecipes() {
      try {
         this.items.clear();
         Splash.initDatabase(this);
         SQLiteDatabase db = Splash.database.getReadableDatabase();
         // mode 8 marks recipes kept on the shopping list
         Cursor cur = db.query("RECIPES_SAVED", new String[]{"id_book", "id", "image", "name"}, "mode=\'8\'", null, null, null, null);
         if(cur.moveToFirst()) {
            // Reads by column index in the query's order, so 1 is id, 2 image and 3 name; the loop
            // runs getCount times after moveToFirst.
            for(int i = 0; i < cur.getCount(); ++i) {
               Recipe recipe = new Recipe();
               recipe.id = cur.getString(1);
               recipe.image = cur.getString(2);
               recipe.name = cur.getString(3);
               this.items.add(recipe);
               cur.moveToNext();
            }
         }

         this.shoppingAdapter.notifyDataSetChanged();
         cur.close();
      } catch (Exception ignored) {
         ;
      }

      // Runs even when the query fails, so an unreadable table shows the empty-list text.
      this.updateEmptyView();
   }

   protected void onStart() {
      super.onStart();
   }

   /**
    * Unlike the search lists there is no load-more row, so zero items means nothing is saved.
    */
   private void updateEmptyView() {
      if(this.items.size() == 0) {
         this.emptyText.setVisibility(View.VISIBLE);
         this.emptyText.setText(R.string.empty_shopping);
      } else {
         this.emptyText.setVisibility(View.GONE);
      }

   }
}
