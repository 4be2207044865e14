/*
 * A ScrollView subclass that only passes its two constructors, the plain one and the one used for
 * layout inflation, to the superclass.
 */
package it.zalvirio.app.utilities.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView della home (scroll_card_place).
 */
public class ScrollViewWithEnable extends ScrollView {

    public ScrollViewWithEnable(Context context) {
        super(context);
    }

    public ScrollViewWithEnable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
