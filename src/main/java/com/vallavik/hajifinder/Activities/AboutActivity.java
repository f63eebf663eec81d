/*
 * Fills the toolbar with the title "About" and makes its arrow act as the back key over a static
 * layout; there is no state and no network work.
 */
package com.vallavik.hajifinder.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavik.hajifinder.R;

/**
 * Static about screen, wired like TermsofServiceActivity: the toolbar title and back arrow.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ImageView arrow = findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back handling finishes this screen, so the arrow returns to
                // whichever screen opened it.
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText("About");
    }
}
