// Stand-in for the SearchableSpinner library (not served here): a plain Spinner without the
// search dialog; the title given to setTitle is kept as the spinner's prompt.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the title as the prompt, readable through getPrompt(). */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
