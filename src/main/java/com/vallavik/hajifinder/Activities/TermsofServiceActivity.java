/*
 * Shows the terms of service screen from its layout, sets the toolbar title and makes the
 * toolbar's back arrow act like the system back button.
 */
package com.vallavik.hajifinder.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavik.hajifinder.R;

public class TermsofServiceActivity extends AppCompatActivity {
    LinearLayout AllToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsof_service);


        ImageView arrow = findViewById(R.id.arrow) ;
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the normal back handling, so the arrow behaves exactly like the device back
                // key.
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText("Terms of Service");

    }
}
