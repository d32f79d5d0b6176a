/*
 * Home screen with a fixed list of category names, a search box with network-fed autocomplete
 * suggestions, a banner ad, and buttons to settings and favorites. Choosing a category or a
 * suggestion opens ActivityRecipes with the name in "search_category", but only while an internet
 * connection is present. Suggestions come from AsyncService, which calls
 * FatSecretAutoComplete.searchFood off the main thread and fills AutoSuggestAdapter. While a
 * request runs, objAsyncService is non-null and blocks new ones; onPostExecute clears it and
 * starts one more search if the text changed in the meantime. Leaving the screen takes two back
 * presses within two seconds.
 */
package com.rendatra.easychicken;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.easychicken.APIs.FatSecretAutoComplete;
import com.rendatra.easychicken.adapter.AutoSuggestAdapter;
import com.rendatra.easychicken.objects.Category;
import com.rendatra.easychicken.util.CommonFunctions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity {

    private AutoCompleteTextView autoCompleteTextView;
    private RecyclerView recycler_view_home;
    AdRequest adRequest;
    private ImageView img_clear_search;
    private ImageView img_setting;
    private ImageView img_favorites;
    private AdView adView;
    private ArrayList<Category> categoryArrayList = new ArrayList<>();
    private AutoSuggestAdapter autoSuggestAdapter;
    /**
     * Non-null only while a suggestion request is running. It is set by the text watcher, the
     * search key or onPostExecute, and cleared at the start of onPostExecute, so these paths keep
     * at most one request running.
     */
    private AsyncService objAsyncService = null;
    /**
     * Text of the most recent request, written in the AsyncService constructor; onPostExecute
     * compares the box against it to decide whether a follow-up search is needed.
     */
    private String old_text_search = "";
    private CommonFunctions commonFunctions = new CommonFunctions(getContext());
    /**
     * True during the two-second window after a first back press.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Applied only on S_V2 and newer, and before super.onCreate and setContentView inflate
            // the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                // Let the layout extend under the system bars.
                Window w = this.getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            setDataInArraList();
            // Views must be looked up before init, which uses every one of them; if a lookup
            // fails, init's try catches the resulting exception.
            find_view_by_ids();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataInArraList() {
        try {
            // The order added here is the order shown, and each name is sent as search_category
            // when its card is tapped.
            categoryArrayList.add(new Category("Bacon"));
            categoryArrayList.add(new Category("Beef"));
            categoryArrayList.add(new Category("Chicken"));
            categoryArrayList.add(new Category("Breast"));
            categoryArrayList.add(new Category("Thighs"));
            categoryArrayList.add(new Category("Wings"));
            categoryArrayList.add(new Category("Duck"));
            categoryArrayList.add(new Category("Ham"));
            categoryArrayList.add(new Category("Lamb"));
            categoryArrayList.add(new Category("Meatballs"));
            categoryArrayList.add(new Category("Meatloaf"));
            categoryArrayList.add(new Category("Pork"));
            categoryArrayList.add(new Category("Ribs"));
            categoryArrayList.add(new Category("Roasted"));
            categoryArrayList.add(new Category("Salami"));
            categoryArrayList.add(new Category("Sausages"));
            categoryArrayList.add(new Category("Steak"));
            categoryArrayList.add(new Category("Turkey"));
            categoryArrayList.add(new Category("Veal"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            // The adapter starts empty; only AsyncService.onPostExecute fills it, through setData.
            autoSuggestAdapter = new AutoSuggestAdapter(this,
                    android.R.layout.simple_dropdown_item_1line);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(RecyclerView.VERTICAL);
            recycler_view_home.setHasFixedSize(true);
            recycler_view_home.setLayoutManager(llm);

            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen suggestion is sent under the same extra key that the category
                    // cards use.
                    String selected_category = (String) adapterView.getItemAtPosition(i);

                    if (commonFunctions.isConnectingToInternet()) {
                        // The box is cleared only when the recipes screen actually opens; offline,
                        // the typed text stays and a toast is shown.
                        autoCompleteTextView.setText("");
                        img_clear_search.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getActivity(), ActivityRecipes.class);
                        intent.putExtra("search_category", selected_category);
                        startActivity(intent);
                    } else {
                        commonFunctions.Toast(getString(R.string.no_internet_connection));
                    }
                }
            });

            CategoryAdapter categoryAdapter = new CategoryAdapter();
            recycler_view_home.setAdapter(categoryAdapter);

            img_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivitySettings.class);
                    startActivity(intent);
                }
            });
            img_favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityFavorites.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim1, R.anim.anim2);
                }
            });

            img_clear_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoCompleteTextView.setText("");
                    img_clear_search.setVisibility(View.INVISIBLE);
                }
            });

            // The dropdown appears only from three characters on, matching the three-character
            // minimum for requesting suggestions.
            autoCompleteTextView.setThreshold(3);
            autoCompleteTextView.setAdapter(autoSuggestAdapter);

            autoCompleteTextView.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void onTextChanged(
                                CharSequence userInput, int start, int before, int count) {
                            try {
                                // The clear icon shows while the box holds any text.
                                if (userInput.length() > 0) {
                                    img_clear_search.setVisibility(View.VISIBLE);
                                } else {
                                    img_clear_search.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                // A request starts only when online, no request is running, and
                                // the trimmed text has at least three characters. Example: typing
                                // "chi" starts a request. Typing "chic" while it runs starts
                                // nothing here, and onPostExecute then sees "chic" differs from
                                // "chi" and searches again.
                                if (commonFunctions.isConnectingToInternet() && objAsyncService == null) {
                                    if (autoCompleteTextView.getText() != null && autoCompleteTextView.getText().toString().trim().length() >= 3) {
                                        objAsyncService = new AsyncService(autoCompleteTextView.getText().toString().trim());
                                        objAsyncService.execute();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                    });

            // The keyboard's search key hides the keyboard and starts the same suggestion request
            // as the text watcher, under the same conditions.
            autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean flag = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH: {

                            commonFunctions.HideKeyboard(recycler_view_home);

                            if (commonFunctions.isConnectingToInternet() && objAsyncService == null) {
                                if (autoCompleteTextView.getText() != null && autoCompleteTextView.getText().toString().trim().length() >= 3) {
                                    objAsyncService = new AsyncService(autoCompleteTextView.getText().toString().trim());
                                    objAsyncService.execute();
                                }
                            }
                            // Returning true marks the search action as handled; other actions
                            // return false, so default handling continues.
                            flag = true;
                            break;
                        }
                        default:
                            break;
                    }
                    return flag;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void find_view_by_ids() {
        try {
            recycler_view_home = findViewById(R.id.rv_home);
            img_setting = findViewById(R.id.img_home_setting);
            img_favorites = findViewById(R.id.img_favorites);
            img_clear_search = findViewById(R.id.img_clear_search);
            autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
            adView = findViewById(R.id.adView);
            // The banner request is built and loaded once, when the views are looked up.
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A second press within the window runs the default back handling, which finishes this
            // screen.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            commonFunctions.Toast(getString(R.string.press_back_again_to_exit));
            // After 2000 ms the flag resets, so a later press shows the toast again instead of
            // exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public CategoryAdapter() {
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_category_name;
            public CardView card_view;

            public MyViewHolder(View view) {
                super(view);

                try {
                    tv_category_name = view.findViewById(R.id.tv_category_name);
                    card_view = view.findViewById(R.id.cardview_home);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_home, viewGroup, false));
        }

        /**
         * The click listener captures this position; rebinding a recycled holder replaces the
         * listener with one for the new position.
         */
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            try {
                MyViewHolder mh = (MyViewHolder) viewHolder;
                mh.tv_category_name.setText(categoryArrayList.get(position).getName());
                mh.card_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (commonFunctions.isConnectingToInternet()) {
                            Intent intent = new Intent(getActivity(), ActivityRecipes.class);
                            // The category name is passed as the search query for ActivityRecipes.
                            intent.putExtra("search_category", categoryArrayList.get(position).getName());
                            startActivity(intent);
                        } else {
                            commonFunctions.Toast(getString(R.string.no_internet_connection));
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return categoryArrayList.size();
        }
    }

    /**
     * Fetches suggestions for a single search text, given to the constructor rather than through
     * execute's arguments; each instance is executed once.
     */
    private class AsyncService extends AsyncTask<String, Integer, Long> {
        private String search_text = "";
        private String response = "";

        private AsyncService(String search_text) {
            this.search_text = search_text;
            // Records the text at construction, so onPostExecute compares the box against the text
            // this request actually searched.
            old_text_search = search_text;
            response = "";
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a background thread and leaves its result in the response field for
         * onPostExecute on the main thread; the returned Long is always null.
         */
        protected Long doInBackground(String... strings) {
            try {
                FatSecretAutoComplete fsc = new FatSecretAutoComplete();
                // If this throws, response stays empty and the JSON parse in onPostExecute fails.
                // The follow-up search for newer text still runs, in its own try block.
                response = fsc.searchFood(search_text, 0);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // Cleared before parsing, so a parse failure cannot leave the field set and block
            // every later search.
            objAsyncService = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The expected shape is an object whose "suggestions" object holds a "suggestion"
                // array of strings. If "suggestions" is missing or null, the adapter keeps its
                // previous data.
                if (!jsonObject.isNull("suggestions")) {
                    JSONArray jsonArray = jsonObject.getJSONObject("suggestions").getJSONArray("suggestion");
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                        try {
                            String item = jsonArray.getString(i);
                            // Duplicates are dropped while keeping first-seen order; an element
                            // that fails to read is skipped without losing the rest.
                            if (!stringList.contains(item)) stringList.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    autoSuggestAdapter.setData(stringList);
                    autoSuggestAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The text may have changed while the request was running; search again for the latest text.
                if (commonFunctions.isConnectingToInternet()) {
                    String search_text = autoCompleteTextView.getText().toString().trim();
                    // Same rule as the text watcher: at least three trimmed characters.
                    if (search_text.length() >= 3 && !old_text_search.equals(search_text)) {
                        // The new request overwrites old_text_search with the current text, so if
                        // the text stays unchanged when that request finishes, no further request
                        // starts and the chain ends.
                        objAsyncService = new AsyncService(autoCompleteTextView.getText().toString().trim());
                        objAsyncService.execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
