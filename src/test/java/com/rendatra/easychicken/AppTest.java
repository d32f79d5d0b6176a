/*
 * Base class for app tests on Robolectric. Before any test in a subclass runs, it starts
 * FatSecretServer and stores the returned URL in fatsecret.url, which FatSecretAutoComplete reads
 * on each request. Static helpers step the main looper while waiting, cut the network, check
 * started activities and bind single RecyclerView items.
 */
package com.rendatra.easychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fatsecret.FatSecretServer;

/** Starts the FatSecret stand-in for a test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startFatSecret() throws Exception {
        System.setProperty("fatsecret.url", FatSecretServer.start(0));
    }

    /** Runs the main looper, frames too, while requests run. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms so the background request can progress, then runs 10 ms of
        // looper time so posted results and frames are handled. After 500 rounds, about 5 seconds
        // of sleep, the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    static void goOffline() {
        // A null active network makes CommonFunctions.isConnectingToInternet return false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static Intent started(Class<?> activity) {
        // Each call takes the next started intent off the queue, so repeated calls check
        // successive starts in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static View item(RecyclerView recyclerView, int position) {
        // A fresh holder is created and bound outside layout, so any position can be read or
        // clicked even if the grid never laid it out.
        RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickToolbarBack(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(1).performClick();
    }
}
