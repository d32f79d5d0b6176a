/*
 * Stores favorite recipes in the SQLite table recipe, one row per recipe keyed by RECIPE_id, and
 * reads them back as Recipe objects. Writes go through insert and delete. Reads share getRecipes,
 * which maps columns by position in the order onCreate creates them. The schema is version 1.
 */
package com.rendatra.easychicken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendatra.easychicken.objects.Recipe;

import java.util.ArrayList;

/** Favorite recipes, stored whole in the table recipe so that they open offline. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "easychicken.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order must match the indices 0 to 5 in getRecipes and the order of the
        // Recipe constructor's arguments.
        db.execSQL("CREATE TABLE recipe (RECIPE_id INTEGER PRIMARY KEY, RECIPE_name TEXT, RECIPE_desc TEXT, "
                + "RECIPE_img_path TEXT, RECIPE_ingredients TEXT, RECIPE_directions TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Table and column are the caller's own names; only the value comes from data. */
    public boolean checkIfRecordExists(String table, String column, String value) {
        // The value is bound as an argument. moveToFirst is true exactly when at least one row
        // matches.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE " + column + " = ?", new String[]{value});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public ArrayList<Recipe> getFavoriteRecipes() {
        // A null selection returns every row.
        return getRecipes(null, null);
    }

    public Recipe getRecipe(long recipe_id) {
        // When no row has the id, get(0) throws IndexOutOfBoundsException. ActivityRecipeDetail
        // calls this only after isFavorite found the row.
        return getRecipes("RECIPE_id = ?", new String[]{String.valueOf(recipe_id)}).get(0);
    }

    public void addRecipe(Recipe recipe) {
        ContentValues values = new ContentValues();
        values.put("RECIPE_id", recipe.getRecipe_id());
        values.put("RECIPE_name", recipe.getRecipe_name());
        values.put("RECIPE_desc", recipe.getRecipe_desc());
        values.put("RECIPE_img_path", recipe.getRecipe_img_path());
        values.put("RECIPE_ingredients", recipe.getRecipe_ingredients());
        values.put("RECIPE_directions", recipe.getRecipe_directions());
        // An id already present breaks the PRIMARY KEY. SQLiteDatabase.insert then returns -1
        // instead of throwing, and that result is not checked.
        getWritableDatabase().insert("recipe", null, values);
    }

    public void deleteRecipe(long recipe_id) {
        // Deleting an id that is not stored removes nothing.
        getWritableDatabase().delete("recipe", "RECIPE_id = ?", new String[]{String.valueOf(recipe_id)});
    }

    private ArrayList<Recipe> getRecipes(String selection, String[] selectionArgs) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        // Null columns select every column, in table order.
        Cursor cursor = getReadableDatabase().query("recipe", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            recipes.add(new Recipe(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return recipes;
    }
}
