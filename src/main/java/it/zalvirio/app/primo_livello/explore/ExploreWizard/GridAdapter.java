/*
 * Backs a GridView of icon-and-label toggle buttons with a list it shares with the caller, so
 * toggling changes the caller's own elements. Each click first reports the position to the
 * listener. It then makes the clicked element the only toggled one and redraws the grid from the
 * toggled flags.
 */
package it.zalvirio.app.primo_livello.explore.ExploreWizard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.explore.ElementIconWithText;
import it.zalvirio.app.utilities.toggle.ImageViewToggle;
import it.zalvirio.app.utilities.toggle.TextViewToggle;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private static final String TAG = "GridAdapter";

    private Context context;
    /**
     * The same list instance the caller passed. Toggle state lives in its elements, not in the
     * views.
     */
    private ArrayList<ElementIconWithText> resource;

    private OnElementClickListern onElementClickListern;

    public interface OnElementClickListern{
        void OnElementClick(int position);
    }

    public GridAdapter(Context context, ArrayList<ElementIconWithText> resource) {
        this.context = context;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return resource.size();
    }

    @Override
    public Object getItem(int position) {
        return resource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so positions are the only identity in use.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        RowVH rowVH;
        View row = convertView;

        // Inflates a row and caches a holder only when no row is recycled. A recycled row reuses
        // the holder stored in its tag.
        if(row == null){

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = inflater.inflate(R.layout.category_toggle_button, parent, false);
            rowVH = new RowVH(row);

            row.setTag(rowVH);
        }else{
            rowVH = (RowVH) row.getTag();
        }

        final ElementIconWithText tempItem = (ElementIconWithText) getItem(position);

        // All visuals are rebound on each call, because a recycled row may still show another
        // element's state.
        rowVH.icon.setImageResource(tempItem.getIcon());
        rowVH.icon.setToggle(tempItem.isToggled());

        rowVH.text.setText(parent.getContext().getResources().getString(tempItem.getText()));
        rowVH.text.setToggle(tempItem.isToggled());

        // Resources.getFont needs API 26, so older devices keep the layout's font. Toggled items
        // get the medium weight and the others the regular one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Typeface typeface = tempItem.isToggled() ?
                    parent.getContext().getResources().getFont(R.font.josefinsans_medium):
                    parent.getContext().getResources().getFont(R.font.josefinsans_regular);
            rowVH.text.setTypeface(typeface);
        }

        // The click listener is reattached on each bind so that a recycled row reports its current
        // position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before the toggle state changes and without a null check, so a listener
                // must be set. It also fires when the element is already toggled, and that element
                // then keeps its state.
                onElementClickListern.OnElementClick(position);
                // single selection: only the clicked element stays toggled
                if (!tempItem.isToggled()) {
                    for (ElementIconWithText elem : resource) {
                        elem.setToggled(false);
                    }
                    tempItem.setToggled(true);
                }

                // Redraws every row so that the previously toggled element switches back visually.
                notifyDataSetChanged();
            }

        });

        return  row;
    }

    public void setOnElementClickListern(OnElementClickListern onElementClickListern) {
        this.onElementClickListern = onElementClickListern;
    }

    /**
     * Holds the two views looked up once per inflated row.
     */
    private class RowVH{
        ImageViewToggle icon;
        TextViewToggle text;

        public RowVH(View layout) {
            icon = layout.findViewById(R.id.ivImage);
            text = layout.findViewById(R.id.tvText);
        }
    }
}
