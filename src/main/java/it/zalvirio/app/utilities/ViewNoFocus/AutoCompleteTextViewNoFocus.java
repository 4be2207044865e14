/*
 * An AutoCompleteTextView that drops focus on the back key and filters suggestions at any text
 * length.
 */
package it.zalvirio.app.utilities.ViewNoFocus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewNoFocus extends AutoCompleteTextView {

    public AutoCompleteTextViewNoFocus(Context context) {
        super(context);
    }

    public AutoCompleteTextViewNoFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewNoFocus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoCompleteTextViewNoFocus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.d("TESTTEST", event.getCharacters()+" "+keyCode);
        // Focus is cleared before the input method handles the key; the parent call below still
        // lets back act as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Returning true counts any text, even empty, as enough to filter, so the view's threshold is
     * ignored.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
