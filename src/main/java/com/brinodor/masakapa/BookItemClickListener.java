/*
 * Routes a tapped book by its saved flag and the menu's mode. Saved books open GridRecipes in mode
 * "1" or DetailRecipes in mode "10". Unsaved ones open GridRecipes in mode "11" with the current
 * page and position. Every route that starts an activity also finishes the menu; a saved book in
 * any other mode only shows a notice.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinodor.model.Book;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final MainMenu menu;

    BookItemClickListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Book book = (Book) menu.books.get(position);

        if (book.saved) {
            if (menu.mode.equals("1")) {
                Intent intent = new Intent(menu, GridRecipes.class);
                intent.putExtra("id_book", book.id);
                intent.putExtra("name", book.title);
                intent.putExtra("image", book.banner);
                intent.putExtra("mode", menu.mode);
                menu.startActivity(intent);
                menu.finish();
            } else if (menu.mode.equals("10")) {
                Intent intent = new Intent(menu, DetailRecipes.class);
                intent.putExtra("mode", menu.mode);
                intent.putExtra("id_book", "");
                // DetailRecipes gets an empty book id and the tapped position rather than this
                // book's id.
                intent.putExtra("position", position);
                intent.putExtra("image", "");
                intent.putExtra("reverse", false);
                menu.startActivity(intent);
                menu.finish();
            } else {
                menu.toastMessage = menu.getString(R.string.notify_downloaded);
                menu.runOnUiThread(menu.refreshTask);
            }
        } else if (!book.saved) {
            // Splash's shared recipe list is prepared and emptied before GridRecipes opens for an
            // unsaved book.
            Splash.initRecipeList();
            Splash.recipeList.clear();

            Intent intent = new Intent(menu, GridRecipes.class);
            intent.putExtra("id_book", book.id);
            intent.putExtra("name", book.title);
            intent.putExtra("image", book.banner);
            intent.putExtra("mode", "11");
            intent.putExtra("page", menu.page);
            intent.putExtra("position", menu.position);
            menu.startActivity(intent);
            menu.finish();
        }
    }
}
