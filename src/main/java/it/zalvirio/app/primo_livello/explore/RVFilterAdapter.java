/*
 * Shows a list of icon-and-text filters in a RecyclerView and tracks a single chosen one. Binding
 * copies each entry's icon, text resource and toggled state onto toggle-aware views. On API 26 and
 * up it also uses the medium font for toggled entries and the regular one otherwise. A tap on an
 * untoggled cell clears every flag in the shared list and sets the tapped one. Every tap redraws
 * all rows and reports the position to the item-selected listener.
 */
package it.zalvirio.app.primo_livello.explore;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.zalvirio.app.R;
import it.zalvirio.app.utilities.toggle.ImageViewToggle;
import it.zalvirio.app.utilities.toggle.TextViewToggle;

import java.util.ArrayList;

public class RVFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter changes the toggled flags on these same objects, so whoever holds this list sees
     * the current selection.
     */
    private ArrayList<ElementIconWithText> items;

    public RVFilterAdapter(ArrayList<ElementIconWithText> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_filter, parent, false);

        return new FilterElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterElementViewHolder viewHolder = (FilterElementViewHolder) holder;
        ElementIconWithText element = items.get(position);
        viewHolder.ivImage.setImageResource(element.getIcon());
        viewHolder.ivImage.setToggle(element.isToggled());
        viewHolder.tvText.setText(context.getResources().getString(element.getText()));
        viewHolder.tvText.setToggle(element.isToggled());
        // Resources.getFont exists only from API 26, so older devices keep the font set by the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface font;
            if (element.isToggled())
                font = context.getResources().getFont(R.font.josefinsans_medium);
            else
                font = context.getResources().getFont(R.font.josefinsans_regular);
            viewHolder.tvText.setTypeface(font);
        }
        // Stored so the click listener, created once per holder, knows which entry the recycled
        // row shows now.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    private class FilterElementViewHolder extends RecyclerView.ViewHolder {
        ImageViewToggle ivImage;
        TextViewToggle tvText;
        int position;

        public FilterElementViewHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = (ImageViewToggle) itemView.findViewById(R.id.ivImage);
            tvText = (TextViewToggle) itemView.findViewById(R.id.tvText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the entry that is already toggled keeps it as it is. Otherwise all
                    // flags are cleared and only the tapped one is set. For example, with entry 2
                    // toggled, tapping 0 clears 2 and sets 0.
                    if(!items.get(position).isToggled()) {
                        for (ElementIconWithText element : items) {
                            element.setToggled(false);
                        }
                        items.get(position).setToggled(true);
                    }
                    // A full refresh is used because both the old and the new row change. The
                    // listener is called even on a repeat tap, and with no null check it must be
                    // set before any click.
                    notifyDataSetChanged();
                    onItemSelectedListern.OnItemSelected(position);
                }
            });
        }
    }

    // Rispondi ad una cella
    public interface OnItemSelectedListern{
        void OnItemSelected(int position);
    }
    private OnItemSelectedListern onItemSelectedListern;
    public void setOnItemSelectedListern (OnItemSelectedListern onItemSelectedListern){
        this.onItemSelectedListern = onItemSelectedListern;
    }
}
