/*
 * TextView inflated from XML that sets its typeface to the font_medium.otf asset at construction,
 * the same face MyEditText uses.
 */
package com.welbevik.alldocumentviewermanager.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView2 extends TextView {
    public MyTextView2(Context context, AttributeSet attrs) {

        super(context, attrs);
        applyMediumFont();
    }

    private void applyMediumFont() {
        Typeface customTypeface = Typeface.createFromAsset(getContext().getAssets(), "font_medium.otf");
        setTypeface(customTypeface);
    }
}
