// Stand-in for the maker's view library: its rounded image view is com.makeramen's, written from this app's callers.
package com.brabevel.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
