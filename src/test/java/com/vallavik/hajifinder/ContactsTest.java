/*
 * Drives the contact screens under Robolectric against the test backend: the add screen's field
 * checks and confirm dialog, then the list screen that shows invited contacts and opens a
 * contact's location or the add screen. Each test first creates backend users and logs one in,
 * then presses views and reads back field errors, dialogs, toasts and the next started activity.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavik.hajifinder.Activities.ContactAddActivity;
import com.vallavik.hajifinder.Activities.ContactListActivity;
import com.vallavik.hajifinder.Activities.LocationUserActivity;
import com.vallavik.hajifinder.Model.ContactModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void addContactChecksTheFieldsConfirmsThenInvitesAndListsIt() throws Exception {
        String friend = TestBackend.newAddress();
        TestBackend.newUser("Hina", friend, "password1");
        TestBackend.loggedInUser("Gul");
        ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
        EditText name = add.findViewById(R.id.addContactUserName);
        EditText address = add.findViewById(R.id.addContactEmail);
        View addButton = add.findViewById(R.id.addContactBtn);
        // With both fields empty only the name error is asserted; the address errors appear only
        // once the name is filled, so the checks run name, then address presence, then address
        // format.
        addButton.performClick();
        assertEquals("Name is *mandatory!", name.getError().toString());
        name.setText("Hina");
        addButton.performClick();
        assertEquals("Email/Number is *mandatory!", address.getError().toString());
        // A phone-style number passes the presence check but fails the format check, whose error
        // text is a sample email address rather than a sentence.
        address.setText("03001234567");
        addButton.performClick();
        assertEquals("example@gmail.com", address.getError().toString());

        address.setText(friend);
        addButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(friend, ((TextView) confirm.findViewById(R.id.contact_Add_Email)).getText().toString());
        // Choosing No only closes the dialog, so this path must not invite; the list later still
        // expects exactly one contact.
        confirm.findViewById(R.id.noBtn).performClick();
        assertFalse(confirm.isShowing());

        addButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesBtn).performClick();
        // The add screen finishes only after the backend answers, so the test waits before reading
        // the toast and the started intent.
        TestBackend.waitUntil(() -> add.isFinishing());
        assertEquals("Contact added successfully", ShadowToast.getTextOfLatestToast());
        Intent list = shadowOf(add).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen is built from the intent the add screen started, so whatever that intent
        // carries reaches the list.
        ListView contacts = Robolectric.buildActivity(ContactListActivity.class, list).setup().get().findViewById(R.id.contactList);
        // A null adapter is treated as not loaded yet.
        TestBackend.waitUntil(() -> contacts.getAdapter() != null);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("Hina", contacts.getAdapter().getItem(0));
    }

    @Test
    public void contactListShowsTheContactsAndATapOpensTheirLocation() throws Exception {
        JSONObject friend = TestBackend.newUser("Iqra", TestBackend.newAddress(), "password1");
        JSONObject user = TestBackend.loggedInUser("Javed");
        // Two invites, one to an existing account and one to a fresh address; they come back in
        // invite order.
        for (String[] contact : new String[][]{{"Iqra", friend.getString("useremail")}, {"Kamran", TestBackend.newAddress()}}) {
            TestBackend.invite(user, contact[0], contact[1]);
        }
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListView contacts = list.findViewById(R.id.contactList);
        TestBackend.waitUntil(() -> contacts.getAdapter() != null);
        assertEquals(2, contacts.getAdapter().getCount());
        assertEquals("Kamran", contacts.getAdapter().getItem(1));

        // Position 0 is the first invite, and a null view still reaches the list's item listener.
        contacts.performItemClick(null, 0, 0);
        Intent location = shadowOf(list).getNextStartedActivity();
        assertEquals(LocationUserActivity.class.getName(), location.getComponent().getClassName());
        // The tapped contact travels as a serializable "OBJ" extra, and its contact_sub_id is the
        // invited account's userid.
        ContactModel contact = (ContactModel) location.getSerializableExtra("OBJ");
        assertEquals("Iqra", contact.contact_name);
        assertEquals(friend.getString("userid"), contact.contact_sub_id);

        list.findViewById(R.id.addContact).performClick();
        assertEquals(ContactAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
