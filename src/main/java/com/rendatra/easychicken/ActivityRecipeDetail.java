/*
 * Shows one recipe, chosen by the recipe_id intent extra, and lets the user toggle it as a
 * favorite. onCreate picks the source: a stored favorite is read from DatabaseHelper at once.
 * Otherwise, when online, AsyncService fetches recipe.get in the background and parses it in
 * onPostExecute on the UI thread. Both paths end in showRecipe, which fills the views, keeps the
 * Recipe for the favorite button and refreshes the icon. isFavorite queries the recipe table each
 * time it is called.
 */
package com.rendatra.easychicken;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rendatra.easychicken.APIs.FatSecretAutoComplete;
import com.rendatra.easychicken.database.DatabaseHelper;
import com.rendatra.easychicken.objects.Recipe;
import com.rendatra.easychicken.util.CommonFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shows the recipe recipe_id from the table recipe when it is a favorite, else from FatSecret. */
public class ActivityRecipeDetail extends AppCompatActivity {

    private ImageView img_favorite;
    private DatabaseHelper db;
    /**
     * setToolbar casts this context to Activity, so it has to be the activity itself.
     */
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    private long recipe_id;
    private Recipe recipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipe_detail);
            this.db = new DatabaseHelper(getContext());
            // A missing extra gives 0, which is then looked up like any other id.
            recipe_id = getIntent().getLongExtra("recipe_id", 0);
            commonFunctions.setToolbar(getString(R.string.title_recipe));
            img_favorite = findViewById(R.id.img_favorite);
            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing to store before the recipe is shown.
                    if (recipe == null) {
                        return;
                    }
                    // The table is asked again at tap time, so the button flips whatever state the
                    // table holds now.
                    if (isFavorite()) {
                        db.deleteRecipe(recipe_id);
                    } else {
                        // The whole Recipe is stored, including its ingredient and direction
                        // lines, so it opens later with no network.
                        db.addRecipe(recipe);
                    }
                    // The icon is re-read from the table after the write rather than inverted in
                    // place.
                    setFavoriteIcon();
                }
            });

            // The favorite check comes before the network check, so a stored recipe opens offline.
            if (isFavorite()) {
                showRecipe(db.getRecipe(recipe_id));
            } else if (commonFunctions.isConnectingToInternet()) {
                new AsyncService().execute();
            } else {
                // Offline and not a favorite: only a toast is shown. recipe stays null, so
                // favorite taps return early.
                commonFunctions.Toast(getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFavorite() {
        return db.checkIfRecordExists("recipe", "RECIPE_id", String.valueOf(recipe_id));
    }

    private void setFavoriteIcon() {
        img_favorite.setImageResource(isFavorite() ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }

    private void showRecipe(Recipe recipe) {
        this.recipe = recipe;
        ((TextView) findViewById(R.id.tv_recipe_name)).setText(recipe.getRecipe_name());
        ((TextView) findViewById(R.id.tv_recipe_desc)).setText(recipe.getRecipe_desc());
        ((TextView) findViewById(R.id.tv_recipe_ingredients)).setText(recipe.getRecipe_ingredients());
        ((TextView) findViewById(R.id.tv_recipe_directions)).setText(recipe.getRecipe_directions());
        ImageView img_recipe = findViewById(R.id.img_recipe);
        // The image path must not be null; an empty path means no image and shows the placeholder.
        if (recipe.getRecipe_img_path().length() > 0) {
            Glide.with(getContext()).load(recipe.getRecipe_img_path()).into(img_recipe);
        } else {
            img_recipe.setImageResource(R.drawable.placeholder);
        }
        // The icon is refreshed after the recipe is kept, so a freshly opened favorite shows the
        // filled icon.
        setFavoriteIcon();
    }

    private Context getContext() {
        return this;
    }

    /**
     * Joins one string field from each object in parent[list][item], separated by newlines. For
     * example, the items "1 kg chicken wings" and "1 tsp salt" give "1 kg chicken wings\n1 tsp
     * salt". A missing list, or an item that is not an array, throws JSONException.
     */
    private static String lines(JSONObject parent, String list, String item, String field) throws Exception {
        JSONArray jsonArray = parent.getJSONObject(list).getJSONArray(item);
        StringBuilder text = new StringBuilder();
        for (int i = 0, len = jsonArray.length(); i < len; ++i) {
            text.append(i > 0 ? "\n" : "").append(jsonArray.getJSONObject(i).getString(field));
        }
        return text.toString();
    }

    /** Fetches recipe.get off the UI thread. */
    private class AsyncService extends AsyncTask<String, Integer, Long> {
        /**
         * If the request throws, response stays empty. Parsing it in onPostExecute then fails, the
         * exception is printed, and nothing is shown.
         */
        private String response = "";

        protected Long doInBackground(String... strings) {
            try {
                response = new FatSecretAutoComplete().request("recipe.get", "recipe_id", String.valueOf(recipe_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Long aLong) {
            try {
                // recipe_name is required. recipe_images and recipe_description are optional: a
                // missing description becomes "", and a missing image becomes an empty path.
                JSONObject json = new JSONObject(response).getJSONObject("recipe");
                String img_path = json.has("recipe_images") ? json.getJSONObject("recipe_images").getString("recipe_image") : "";
                // The id comes from the intent, not the response, so it matches the key that
                // isFavorite checks.
                showRecipe(new Recipe(recipe_id, json.getString("recipe_name"), json.optString("recipe_description"), img_path,
                        lines(json, "ingredients", "ingredient", "ingredient_description"),
                        lines(json, "directions", "direction", "direction_description")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
