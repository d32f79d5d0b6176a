/*
 * Shows the recipes saved as favorites in a two-column staggered grid and opens a recipe's detail
 * screen when its card is tapped. The list is read from DatabaseHelper in onCreate and again in
 * onResume, and setAdapter uses its size to show either the grid or an empty-state message. A tap
 * opens the recipe at once, or, once the stored click count reaches Constants.SHOW_AD_ON_CLICK,
 * resets the count and shows an interstitial first. The ad's dismissal and failure callbacks then
 * call navigateToNextActivity, which reads selected_position, so that field must be set before the
 * ad is shown.
 */
package com.rendatra.easychicken;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.rendatra.easychicken.database.DatabaseHelper;
import com.rendatra.easychicken.objects.Recipe;
import com.rendatra.easychicken.util.AppPreference;
import com.rendatra.easychicken.util.CommonFunctions;
import com.rendatra.easychicken.util.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class ActivityFavorites extends AppCompatActivity {

    /**
     * Holds the toolbar passed to this class's own setSupportActionBar overload; nothing else in
     * the class reads it.
     */
    private Toolbar supportActionBar;
    private RecyclerView rv_recipes;
    private LinearLayout ll_recipes;
    private TextView tv_no_favorites_found;
    private DatabaseHelper db;
    private RecipesAdapter recipesAdapter;
    /**
     * Replaced, not mutated, by onCreate and onResume; the adapter and navigateToNextActivity
     * index into whatever list the field holds at call time.
     */
    private ArrayList<Recipe> recipeArrayList = new ArrayList<>();
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    private AppPreference appPrefs;
    int retry = 0;
    /**
     * Null until a load succeeds and again after a load fails; showInterstitial uses it to choose
     * between showing the ad and navigating directly.
     */
    private InterstitialAd interstitial;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup runs inside one try, so an exception in any step skips the rest, including
        // setAdapter and loadAd.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recipes);
            this.db = new DatabaseHelper(getContext());
            this.appPrefs = new AppPreference(getContext());
            setToolbar();
            find_view_by_ids();
            // The adapter reads the recipeArrayList field on every call. Replacing the list here
            // and in onResume is therefore seen without handing it to the adapter.
            recipeArrayList = db.getFavoriteRecipes();
            // The adapter must exist before setAdapter runs, because the non-empty branch there
            // calls notifyDataSetChanged on it.
            recipesAdapter = new RecipesAdapter();
            rv_recipes.setAdapter(recipesAdapter);
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            rv_recipes.setLayoutManager(mLayoutManager);
            rv_recipes.setItemAnimator(null);
            rv_recipes.setHasFixedSize(true);
            // Chooses between the grid and the empty-state message for the list just read.
            setAdapter();
            // Starts loading the first interstitial early, so one may be ready when the click
            // threshold is reached.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setToolbar() {
        try {
            // If the layout has no toolbar, the lookup returns null and the title and back
            // navigation are left unset.
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
                // The visible title lives in a TextView inside the toolbar, which is why the
                // toolbar's own title is set to an empty string.
                tv_toolbar_title.setText(getString(R.string.title_favorites));
                // Calls the overload declared in this class, which only stores the toolbar in
                // supportActionBar.
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back icon closes this screen and returns to the activity that
                        // started it.
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void find_view_by_ids() {
        try {
            rv_recipes = findViewById(R.id.rv_recipes);
            ll_recipes = findViewById(R.id.ll_recipes);
            tv_no_favorites_found = findViewById(R.id.tv_no_recipes_found);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With one or more favorites, shows ll_recipes and redraws the grid; with zero, hides the grid
     * and shows the "no favorites" text. Only the non-empty branch refreshes the adapter.
     */
    private void setAdapter() {
        try {
            if (recipeArrayList.size() > 0) {
                ll_recipes.setVisibility(View.VISIBLE);
                tv_no_favorites_found.setVisibility(View.GONE);
                // The adapter reads recipeArrayList directly, so this redraw picks up whichever
                // list was assigned just before.
                recipesAdapter.notifyDataSetChanged();
            } else {
                tv_no_favorites_found.setVisibility(View.VISIBLE);
                tv_no_favorites_found.setText(getString(R.string.no_recipes_added_to_favorite));
                ll_recipes.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rereads favorites every time the screen comes to the front, so changes made while
            // another screen was showing appear here.
            recipeArrayList = db.getFavoriteRecipes();
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new request and, on success, replaces interstitial with a fresh ad whose
     * full-screen callbacks go on to open the selected recipe.
     */
    private void loadAd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                        // Both dismissal and a failure to show lead to navigateToNextActivity, so
                        // the tap that triggered the ad still opens the recipe either way.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "Ad dismissed fullscreen content.");
                                recipesAdapter.navigateToNextActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                recipesAdapter.navigateToNextActivity();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("TAG", loadAdError.toString());
                        // Clearing the field makes the next tap at the threshold skip the ad and
                        // navigate directly.
                        interstitial = null;
                    }
                });
    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise open the recipe directly.
        if (interstitial != null) {
            // The recipe is not opened here; it opens later from the ad's dismissal or failure
            // callback.
            interstitial.show(ActivityFavorites.this);
        } else {
            recipesAdapter.navigateToNextActivity();
        }
    }

    /**
     * Has the same name as AppCompatActivity's method but takes android.widget.Toolbar, so it is a
     * separate overload that only stores the reference and installs no action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        this.supportActionBar = toolbar;
    }


    private class RecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Index of the last tapped card, 0 by default. navigateToNextActivity relies on it because
         * the ad callbacks carry no position of their own.
         */
        private int selected_position = 0;

        public RecipesAdapter() {
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_recipe_name;
            public ImageView img_recipe;
            public TextView tv_recipe_desc;
            public CardView cardview_recipes;

            private MyViewHolder(View view) {
                super(view);
                try {

                    tv_recipe_name = view.findViewById(R.id.tv_recipe_name);
                    img_recipe = view.findViewById(R.id.img_recipe);
                    tv_recipe_desc = view.findViewById(R.id.tv_recipe_desc);
                    cardview_recipes = view.findViewById(R.id.cardview_recipes);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_recipes, viewGroup, false));
        }

        /**
         * Increments the stored click count, then opens ActivityRecipeDetail with the id of the
         * recipe at selected_position under the key "recipe_id". Counting here means every opened
         * recipe, whether reached directly or after an ad, moves toward the threshold. Example, if
         * SHOW_AD_ON_CLICK were 3: three direct opens raise the count from 0 to 3. The fourth tap
         * sees 3 >= 3, resets the count to 0 and shows the ad, and the navigation that follows
         * sets it to 1.
         */
        void navigateToNextActivity() {
            try {
                int recipeClickCount = appPrefs.getRecipeClickCount();
                appPrefs.setRecipeClickCount(recipeClickCount + 1);

                Intent intent = new Intent(getActivity(), ActivityRecipeDetail.class);
                // The list is indexed at call time, so this relies on recipeArrayList still
                // holding the tapped recipe at selected_position.
                intent.putExtra("recipe_id", recipeArrayList.get(selected_position).getRecipe_id());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            try {
                final MyViewHolder mh = (MyViewHolder) viewHolder;
                mh.tv_recipe_name.setText(recipeArrayList.get(i).getRecipe_name());
                mh.tv_recipe_desc.setText(recipeArrayList.get(i).getRecipe_desc());
                // An empty path shows the bundled placeholder; any non-empty string is passed to
                // Glide as it is.
                String recipe_img_path = recipeArrayList.get(i).getRecipe_img_path();
                if (recipe_img_path.length() > 0) {
                    Glide.with(getContext()).load(recipe_img_path).into(mh.img_recipe);
                } else {
                    mh.img_recipe.setImageResource(R.drawable.placeholder);
                }
                mh.cardview_recipes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // The position is recorded first, because the ad path reaches
                            // navigateToNextActivity later through the ad callbacks.
                            selected_position = i;
                            // A recipe already in the local "recipe" table opens without a network
                            // check. Any other recipe needs an internet connection, and without
                            // one the tap only shows a toast.
                            if (db.checkIfRecordExists("recipe", "RECIPE_id", String.valueOf(recipeArrayList.get(i).getRecipe_id()))) {

                                // At or above the threshold, the count is reset to 0 and the ad is
                                // shown, or the recipe opens directly if no ad is loaded. A new ad
                                // load is also started for the next threshold.
                                if (appPrefs.getRecipeClickCount() >= Constants.SHOW_AD_ON_CLICK) {
                                    appPrefs.setRecipeClickCount(0);
                                    showInterstitial();
                                    // Loading starts right after show, so the interstitial field
                                    // is replaced by a fresh ad when the load completes.
                                    loadAd();
                                } else {
                                    navigateToNextActivity();
                                }
                            } else if (commonFunctions.isConnectingToInternet()) {

                                // Same threshold rule as the branch for locally stored recipes.
                                if (appPrefs.getRecipeClickCount() >= Constants.SHOW_AD_ON_CLICK) {
                                    appPrefs.setRecipeClickCount(0);
                                    showInterstitial();
                                    loadAd();
                                } else {
                                    navigateToNextActivity();
                                }
                            } else {
                                commonFunctions.Toast(getString(R.string.no_internet_connection));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            // Counts the current field list, so the count matches after onResume replaces the list
            // and notifyDataSetChanged runs.
            return recipeArrayList.size();
        }
    }
}
