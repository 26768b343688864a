/*
 * Tracks the gallery's selected item in menu.position. In mode "2" only, it fades the page arrows
 * in or out: previous appears at the first item beyond page 1, and next at the last item when more
 * pages follow.
 */
package com.brinodor.masakapa;

import android.view.View;
import android.widget.AdapterView;

class PageSelectListener implements AdapterView.OnItemSelectedListener {
    final MainMenu menu;

    PageSelectListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        menu.position = position;

        if (menu.mode.equals("2")) {
            if ((position == 0) && (menu.page > 1)) {
                menu.prevButton.startAnimation(menu.fadeInAnimation);
                menu.prevButton.setVisibility(View.VISIBLE);
            } else {
                // Fades out only if visible, so repeated selections in the middle don't replay the
                // animation.
                if (menu.prevButton.getVisibility() == View.VISIBLE) {
                    menu.prevButton.startAnimation(menu.fadeOutAnimation);
                    menu.prevButton.setVisibility(View.GONE);
                }
            }

            // Example: books.size() 10, lastPage 3, page 2, position 9 shows next; on page 3 it
            // stays hidden.
            if ((position == menu.books.size() - 1) && (menu.lastPage > 1) && (menu.page != menu.lastPage)) {
                menu.nextButton.startAnimation(menu.fadeInAnimation);
                menu.nextButton.setVisibility(View.VISIBLE);
            } else {
                if (menu.nextButton.getVisibility() == View.VISIBLE) {
                    menu.nextButton.startAnimation(menu.fadeOutAnimation);
                    menu.nextButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {}
}
