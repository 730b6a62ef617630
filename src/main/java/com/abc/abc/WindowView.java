/*
 * A full-width text banner that adds itself, hidden, to the activity's content. The push receiver
 * fills it and makes it visible, and any tap hides it again.
 */
package com.abc.abc;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

/** Shows a received push over the game until a tap. */
public class WindowView extends TextView {

    public WindowView(Activity activity) {
        super(activity);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setVisibility(View.GONE);
        setOnClickListener(v -> setVisibility(View.GONE));
        activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
