/*
 * Binds a fixed array of ElementoCustom entries to RecyclerView cards, each with a cover image, a
 * title, a category line and a line showing either the province or the distance.
 * onCreateViewHolder inflates the card layout and ElementHolder caches its four views;
 * onBindViewHolder fills them from the entry's data, sizes the text to a density-scaled width and
 * makes the image open the entry's detail in HomePage. Entries that are null or carry no data are
 * skipped when binding.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;

public class MyCustomCompAdapter extends RecyclerView.Adapter<MyCustomCompAdapter.ElementHolder> {
    GlobalClass application;

    int layoutResourceId;
    Context context;
    /**
     * getItemCount reads its length, so the array must be non-null; single entries may be null.
     */
    ElementoCustom data[] = null;

    public MyCustomCompAdapter(Context context, int layoutResourceId, ElementoCustom[] data) {
        super();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // The context's application must be a GlobalClass, or this cast throws.
        application = (GlobalClass) context.getApplicationContext();
    }

    @Override
    public ElementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_comp_element, parent, false);

        return new ElementHolder(view);
    }

    @Override
    public void onBindViewHolder(ElementHolder holder, final int position) {
        ElementoCustom elem = data[position];
        // Null entries or entries without data leave the holder untouched.
        if(elem!=null && elem.getData()!=null) {

            // 120 dp converted to pixels; with a density of 2.0 this is 240 px.
            int rowPixel =(int) (120 * ((GlobalClass) context.getApplicationContext()).getDensity());
            // Crops to fill the view, then rounds corners with a 6 px radius.
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(6));
            // Only the empty string selects the placeholder; clearing first stops a pending load
            // for the holder's previous entry from overwriting it.
            if ("".equals(elem.getData().getCover_url())) {
                Glide.with(context).clear(holder.imgIcon);
                holder.imgIcon.setImageResource(R.drawable.placeholder);
                holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else
                Glide.with(context)
                        .load(Uri.parse(elem.getData().getCover_url()))
                        .apply(requestOptions)
                        .into(holder.imgIcon);

            holder.txtTitle.setWidth(rowPixel);
            holder.txtTitle2.setWidth(rowPixel);
            holder.txtTitle3.setWidth(rowPixel);

            holder.txtTitle.setText(elem.getData().getTitle());

            // Category must be non-null; an empty one hides the line.
            String cat=elem.getData().getCategory();
            if(cat.equals(""))
                holder.txtTitle2.setVisibility(View.GONE);
            else {
                holder.txtTitle2.setVisibility(View.VISIBLE);
                holder.txtTitle2.setText(cat);
            }

            // Guides show the province, other items the distance
            String prov;
            // The type must be non-null, and "guide" is matched exactly, case included.
            if(elem.getData().getType().equals("guide"))
                prov = elem.getData().getProv();
            else
                prov = elem.getData().getDist();

            // An empty value hides this line instead of showing blank space.
            if (prov.equals(""))
                holder.txtTitle3.setVisibility(View.GONE);
            else {
                holder.txtTitle3.setVisibility(View.VISIBLE);
                holder.txtTitle3.setText(prov);
            }


            // Set again on each bind, capturing this position's elem; the context must be a
            // HomePage.
            holder.imgIcon.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ((HomePage)context).openDetailFragment(elem.getData().getId(), elem.getCategory());
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return data.length;
    }

    class ElementHolder extends RecyclerView.ViewHolder{

        ImageView imgIcon;
        TextView txtTitle;
        TextView txtTitle2;
        TextView txtTitle3;

        ElementHolder(@NonNull View v) {
            super(v);
            imgIcon = (ImageView)v.findViewById(R.id.imgPOI);
            txtTitle = (TextView)v.findViewById(R.id.titlePOI);
            txtTitle2 = (TextView)v.findViewById(R.id.viaPOI);
            txtTitle3 = (TextView)v.findViewById(R.id.distPOI);

        }
    }
}
