/*
 * Drives the notification screen under Robolectric against TestBackend, with invites created by
 * freshly registered users for the logged-in user's address. One invite exists before the screen
 * starts, and a second is added before calling onRefresh, which must bring the list to two. The
 * test then toggles the search layout from the toolbar icon and types queries into the SearchView,
 * waiting on the adapter's item count after each one, since loading and filtering finish
 * asynchronously.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.vallavik.hajifinder.Activities.NotificationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void invitesAreListedSearchFiltersByTitleOrTextAndRefreshReloads() throws Exception {
        JSONObject user = TestBackend.loggedInUser("Uzma");
        invite("Sadia", user.getString("useremail"));
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationlist);
        // The adapter is attached only once the first load completes, so its count cannot be read
        // before this wait.
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sadia added you as a contact", shownText(list, 0));

        invite("Tariq", user.getString("useremail"));
        screen.onRefresh();
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The invite made after the first load sits at position 0, so the list shows the newest
        // invite first.
        assertEquals("Tariq added you as a contact", shownText(list, 0));

        View searchLayout = screen.findViewById(R.id.searchLayout);
        View searchIcon = screen.findViewById(R.id.searchLayoutToolbar);
        searchIcon.performClick();
        assertEquals(View.VISIBLE, searchLayout.getVisibility());
        // A second click on the same icon hides the layout again, so the icon toggles visibility
        // rather than only opening it.
        searchIcon.performClick();
        assertEquals(View.GONE, searchLayout.getVisibility());
        SearchView search = screen.findViewById(R.id.mSearch);
        // Passing false does not submit the query, so filtering follows the typed text; lowercase
        // "sadia" still keeps only the "Sadia" row.
        search.setQuery("sadia", false);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sadia added you as a contact", shownText(list, 0));
        // "REQUEST" does not occur in either shown text, yet both rows stay, so matching covers
        // more than the visible notification text.
        search.setQuery("REQUEST", false);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Each call registers a new user under a new address with password "password1", who then
     * invites the given address, passing "Uzma" along with it.
     */
    private static void invite(String inviterName, String address) throws Exception {
        TestBackend.invite(TestBackend.newUser(inviterName, TestBackend.newAddress(), "password1"), "Uzma", address);
    }

    private static String shownText(RecyclerView list, int position) throws Exception {
        // A view holder for a position exists only after RecyclerView has bound and laid out that
        // row, so wait for it before reading its text.
        TestBackend.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notificationText)).getText().toString();
    }
}
