/*
 * Shares the recipe now shown in DetailRecipes as plain text. It builds a body of summary,
 * bulleted ingredients and numbered steps with a fixed footer, and passes it to a system chooser
 * with the recipe name as subject.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;

class ShareRecipeClickListener implements View.OnClickListener {
    final DetailRecipes activity;

    ShareRecipeClickListener(DetailRecipes activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            // activity.position must index activity.recipes; an out-of-range value throws and the
            // share is silently skipped.
            Recipe r = (Recipe) activity.recipes.get(activity.position);

            Analytics.getInstance().trackEvent(activity, activity.screenName, "Share_email_resep", r.name, 0L);

            String body = "Ringkasan :\n" + r.article + "\n\nBahan :\n";
            int index = 0;

            for (index = 0; index < r.ingredients.size(); index++) {
                body += "* " + ((Ingredient) r.ingredients.get(index)).text + "\n";
            }

            body += "\nLangkah :\n";

            for (index = 0; index < r.directions.size(); index++) {
                // Steps are numbered from 1, so the first direction is written as "1. " followed
                // by its text.
                body += (index + 1) + ". " + (String) r.directions.get(index) + "\n";
            }

            body += "\n\nInstall aplikasi resep 'Masak Apa' untuk smartphone & tablet Anda di http://apps.example.";

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "[Masak Apa] " + r.name);
            share.putExtra(Intent.EXTRA_TEXT, body);

            activity.startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception e) {}
    }
}
