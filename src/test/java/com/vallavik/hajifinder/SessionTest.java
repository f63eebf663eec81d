/*
 * Checks that each of four screens logs the user out when the server rejects the session. For
 * every screen, it restarts TestBackend, stores a logged-in state whose token no login ever
 * issued, and starts the screen with a contact extra. The screen must then finish, open
 * LoginActivity, stop LocationService and clear the login flag and token from PrefsManager.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vallavik.hajifinder.Activities.ContactAddActivity;
import com.vallavik.hajifinder.Activities.ContactListActivity;
import com.vallavik.hajifinder.Activities.LocationUserActivity;
import com.vallavik.hajifinder.Activities.LoginActivity;
import com.vallavik.hajifinder.Activities.NotificationActivity;
import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Model.ContactModel;
import com.vallavik.hajifinder.Pref.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void endedSessionOnContactsLocationAndNotificationsLogsOut() throws Exception {
        // The same contact is passed to every screen under "OBJ", so the screens that expect a
        // contact have one.
        ContactModel contact = new ContactModel();
        contact.contact_sub_id = "1";
        contact.contact_name = "Zara";
        contact.sub_image = "";
        Class<?>[] screens = {ContactAddActivity.class, ContactListActivity.class, LocationUserActivity.class, NotificationActivity.class};
        for (Class<?> screenClass : screens) {
            // The backend is restarted and the preferences are cleared on each pass, so no screen
            // inherits state from the one tested before it.
            TestBackend.start();
            PrefsManager.clear();
            PrefsManager.write("islogin", "true");
            PrefsManager.write("UserId", "1");
            PrefsManager.write("UserToken", "ended-session");
            Activity screen = Robolectric.buildActivity(screenClass.asSubclass(Activity.class), new Intent().putExtra("OBJ", contact)).setup().get();
            TestBackend.waitUntil(() -> screen.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // Logging out also stops the location service, which is checked through the next
            // stopped service.
            assertEquals(LocationService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
            assertEquals("", PrefsManager.read("islogin", ""));
            assertEquals("", PrefsManager.read("UserToken", ""));
        }
    }
}
