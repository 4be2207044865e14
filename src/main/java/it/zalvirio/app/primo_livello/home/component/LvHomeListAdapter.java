/*
 * Shows content items in a ListView whose row 0 is always a title cell, followed by one row per
 * item, with a loading row in place of items while the backing list is empty. getCount,
 * getPosition and getItem shift indices by one so that adapter positions count the title row while
 * the backing list does not. getView chooses the layout by position; item rows keep a RowVH as the
 * view tag and fill it with the item's image, title, address and start and end dates. Every item
 * row casts its item to Events, and a click casts the context to HomePage to open that event's
 * detail.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.utilities.resources.category_resources.Events;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;
import it.zalvirio.app.utilities.resources.category_resources.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LvHomeListAdapter extends ArrayAdapter<IGeneralContentList> {

    /**
     * Used for colour lookups and, in RowVH's click listener, cast to HomePage, so it must be a
     * HomePage for clicks to work.
     */
    Context context;
    /**
     * Layout inflated for item rows; the title and loading rows use their own fixed layouts.
     */
    private int resourceView;

    public LvHomeListAdapter(@NonNull Context context, int resource, ArrayList<IGeneralContentList> items) {
        super(context, resource, R.id.tvTitleHomeEvent, items);
        this.context = context;
        this.resourceView = resource;
    }


    // Row 0 is the title; an empty list also gets a loading row
    @Override
    public int getCount() {
        // An empty list gives 2 rows (title plus loading); n items give n+1, e.g. 3 events become
        // 4 rows.
        if (super.getCount() == 0){
            return super.getCount()+2;
        }else {
            return super.getCount()+1;
        }
    }

    @Override
    public int getPosition(@Nullable IGeneralContentList item) {
        // Adds one for the title row; an item not found gets -1 from ArrayAdapter, so this returns
        // 0.
        return super.getPosition(item) + 1;
    }

    // Shifted by one because of the title row
    @Override
    public IGeneralContentList getItem(int position) {
        // Position must be at least 1: row 1 maps to backing index 0, row 3 to index 2.
        return super.getItem(position-1);
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;

        if (position == 0){
            // The title row is inflated fresh every time, ignoring convertView, and gets no tag.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_title, parent, false);
        }else if (position == 1 && super.getCount() == 0){

            // Reached only while the backing list is empty, so position 1 never needs an item
            // here.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_more_list, parent, false);

            TextView textView = v.findViewById(R.id.tvLoadingTitle);
            ProgressBar progressBar = v.findViewById(R.id.pbarLoading);

            textView.setTextColor(context.getResources().getColor(R.color.start_color_event));
            progressBar.setIndeterminateTintList(context.getResources().getColorStateList(R.color.start_color_event));
        }else {
            RowVH holder;

            // A recycled title or loading row has no tag, so the null-tag test keeps it from being
            // reused as an item row.
            if (v == null || v.getTag() == null) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(resourceView, parent, false);

                holder = new RowVH(v);
                v.setTag(holder);
            } else {
                holder = (RowVH) v.getTag();
            }

            Events model = (Events) getItem(position);

            // Updated on each bind because the click listener, registered once in RowVH, reads id
            // when clicked and so follows the item now shown.
            holder.id = model.getId();

            if (model.getPhotoUrl() != null && !model.getPhotoUrl().isEmpty()){
                Glide.with(parent.getContext())
                        .load(Uri.parse(model.getPhotoUrl()))
                        .into(holder.ivHomeEvent);
            }else {
                // Clearing first stops a load still pending for the row's previous item from
                // replacing the placeholder.
                Glide.with(parent.getContext()).clear(holder.ivHomeEvent);
                holder.ivHomeEvent.setImageResource(R.drawable.placeholder);
            }
            holder.tvTitleHomeEvent.setText(model.getTitle(GlobalClass.getLanguage()));

            // Both branches set visibility, since a recycled row may still show the pin and
            // address of another event.
            if (model.getLocation() != null){
                if (model.getLocation().getAddress() != null){
                    Location location = model.getLocation();
                    holder.iv_Pin.setVisibility(View.VISIBLE);
                    holder.tvAddress.setVisibility(View.VISIBLE);
                    holder.tvAddress.setText(location.getAddress());
                }else{
                    holder.iv_Pin.setVisibility(View.GONE);
                    holder.tvAddress.setVisibility(View.GONE);
                }
            }else{
                holder.iv_Pin.setVisibility(View.GONE);
                holder.tvAddress.setVisibility(View.GONE);
            }

            try {
                // Dates must be in yyyy-MM-dd form; any parse or other failure in this block goes
                // to the catch below.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(model.getDate_start());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                holder.tvGgDa.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                String month_name = new SimpleDateFormat("MMM").format(cal.getTime());
                // Month abbreviation comes from the default locale, then gets one upper-case first
                // letter and lower-case rest, so "mar" becomes "Mar".
                holder.tvMmDa.setText(month_name.substring(0, 1).toUpperCase() +  month_name.substring(1, month_name.length()).toLowerCase());

                // The end date goes through the same parse and formatting as the start date, with
                // a fresh Calendar.
                date = format.parse(model.getDate_end());
                cal = Calendar.getInstance();
                cal.setTime(date);
                holder.tvGgA.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                month_name = new SimpleDateFormat("MMM").format(cal.getTime());
                holder.tvMmA.setText(month_name.substring(0, 1).toUpperCase() +  month_name.substring(1, month_name.length()).toLowerCase());

                // Single-day events hide the end date
                if (model.getDate_start().equals(model.getDate_end())){
                    holder.tvGgA.setVisibility(View.INVISIBLE);
                    holder.tvMmA.setVisibility(View.INVISIBLE);
                    holder.dateDivider.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvGgA.setVisibility(View.VISIBLE);
                    holder.tvMmA.setVisibility(View.VISIBLE);
                    holder.dateDivider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // An unreadable date shows no date, not the one the recycled row held.
                holder.tvGgDa.setText("");
                holder.tvMmDa.setText("");
                holder.tvGgA.setVisibility(View.INVISIBLE);
                holder.tvMmA.setVisibility(View.INVISIBLE);
                holder.dateDivider.setVisibility(View.INVISIBLE);
            }


        }

        return v;
    }

    /**
     * Caches the item row's view lookups; one instance lives as the tag of each item row view.
     */
    private class RowVH{
        private static final String TAG = "RowVH";
        ImageView ivHomeEvent;
        ImageView iv_Pin;
        TextView tvTitleHomeEvent;
        TextView tvAddress;
        TextView tvGgDa;
        TextView tvMmDa;
        TextView tvGgA;
        TextView tvMmA;
        View dateDivider;
        String id;

        public RowVH(View v) {
            ivHomeEvent = v.findViewById(R.id.ivHomeEvent);
            iv_Pin = v.findViewById(R.id.iv_pin);
            tvTitleHomeEvent = v.findViewById(R.id.tvTitleHomeEvent);
            tvAddress = v.findViewById(R.id.tvAddress);
            tvGgDa = v.findViewById(R.id.tvGgDa);
            tvMmDa = v.findViewById(R.id.tvMmDa);
            tvGgA = v.findViewById(R.id.tvGgA);
            tvMmA = v.findViewById(R.id.tvMmA);
            dateDivider = v.findViewById(R.id.dateDivider);

            // Registered once per row view; the id field it reads is rewritten on every bind.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "click");
                    ((HomePage) context).openDetailFragment(id, "event");
                }
            });
        }
    }

    private class TitleVH{
        private static final String TAG = "TitleVH";
        TextView tvTitle;

        public TitleVH(View v) {
            tvTitle = tvTitle;
        }
    }


}
