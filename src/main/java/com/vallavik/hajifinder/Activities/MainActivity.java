/*
 * Home screen that wires four buttons to their screens and starts LocationService once fine
 * location is allowed. onCreate starts the service at once when the permission is already granted.
 * Otherwise it asks for the permission, and onRequestPermissionsResult starts the service when the
 * answer for LOCATION_REQUEST_CODE is a grant.
 */
package com.vallavik.hajifinder.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.R;

/**
 * Home screen: opens the contacts, notifications, account settings and change password screens,
 * and starts LocationService once fine location is granted.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Any value works as long as the request and the result check use the same one.
     */
    private static final int LOCATION_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        // The name comes from the USERNAME preference written at login; without it the title reads
        // "Welcome " alone.
        toolbarTitle.setText("Welcome " + PrefsManager.read(PrefsManager.USERNAME, ""));

        openOnClick(R.id.contactsBtn, ContactListActivity.class);
        openOnClick(R.id.notificationsBtn, NotificationActivity.class);
        openOnClick(R.id.accountSettingBtn, AccountSetting.class);
        openOnClick(R.id.changePasswordBtn, PasswordChangeActivity.class);

        // This runs on each onCreate; starting a service that is already running does not create a
        // second one, it only delivers another start.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationService.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    /**
     * screen is final so the anonymous listener can capture it; each click opens a new instance of
     * that screen.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled, so the length check comes before
        // reading index 0. A denial starts nothing, and the next onCreate asks again.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationService.class));
        }
    }
}
