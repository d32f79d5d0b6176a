/*
 * Small UI helpers that act on one context: a network check, a short toast, hiding the keyboard
 * and toolbar setup. Activities create it with themselves as the context and call these helpers
 * from onCreate onward.
 */
package com.rendatra.easychicken.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toolbar;

import com.rendatra.easychicken.R;

/** Built in a field initializer, before the activity has a base context: the context is used only later. */
public class CommonFunctions {

    private Context context;

    public CommonFunctions(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        // No active network gives null, which counts as offline. The tests' goOffline relies on
        // this.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void Toast(String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void HideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the view must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows title in the screen's toolbar, with a back arrow that closes the screen. */
    public void setToolbar(String title) {
        // The context must be an Activity whose layout has R.id.toolbar. Otherwise this cast or
        // the toolbar lookup fails.
        final Activity activity = (Activity) context;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The built-in title is blanked so that only the custom tv_toolbar_title shows the text.
        toolbar.setTitle("");
        TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(title);
        // The navigation icon is set before the listener so there is a back button for it to act
        // on.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
