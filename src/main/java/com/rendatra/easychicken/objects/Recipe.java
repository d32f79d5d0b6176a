/*
 * Plain value object for one recipe, set once through the constructor and read through getters.
 * The same type carries search results, the recipe on the detail screen and rows of the favorites
 * table.
 */
package com.rendatra.easychicken.objects;

/** An empty image path means no image; ingredients and directions have one per line. */
public class Recipe {

    /**
     * FatSecret's recipe id, also the primary key RECIPE_id in the favorites table.
     */
    private long recipe_id;
    private String recipe_name;
    private String recipe_desc;
    private String recipe_img_path;
    /**
     * Empty for search results; filled by lines() from recipe.get, or from the table.
     */
    private String recipe_ingredients;
    private String recipe_directions;

    public Recipe(long recipe_id, String recipe_name, String recipe_desc, String recipe_img_path,
                  String recipe_ingredients, String recipe_directions) {
        this.recipe_id = recipe_id;
        this.recipe_name = recipe_name;
        this.recipe_desc = recipe_desc;
        this.recipe_img_path = recipe_img_path;
        this.recipe_ingredients = recipe_ingredients;
        this.recipe_directions = recipe_directions;
    }

    public long getRecipe_id() {
        return recipe_id;
    }

    public String getRecipe_name() {
        return recipe_name;
    }

    public String getRecipe_desc() {
        return recipe_desc;
    }

    public String getRecipe_img_path() {
        return recipe_img_path;
    }

    public String getRecipe_ingredients() {
        return recipe_ingredients;
    }

    public String getRecipe_directions() {
        return recipe_directions;
    }
}
