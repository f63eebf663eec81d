/*
 * Runs the Terms of Service and About screens under Robolectric. For each screen it checks that
 * the toolbar shows the expected title and that clicking the arrow view makes the screen finish.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.vallavik.hajifinder.Activities.AboutActivity;
import com.vallavik.hajifinder.Activities.TermsofServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

    @Test
    public void termsAndAboutShowTheirTitlesAndTheArrowGoesBack() {
        assertScreen(TermsofServiceActivity.class, "Terms of Service");
        assertScreen(AboutActivity.class, "About");
    }

    private static void assertScreen(Class<? extends Activity> screen, String title) {
        // setup() takes the screen through its create, start and resume steps, so its views exist
        // before they are looked up.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        activity.findViewById(R.id.arrow).performClick();
        assertTrue(activity.isFinishing());
    }
}
