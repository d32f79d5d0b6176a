/*
 * Keeps one integer, the recipe click count, in the private shared preferences file "easychicken".
 */
package com.rendatra.easychicken.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    private static final String RECIPE_CLICK_COUNT = "recipe_click_count";
    private SharedPreferences sharedPreferences;

    public AppPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("easychicken", Context.MODE_PRIVATE);
    }

    public int getRecipeClickCount() {
        // Gives 0 before anything has been written.
        return sharedPreferences.getInt(RECIPE_CLICK_COUNT, 0);
    }

    public void setRecipeClickCount(int recipeClickCount) {
        // apply writes to disk in the background but updates the in-memory value at once, so a get
        // right after sees the new count.
        sharedPreferences.edit().putInt(RECIPE_CLICK_COUNT, recipeClickCount).apply();
    }
}
