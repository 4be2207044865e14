/*
 * A text view whose selected state also sets its opacity, so a deselected view is dimmed.
 */
package it.zalvirio.app.utilities.toggle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView con stato selezionato/non selezionato: quello non selezionato e' semitrasparente.
 */
public class TextViewToggle extends AppCompatTextView {

    public TextViewToggle(Context context) {
        super(context);
    }

    public TextViewToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setToggle sets the alpha next to the selected flag, to 1 when selected and 0.6 otherwise,
     * whereas calling setSelected alone would leave the opacity unchanged.
     */
    public void setToggle(boolean toggle) {
        setSelected(toggle);
        setAlpha(toggle ? 1f : 0.6f);
    }
}
