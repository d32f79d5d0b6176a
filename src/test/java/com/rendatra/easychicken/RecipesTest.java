/*
 * Tests the recipe flow against the FatSecret server that AppTest starts. The first test searches
 * a category, opens a found recipe, favorites it so ActivityFavorites lists it, opens it offline
 * from the table, and unfavorites it. The second test seeds the table and the click-count
 * preference directly. It checks that tapping a favorite opens it and counts taps toward an ad.
 */
package com.rendatra.easychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.easychicken.database.DatabaseHelper;
import com.rendatra.easychicken.objects.Recipe;
import com.rendatra.easychicken.util.AppPreference;
import com.rendatra.easychicken.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class RecipesTest extends AppTest {

    /** Opens the recipes of a home screen category as a tap on its card does. */
    private View openCategory(int position) {
        // Each call builds a new ActivityMain, binds and clicks the card at the given position,
        // then builds ActivityRecipes from the intent that was started.
        item(Robolectric.setupActivity(ActivityMain.class).findViewById(R.id.rv_home), position).performClick();
        return Robolectric.buildActivity(ActivityRecipes.class, started(ActivityRecipes.class)).setup().get().getWindow().getDecorView();
    }

    /** Opens the recipe, checks what it shows and toggles its favorite. */
    private void toggleFavorite(Intent recipe, int icon) throws Exception {
        View detail = Robolectric.buildActivity(ActivityRecipeDetail.class, recipe).setup().get().getWindow().getDecorView();
        // On the online open, this waits for the recipe.get response. On the offline open, the
        // text comes from the stored row.
        waitFor(() -> text(detail, R.id.tv_recipe_name).equals("Chicken Wings"));
        assertEquals("1 kg chicken wings\n1 tsp salt", text(detail, R.id.tv_recipe_ingredients));
        assertEquals("Salt the wings.\nBake for 45 minutes.", text(detail, R.id.tv_recipe_directions));
        ImageView img_favorite = detail.findViewById(R.id.img_favorite);
        img_favorite.performClick();
        // The icon is checked after the click: filled after the first toggle, bordered after the
        // second.
        assertEquals(icon, shadowOf(img_favorite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void foundRecipesOpenAndAFavoriteIsListedAndOpensOfflineUntilUnfavorited() throws Exception {
        // Position 18 is Veal, which the server answers with no recipes.
        View veal = openCategory(18);
        waitFor(() -> veal.findViewById(R.id.tv_no_recipes_found).getVisibility() == View.VISIBLE);
        assertEquals("No recipes found", text(veal, R.id.tv_no_recipes_found));
        assertEquals(View.GONE, veal.findViewById(R.id.ll_recipes).getVisibility());

        View chicken = openCategory(2);
        assertEquals("Chicken", text(chicken, R.id.tv_toolbar_title));
        RecyclerView rv_recipes = chicken.findViewById(R.id.rv_recipes);
        waitFor(() -> rv_recipes.getAdapter().getItemCount() == 3);
        // The third result has no image, so the placeholder shows.
        View noImage = item(rv_recipes, 2);
        assertEquals("Chicken Breast Salad", text(noImage, R.id.tv_recipe_name));
        assertEquals("Chicken breast on greens.", text(noImage, R.id.tv_recipe_desc));
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) noImage.findViewById(R.id.img_recipe)).getDrawable()).getCreatedFromResId());
        // The second result is Chicken Wings, whose intent is reused for both toggles.
        item(rv_recipes, 1).performClick();
        Intent recipe = started(ActivityRecipeDetail.class);

        ActivityController<ActivityFavorites> favorites = Robolectric.buildActivity(ActivityFavorites.class).setup();
        View root = favorites.get().getWindow().getDecorView();
        assertEquals("No recipes added to favorite", text(root, R.id.tv_no_recipes_found));
        toggleFavorite(recipe, R.drawable.ic_favorite);
        // The favorites screen is paused and resumed so its list reflects the table change.
        favorites.pause().resume();
        assertEquals("Chicken Wings", text(item(root.findViewById(R.id.rv_recipes), 0), R.id.tv_recipe_name));

        // With the network cut, the second open can only succeed by reading the favorites table.
        goOffline();
        toggleFavorite(recipe, R.drawable.ic_favorite_border);
        favorites.pause().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_recipes_found).getVisibility());
    }

    @Test
    public void aFavoriteOpensItsRecipeAfterAnAdOnEveryNthTap() {
        // Id 103 is seeded with empty text and image fields.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addRecipe(new Recipe(103, "Chicken Breast Salad", "", "", "", ""));
        AppPreference appPreference = new AppPreference(RuntimeEnvironment.getApplication());
        // With the count one below SHOW_AD_ON_CLICK, the test expects one TAG log after the first
        // tap, an ad-dismissed log after the second, and the count back at 1.
        appPreference.setRecipeClickCount(Constants.SHOW_AD_ON_CLICK - 1);
        ActivityFavorites favorites = Robolectric.setupActivity(ActivityFavorites.class);
        RecyclerView rv_recipes = favorites.findViewById(R.id.rv_recipes);

        item(rv_recipes, 0).performClick();
        assertEquals(103L, started(ActivityRecipeDetail.class).getLongExtra("recipe_id", 0));
        assertEquals(1, ShadowLog.getLogsForTag("TAG").size());

        item(rv_recipes, 0).performClick();
        assertEquals("Ad dismissed fullscreen content.", ShadowLog.getLogsForTag("TAG").get(1).msg);
        assertEquals(103L, started(ActivityRecipeDetail.class).getLongExtra("recipe_id", 0));
        assertEquals(1, appPreference.getRecipeClickCount());

        clickToolbarBack(favorites);
        assertTrue(favorites.isFinishing());
    }
}
