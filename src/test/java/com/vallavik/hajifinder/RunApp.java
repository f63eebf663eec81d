/*
 * Resolves the launcher activity from the package manager's launch intent, builds it with that
 * intent under Robolectric, and then walks its content view depth-first, printing one line per
 * visible leaf. All lines share the indent passed to print, so the output is a flat list rather
 * than a tree.
 */
package com.vallavik.hajifinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on this machine (README, "Run"): the backend stand-in, then the launcher screen
 * under Robolectric, printing what the screen shows. Run by name: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the launcher class; asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        TestBackend.waitUntil(() -> true);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.findViewById(android.R.id.content), "  ");
    }

    /**
     * Hidden views are skipped together with their whole subtree. TextView subclasses, including
     * EditText and Button, print their text; groups recurse into their children with the same
     * indent; any other view prints only its class name.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            // An empty field falls back to its hint in parentheses; for example, an empty EditText
            // with hint "Email" prints "EditText: (Email)".
            String shown = text.isEmpty() && textView.getHint() != null ? "(" + textView.getHint() + ")" : text;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        } else {
            System.out.println(indent + view.getClass().getSimpleName());
        }
    }
}
