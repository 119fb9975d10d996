/*
 * EditText that swaps its typeface for the font_medium.otf asset when inflated from XML, the only
 * constructor it offers. Each instance loads the font file anew.
 */
package com.welbevik.alldocumentviewermanager.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    private void applyCustomFont() {
        Typeface customTypeface = Typeface.createFromAsset(getContext().getAssets(), "font_medium.otf");
        setTypeface(customTypeface);
    }
}
