/*
 * TextView inflated from XML that sets its typeface to the font_bold.otf asset at construction,
 * loading the file once per instance.
 */
package com.welbevik.alldocumentviewermanager.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        applyBoldFont();
    }

    private void applyBoldFont() {
        Typeface customTypeface = Typeface.createFromAsset(getContext().getAssets(), "font_bold.otf");
        setTypeface(customTypeface);
    }
}
