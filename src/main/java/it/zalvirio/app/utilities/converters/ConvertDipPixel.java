/*
 * Converts between dp and pixels with the display density of a static Context, which the
 * constructor must set before either method is called.
 */
package it.zalvirio.app.utilities.converters;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConvertDipPixel {

    private static Context context;
    public ConvertDipPixel(Context context)
    {
        ConvertDipPixel.context = context;
    }

    public static  float convertDpToPixel(float dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At densityDpi 480 the factor is 480 / 160 = 3, so 10 dp gives 30 px; 160 is the baseline
        // density.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static  float convertPixelsToDp(float px){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
