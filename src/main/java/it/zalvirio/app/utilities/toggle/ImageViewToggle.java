package it.zalvirio.app.utilities.toggle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView con stato selezionato/non selezionato: quello non selezionato e' semitrasparente.
 * Lo stato resta anche cambiando immagine.
 */
public class ImageViewToggle extends AppCompatImageView {

    public ImageViewToggle(Context context) {
        super(context);
    }

    public ImageViewToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggle(boolean toggle) {
        setSelected(toggle);
        setAlpha(toggle ? 1f : 0.4f);
    }
}
