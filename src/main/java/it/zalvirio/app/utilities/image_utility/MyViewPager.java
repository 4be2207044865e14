/*
 * A ViewPager subclass that adds no behaviour; its two constructors let it be built in code or
 * inflated from XML.
 */
package it.zalvirio.app.utilities.image_utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager della gallery nell'header del dettaglio (header_detail).
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
