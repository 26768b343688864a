/*
 * Lists the recipes saved locally with mode '7' in the SQLite table RECIPES_SAVED, and lets the
 * user open one or delete it in an edit mode. Each onStart first runs settings(), which rebuilds
 * the adapter, the views and the navigation listeners. It then runs loadRecipes(), which refills
 * the shared mListRecipes that the adapter wraps. A tap either opens DetailRecipes or, in edit
 * mode, stores the position and shows a confirm dialog. Its OK button calls deleteRecipes(), which
 * removes the row and its ingredients and directions. showEmpty() toggles the empty message after
 * every load or delete.
 */
package com.brinodor.masakapa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavShoppingListener;
import com.brinodor.model.Recipe;

import java.util.ArrayList;

public class ListFavorite extends ListActivity {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private final int MENU_DELETE = 3;

    /**
     * Read by onListItemClick to choose between opening and deleting, and by the adapter to show
     * or hide each row's delete icon.
     */
    private boolean mBoolEdit = false;

    /**
     * String resource id that the mError toast shows; it is set just before mError is posted.
     */
    private int mIntError = R.string.not_connected;
    /**
     * Holds the tapped position until the dialog's OK button runs, since the dialog listener gets
     * no list position of its own.
     */
    private int mIntPos = 0;

    private OrderAdapter mAdapter;
    private LayoutInflater inflater;

    /**
     * Backing list of the adapter: rows are added and removed here, then notifyDataSetChanged
     * redraws them.
     */
    private ArrayList<Recipe> mListRecipes;

    private ImageView mIVPref, mIVCollection, mIVFavorite, mIVShopping, mIVEdit, mIVTitle;
    private ImageView mIVNotifyCatalog, mIVNotifyRecommed;
    private RelativeLayout mLayoutCatalog, mLayoutRecommendation;

    private TextView mTVEmptyMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        settings();
        loadRecipes();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dBoolReturn = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dBoolReturn = true;
            back();
        } else {
            dBoolReturn = super.onKeyDown(keyCode, event);
        }
        return dBoolReturn;
    }

    private void back() {
        Intent Menu = new Intent(ListFavorite.this, MainMenu.class);
        Menu.putExtra("mode", "1");
        startActivity(Menu);
        // Finishing keeps this screen off the back stack, because MainMenu is started fresh.
        finish();
    }

    private void settings() {
        // Drops cached bitmaps and pending image requests, so this list starts with an empty
        // loader queue.
        Splash.initImageLoader(ListFavorite.this);
        Splash.imageLoader.clearMemoryCache();
        Splash.imageLoader.clearQueue();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListRecipes = new ArrayList<Recipe>();
        // The adapter wraps this same list instance, which is why later edits to mListRecipes show
        // up after notifyDataSetChanged.
        mAdapter = new OrderAdapter(this, R.layout.list_item, mListRecipes);

        mIVPref = (ImageView) findViewById(R.id.settings);
        mIVCollection = (ImageView) findViewById(R.id.menu_collection);
        mIVFavorite = (ImageView) findViewById(R.id.menu_favorite);
        mIVShopping = (ImageView) findViewById(R.id.menu_shopping);
        mIVEdit = (ImageView) findViewById(R.id.edit);
        mIVTitle = (ImageView) findViewById(R.id.img_title);
        mIVNotifyCatalog = (ImageView) findViewById(R.id.notify_catalog);
        mIVNotifyRecommed = (ImageView) findViewById(R.id.notify_recommend);
        mTVEmptyMessage = (TextView) findViewById(R.id.txt_empty);
        mLayoutCatalog = (RelativeLayout) findViewById(R.id.layout_catalog);
        mLayoutRecommendation = (RelativeLayout) findViewById(R.id.layout_recommendation);

        setListAdapter(mAdapter);

        mIVTitle.setImageResource(R.drawable.head_resepfavorit);
        // This is the current tab, so its icon is shown as selected and made unclickable.
        mIVFavorite.setImageResource(R.drawable.menu_favorit_on);
        mIVFavorite.setClickable(false);
        mIVFavorite.setFocusable(false);

        mIVCollection.setOnClickListener(new NavMainMenuTenListener(ListFavorite.this));
        mLayoutCatalog.setOnClickListener(new NavMainMenuListener(ListFavorite.this));
        mLayoutRecommendation.setOnClickListener(new NavMainMenuTenListener(ListFavorite.this));
        mIVShopping.setOnClickListener(new NavShoppingListener(ListFavorite.this));
        mIVPref.setOnClickListener(new onClickSettings(ListFavorite.this));

        // Badge visibility comes from MainMenu's static flags, read once per start.
        mIVNotifyCatalog.setVisibility(MainMenu.notifyCatalogVisible ? View.VISIBLE : View.GONE);
        mIVNotifyRecommed.setVisibility(MainMenu.notifyNewVisible ? View.VISIBLE : View.GONE);

        // Dividers are removed because rows separate themselves with alternating backgrounds.
        getListView().setDivider(null);

        // toggles edit mode, in which a tap on an item asks to delete it
        mIVEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Flipping the flag alone changes nothing on screen: the runnable swaps the icon
                // and redraws the rows, so their delete icons follow the new mode.
                mBoolEdit = !mBoolEdit;
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        if (mBoolEdit) {
                            mIVEdit.setImageResource(R.drawable.done_selector);
                        } else {
                            mIVEdit.setImageResource(R.drawable.edit_selector);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                };
                runOnUiThread(r);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (mBoolEdit) {
            mIntPos = position;
            showDialog(MENU_DELETE);
        } else {
            Intent intent = new Intent(ListFavorite.this, DetailRecipes.class);
            intent.putExtra("mode", "7");
            intent.putExtra("position", position);
            intent.putExtra("name", "");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == MENU_DELETE) {
            View dTitle = inflater.inflate(R.layout.notify_delete, null);
            ((TextView) dTitle.findViewById(R.id.txt_dialog)).setText(R.string.delete_recipes);
            AlertDialog.Builder dial = new AlertDialog.Builder(this)
                    .setView(dTitle)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteRecipes(mIntPos);
                            ListFavorite.this.removeDialog(MENU_DELETE);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ListFavorite.this.removeDialog(MENU_DELETE);
                        }
                    });
            dialog = dial.create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private void deleteRecipes(int pos) {
        // Starting from the failure message means a thrown exception, or a delete that matched no
        // row, ends in a delete_failed toast.
        mIntError = R.string.delete_failed;
        try {
            Splash.initDatabase(this);
            SQLiteDatabase dDB = Splash.database.getWritableDatabase();
            // The id must be read before the item is removed from the list. An index outside the
            // list throws here and is reported as a failure.
            String id = mListRecipes.get(pos).id;
            String[] args = {id};
            int result = dDB.delete("RECIPES_SAVED", "mode='7' and id=?", args);
            // Ingredients and directions are removed only when the recipe row itself was deleted.
            // For example, if the id matches nothing, result is 0, the list stays unchanged and
            // the toast shows delete_failed.
            if (result > 0) {
                dDB.delete("RECIPES_INGREDIENTS", "mode='7' and id_recipes=?", args);
                dDB.delete("DIRECTION", "mode='7' and id_recipes=?", args);
                mIntError = R.string.delete_success;
                mListRecipes.remove(pos);
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                };
                runOnUiThread(r);
                // Called after the removal, so deleting the last item reveals the empty message.
                showEmpty();
            }
        } catch (Exception e) {
        }
        // Runs on both success and failure, showing whichever message mIntError last received.
        runOnUiThread(mError);
    }

    private Runnable mError = new Runnable() {

        @Override
        public void run() {
            Toast dToast = Toast.makeText(ListFavorite.this, mIntError, Toast.LENGTH_SHORT);
            dToast.show();
        }
    };

    /**
     * Clears and refills mListRecipes from the rows with mode '7'. Columns are read by index (1 =
     * id, 2 = image, 3 = name), so the order of col must match.
     */
    private void loadRecipes() {
        try {
            mListRecipes.clear();
            Splash.initDatabase(this);
            SQLiteDatabase dDB = Splash.database.getReadableDatabase();
            String[] col = {"id_book", "id", "image", "name"};
            Cursor row = dDB.query("RECIPES_SAVED", col, "mode='7'", null, null, null, null);
            if (row.moveToFirst()) {
                // The loop runs getCount() times, advancing the cursor once per pass after
                // moveToFirst placed it on row 0.
                for (int i = 0; i < row.getCount(); i++) {
                    Recipe item = new Recipe();
                    item.id = row.getString(1);
                    item.image = row.getString(2);
                    item.name = row.getString(3);
                    mListRecipes.add(item);
                    row.moveToNext();
                }
            }
            // The adapter is notified even when no rows were read, so that a cleared list redraws
            // as empty.
            mAdapter.notifyDataSetChanged();
            row.close();
        } catch (Exception e) {
        }
        // Kept outside the try, so the empty message is updated even when the query throws.
        showEmpty();
    }

    private void showEmpty() {
        if (mListRecipes.size() == 0) {
            mTVEmptyMessage.setVisibility(View.VISIBLE);
            mTVEmptyMessage.setText(R.string.empty_favorite);
        } else {
            mTVEmptyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each Recipe to a list_item row, reusing recycled rows through a ViewBig holder stored
     * in the view's tag.
     */
    private class OrderAdapter extends ArrayAdapter<Recipe> {

        private ArrayList<Recipe> items;
        private LayoutInflater inflater = null;
        private Context mContext;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<Recipe> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBig holderBig;
            Recipe daftar = items.get(position);

            // Only newly inflated rows look up their child views; recycled rows take them from the
            // tag.
            if (convertView == null) {
                holderBig = new ViewBig();
                convertView = inflater.inflate(R.layout.list_item, null);
                holderBig.dLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holderBig.dTitle = (TextView) convertView.findViewById(R.id.title);
                holderBig.dImgUrl = (ImageView) convertView.findViewById(R.id.img_url);
                holderBig.dImgEdit = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holderBig);
            } else {
                holderBig = (ViewBig) convertView.getTag();
            }

            // Alternates backgrounds: position 0 gets bg_list_color_2, position 1 gets
            // bg_list_color_1, position 2 gets color_2 again.
            if((position%2) == 1) {
                holderBig.dLayout.setBackgroundResource(R.drawable.bg_list_color_1);
            } else {
                holderBig.dLayout.setBackgroundResource(R.drawable.bg_list_color_2);
            }
            
            // Both branches are needed because a recycled row may still carry the visibility from
            // its previous binding.
            if(mBoolEdit) {
                holderBig.dImgEdit.setVisibility(View.VISIBLE);
            } else {
                holderBig.dImgEdit.setVisibility(View.GONE);
            }

            // A null name is shown as blank text.
            if (daftar.name != null) {
                holderBig.dTitle.setText(daftar.name);
            } else {
                holderBig.dTitle.setText("");
            }
            // Each binding tags the image view with the current row's image, so a recycled view
            // carries its latest value.
            holderBig.dImgUrl.setTag(daftar.image);
            Splash.imageLoader.display(daftar.image, holderBig.dImgUrl, true);
            return convertView;
        }
    }

    /**
     * Holder for one row's child views, kept in the row's tag.
     */
    static class ViewBig {

        LinearLayout dLayout;
        TextView dTitle;
        ImageView dImgUrl;
        ImageView dImgEdit;
    }
}
