/*
 * Covers the account settings menu and EditProfileActivity against TestBackend, for a user named
 * "Farah" who is logged in before every test. The tests drive the timezone spinner, date picker,
 * gender and phone fields and then save; they add a verified second email through a dialog; they
 * run the crop library's screen to pick and upload a photo; and they start the profile screen with
 * no network. Results are checked through started intents, toasts and the values PrefsManager
 * holds after the asynchronous saves.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.vallavik.hajifinder.Activities.AboutActivity;
import com.vallavik.hajifinder.Activities.AccountSetting;
import com.vallavik.hajifinder.Activities.EditProfileActivity;
import com.vallavik.hajifinder.Activities.MainActivity;
import com.vallavik.hajifinder.Activities.TermsofServiceActivity;
import com.vallavik.hajifinder.Pref.PrefsManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.loggedInUser("Farah");
    }

    @Test
    public void accountSettingEntriesOpenTheirScreensAndShareSendsTheAppLink() {
        AccountSetting settings = Robolectric.buildActivity(AccountSetting.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        // The two arrays are parallel: tapping entries[i] must start screens[i], and each check
        // takes the next started intent in order.
        int[] entries = {R.id.accountLL, R.id.aboutLL, R.id.termsLL};
        Class<?>[] screens = {EditProfileActivity.class, AboutActivity.class, TermsofServiceActivity.class};
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.shareLL).performClick();
        // Sharing is checked as a plain-text ACTION_SEND whose text is the store page link.
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.vallavik.hajifinder", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editProfileSelectsTheSavedZonePicksTheDateAndSavesThenReloads() throws Exception {
        // The saved zone is written before launch, so the screen should preselect it once the full
        // list arrives.
        PrefsManager.write("profile_timezone", "Asia/Karachi (+05:00)");
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Spinner zones = profile.findViewById(R.id.searchtimeZone);
        // A count above 1 means the full zone list has loaded; offline, the spinner holds only the
        // saved entry, as the last test shows.
        TestBackend.waitUntil(() -> zones.getCount() > 1);
        assertEquals("Asia/Karachi (+05:00)", zones.getSelectedItem());

        EditText dob = profile.findViewById(R.id.dobProfile);
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 0, 5) is 5 January and must appear as
        // "1990-01-05".
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> dob.getText().toString().equals("1990-01-05"));

        EditText phone = profile.findViewById(R.id.mobileNumberET);
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        phone.setText("03001234567");
        ((EditText) profile.findViewById(R.id.fullnameProfile)).setText("Farah K");
        profile.findViewById(R.id.female).performClick();
        View save = profile.findViewById(R.id.saveBtnProfile);
        // The save button must be visible after these edits before it is clicked.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        TestBackend.waitUntil(() -> profile.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The preferences change only after the server replies, which can be after the screen has
        // finished, so the test waits on the phone value and then reads the other keys directly.
        TestBackend.waitUntil(() -> "03001234567".equals(PrefsManager.read("profile_phone", "")));
        assertEquals("Farah K", PrefsManager.read("Username", ""));
        assertEquals("1990-01-05", PrefsManager.read("profile_dob", ""));
        // The female option is stored as "2".
        assertEquals("2", PrefsManager.read("profile_gender", ""));
        assertEquals("Asia/Karachi (+05:00)", PrefsManager.read("profile_timezone", ""));
    }

    @Test
    public void secondEmailIsAddedWithTheCodeSentToIt() throws Exception {
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.addEmailBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String second = TestBackend.newAddress();
        ((EditText) dialog.findViewById(R.id.SecondEmailTv)).setText(second);
        dialog.findViewById(R.id.verifyBtn).performClick();
        // Verify sends a code to the second address and reveals the code entry layout; the code is
        // then read from the backend outbox.
        TestBackend.waitUntil(() -> dialog.findViewById(R.id.verifyProviderLayout).getVisibility() == View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.verficationEt)).setText(TestBackend.outbox(second));
        dialog.findViewById(R.id.saveBtn).performClick();
        TestBackend.waitUntil(() -> !dialog.isShowing());
        assertEquals("Email/number verified and added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoPickedInAGalleryIsCopiedByTheCropScreenAndUploaded() throws Exception {
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.imageProfile).performClick();
        // Tapping the photo starts the crop library's activity for a result, and that screen in
        // turn asks for an image with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(cropScreen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        // A real PNG from the module's resources is used, so the uploaded copy can be compared
        // byte for byte; the path is relative to the module root.
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/default_icon.png").toPath());
        Uri picked = Uri.parse("content://com.example.gallery/images/42");
        // Opening the picked uri through the content resolver yields these bytes, so the crop
        // screen can read the chosen image.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        // Robolectric does not pass results between activities, so the gallery result is delivered
        // to the crop screen by hand; it finishes at once without any crop interaction.
        shadowOf(cropScreen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(cropScreen.isFinishing());
        // The crop screen's result code and intent are forwarded to the profile screen in the same
        // way, which starts the upload.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        TestBackend.waitUntil(() -> !PrefsManager.read("profile_photo_path", "").isEmpty());
        // The stored photo path is a URL served by the backend; downloading it must return the
        // original bytes unchanged.
        HttpURLConnection served = (HttpURLConnection) new URL(PrefsManager.read("profile_photo_path", "")).openConnection();
        assertArrayEquals(bytes, TestBackend.readBytes(served));
    }

    @Test
    public void offlineTheSpinnerHoldsOnlyTheSavedZoneAndAWarningShows() {
        PrefsManager.write("profile_timezone", "Asia/Karachi (+05:00)");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection before the screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Spinner zones = profile.findViewById(R.id.searchtimeZone);
        // Offline, the spinner holds only the saved zone, still selected, and the screen warns
        // with a toast but stays open.
        assertEquals(1, zones.getCount());
        assertEquals("Asia/Karachi (+05:00)", zones.getSelectedItem());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }
}
