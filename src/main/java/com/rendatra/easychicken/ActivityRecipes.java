/*
 * Searches FatSecret for recipes matching the search_category extra and lists them in a two-column
 * staggered grid. onCreate installs RecipesAdapter over the shared recipeArrayList, then starts
 * AsyncService. The task fetches one page of recipes.search in the background. On the UI thread,
 * onPostExecute appends the parsed recipes and calls setAdapter, which either refreshes the grid
 * or swaps it for the no-recipes text. Tapping a card opens ActivityRecipeDetail with only that
 * recipe's id.
 */
package com.rendatra.easychicken;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.rendatra.easychicken.APIs.FatSecretAutoComplete;
import com.rendatra.easychicken.objects.Recipe;
import com.rendatra.easychicken.util.CommonFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Lists the recipes that FatSecret finds for the extra search_category. */
public class ActivityRecipes extends AppCompatActivity {

    private RecyclerView rv_recipes;
    /**
     * Shared by the adapter and the task. It is only read and changed on the UI thread, in binding
     * and in onPostExecute.
     */
    private ArrayList<Recipe> recipeArrayList = new ArrayList<>();
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String search_category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipes);
            search_category = getIntent().getStringExtra("search_category");
            commonFunctions.setToolbar(search_category);
            rv_recipes = findViewById(R.id.rv_recipes);
            // The adapter is attached before the fetch and reports 0 items until onPostExecute
            // fills the list and notifies it.
            rv_recipes.setAdapter(new RecipesAdapter());
            rv_recipes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            new AsyncService().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An empty list hides the grid container and shows the no-recipes text. */
    private void setAdapter() {
        TextView tv_no_recipes_found = findViewById(R.id.tv_no_recipes_found);
        if (recipeArrayList.size() > 0) {
            // The list goes from empty to filled in one step, so the whole data set is refreshed
            // at once.
            rv_recipes.getAdapter().notifyDataSetChanged();
        } else {
            tv_no_recipes_found.setVisibility(View.VISIBLE);
            tv_no_recipes_found.setText(getString(R.string.no_recipes_found));
            // The grid container is hidden and the text shown. The task runs once per screen, so
            // nothing switches the grid back.
            findViewById(R.id.ll_recipes).setVisibility(View.GONE);
        }
    }

    private Context getContext() {
        return this;
    }

    private class RecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. No views are cached, so
            // onBindViewHolder looks them up on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_recipes, viewGroup, false)) {
            };
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            View view = viewHolder.itemView;
            ((TextView) view.findViewById(R.id.tv_recipe_name)).setText(recipeArrayList.get(i).getRecipe_name());
            ((TextView) view.findViewById(R.id.tv_recipe_desc)).setText(recipeArrayList.get(i).getRecipe_desc());
            ImageView img_recipe = view.findViewById(R.id.img_recipe);
            String recipe_img_path = recipeArrayList.get(i).getRecipe_img_path();
            // Search results carry "" when recipe_image is absent, and that shows the placeholder.
            if (recipe_img_path.length() > 0) {
                Glide.with(getContext()).load(recipe_img_path).into(img_recipe);
            } else {
                img_recipe.setImageResource(R.drawable.placeholder);
            }
            view.findViewById(R.id.cardview_recipes).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ActivityRecipeDetail.class);
                    // Only the id travels. The detail screen reloads the full recipe from the
                    // table or from FatSecret.
                    intent.putExtra("recipe_id", recipeArrayList.get(i).getRecipe_id());
                    startActivity(intent);
                }
            });
        }

        public int getItemCount() {
            return recipeArrayList.size();
        }
    }

    /** Fetches the first page of recipes.search off the UI thread; a failure finds nothing. */
    private class AsyncService extends AsyncTask<String, Integer, Long> {
        private String response = "";

        protected Long doInBackground(String... strings) {
            try {
                // page_number "0" asks for the first page only.
                response = new FatSecretAutoComplete().request("recipes.search", "search_expression", search_category, "page_number", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Long aLong) {
            try {
                // FatSecret leaves out the recipe array when nothing matches.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("recipes").optJSONArray("recipe");
                // len is 0 when the array is absent, so the loop is skipped and setAdapter shows
                // the no-recipes text.
                for (int i = 0, len = jsonArray == null ? 0 : jsonArray.length(); i < len; ++i) {
                    JSONObject recipe = jsonArray.getJSONObject(i);
                    // Search results have no ingredients or directions, so both start empty.
                    recipeArrayList.add(new Recipe(recipe.getLong("recipe_id"), recipe.getString("recipe_name"),
                            recipe.optString("recipe_description"), recipe.optString("recipe_image"), "", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setAdapter runs outside the try, so a failed request or bad JSON still updates the
            // screen. If parsing fails partway, the recipes added before the error are shown.
            setAdapter();
        }
    }
}
