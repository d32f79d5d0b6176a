/*
 * Drives ActivityMain on Robolectric against the FatSecret server that AppTest starts. start()
 * runs before each test and sets up the activity with a visible, focused window so the
 * autocomplete drop-down can open. The tests cover the order of the category grid and its
 * online-only navigation, fetching and picking suggestions, and requests that fail or overlap with
 * typing. They also cover the clear icon, the settings and favorites icons, and exiting on a
 * double back press.
 */
package com.rendatra.easychicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ActivityMainTest extends AppTest {

    private ActivityMain activity;
    private AutoCompleteTextView search;

    @Before
    public void start() {
        // The host shows the window and gives it focus, as a device does: the drop-down needs both.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().windowFocusChanged(true).get();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        search = activity.findViewById(R.id.autoCompleteTextView);
        search.requestFocus();
    }

    /**
     * Appends ";" after each adapter item, so the whole ordered list compares as one string, such
     * as "beef;beef steak;".
     */
    private String suggestions() {
        StringBuilder suggestions = new StringBuilder();
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            suggestions.append(search.getAdapter().getItem(i)).append(';');
        }
        return suggestions.toString();
    }

    @Test
    public void showsTheCategoriesInOrderEachOpeningItsRecipesOnlyOnline() {
        RecyclerView rv_home = activity.findViewById(R.id.rv_home);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv_home.getAdapter().getItemCount(); i++) {
            names.append(text(item(rv_home, i), R.id.tv_category_name)).append(' ');
        }
        assertEquals("Bacon Beef Chicken Breast Thighs Wings Duck Ham Lamb Meatballs Meatloaf Pork Ribs Roasted Salami "
                + "Sausages Steak Turkey Veal ", names.toString());

        // Position 2 is Chicken in the listed order: Bacon, Beef, Chicken.
        item(rv_home, 2).performClick();
        assertEquals("Chicken", started(ActivityRecipes.class).getStringExtra("search_category"));
        goOffline();
        item(rv_home, 2).performClick();
        // Offline, the tap starts no activity and shows only the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingShowsSuggestionsWithoutRepeatsAndPickingOneOpensItsRecipes() throws Exception {
        search.setText("bee");
        // The exact string checks both the order and that no suggestion repeats. waitFor keeps the
        // looper running while the request is in flight.
        waitFor(() -> search.isPopupShowing() && suggestions().equals("beef;beef steak;ground beef;"));
        // Index 2 is "ground beef", the third suggestion.
        search.setListSelection(2);
        search.performCompletion();
        assertEquals("ground beef", started(ActivityRecipes.class).getStringExtra("search_category"));
        // Picking a suggestion also empties the box.
        assertEquals("", search.getText().toString());
    }

    @Test
    public void textTypedDuringARequestIsSearchedAfterItEvenIfItFailedUnlessTooShort() throws Exception {
        String url = System.getProperty("fatsecret.url");
        // Pointing the URL at a missing path makes the "bee" request fail, while "chi" is typed
        // during that request.
        System.setProperty("fatsecret.url", url.replace("server.api", "nowhere"));
        search.setText("bee");
        search.setText("chi");
        // The failing request gets time to end before the real URL returns. The chicken list then
        // shows that "chi" was searched afterwards.
        Thread.sleep(300);
        System.setProperty("fatsecret.url", url);
        waitFor(() -> suggestions().equals("chicken;chicken breast;chicken thighs;chicken wings;"));

        search.setText("bee");
        // "ab " is typed while the "bee" request runs. After the extra wait and idle, the beef
        // list must still be showing.
        search.setText("ab ");
        waitFor(() -> suggestions().startsWith("beef;"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(suggestions().startsWith("beef;"));
    }

    @Test
    public void theClearIconShowsWithTextAndEmptiesTheBox() {
        // Offline, typing makes no request, so only the icon is under test.
        goOffline();
        search.setText("chicken");
        // Deleting the last character leaves "chicke", which is still non-empty, so the icon stays
        // visible.
        search.getText().delete(6, 7);
        View img_clear_search = activity.findViewById(R.id.img_clear_search);
        assertEquals(View.VISIBLE, img_clear_search.getVisibility());
        img_clear_search.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, img_clear_search.getVisibility());
    }

    @Test
    public void theIconsOpenSettingsAndFavorites() {
        activity.findViewById(R.id.img_home_setting).performClick();
        // The settings screen is built from the intent that was actually started, so its toolbar
        // title and back arrow can be checked.
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, started(ActivitySettings.class)).setup().get();
        assertEquals("Settings", text(settings.getWindow().getDecorView(), R.id.tv_toolbar_title));
        clickToolbarBack(settings);
        assertTrue(settings.isFinishing());

        activity.findViewById(R.id.img_favorites).performClick();
        started(ActivityFavorites.class);
        // Opening favorites leaves anim1 and anim2 pending as the enter and exit transitions.
        assertEquals(R.anim.anim1, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim2, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Idling exactly 2000 ms expires the first press. The second press then counts as a first
        // press again, and only the third exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
