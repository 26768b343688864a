/*
 * Feeds the book gallery. Each row is inflated from the book layout once, with its views kept in a
 * BookViewHolder tag for reuse, then filled from the Book at that position. Cover and sponsor
 * images go through Splash's shared image loader, and each download button gets a listener bound
 * to its book. Mode and the saved flag decide whether that button shows.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinodor.custom.Museo;
import com.brinodor.model.Book;
import com.brinodor.util.Utils;

import java.util.ArrayList;

public class BookListAdapter extends ArrayAdapter {
    final MainMenu menu;
    /**
     * The same list passed to the superclass, read directly in getView.
     */
    private ArrayList books;

    public BookListAdapter(MainMenu menu, Context context, int textViewResourceId, ArrayList books) {
        super(context, textViewResourceId, books);

        this.menu = menu;
        this.books = books;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        BookViewHolder holder;

        if (v == null) {
            holder = new BookViewHolder();
            v = menu.inflater.inflate(R.layout.book, null);

            holder.nameView = (Museo) v.findViewById(R.id.book_name);
            holder.imageView = (ImageView) v.findViewById(R.id.book_img);
            holder.sponsorView = (ImageView) v.findViewById(R.id.book_sponsor);
            holder.downloadView = (ImageView) v.findViewById(R.id.book_download);

            // Each newly inflated row is sized to the menu's banner dimensions as a Gallery item.
            v.setLayoutParams(new Gallery.LayoutParams(MainMenu.bannerWidth, MainMenu.bannerHeight));
            v.setTag(holder);
        } else {
            holder = (BookViewHolder) v.getTag();
        }

        // Any error while binding, such as a position past the list end, is swallowed and the row
        // is returned partly filled.
        try {
            Book book = (Book) books.get(position);

            // A null name clears the name a recycled view still shows.
            if (book.title != null) {
                holder.nameView.setText(Utils.unescapeHtml(book.title));
            } else {
                holder.nameView.setText("");
            }

            holder.imageView.setTag(book.cover);
            Splash.imageLoader.display(book.cover, holder.imageView, false);

            // A new listener is made on each bind, so a recycled button always downloads the book
            // it now shows.
            holder.downloadView.setOnClickListener(new BookDownloadClickListener(this, book));

            // A null or empty sponsor hides the badge with INVISIBLE, which keeps its layout
            // space.
            if (book.sponsor != null && !book.sponsor.equals("")) {
                holder.sponsorView.setVisibility(View.VISIBLE);
                holder.sponsorView.setTag(book.sponsor);

                Splash.imageLoader.display(book.sponsor, holder.sponsorView, true);
            } else {
                holder.sponsorView.setVisibility(View.INVISIBLE);
            }

            // Modes "1" and "10" never show the download button; in any other mode it shows only
            // for books not yet saved.
            if (menu.mode.equals("1")) {
                holder.downloadView.setVisibility(View.INVISIBLE);
            } else if (menu.mode.equals("10")) {
                holder.downloadView.setVisibility(View.INVISIBLE);
            } else {
                if (book.saved) {
                    holder.downloadView.setVisibility(View.INVISIBLE);
                } else {
                    holder.downloadView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {}

        return v;
    }
}
