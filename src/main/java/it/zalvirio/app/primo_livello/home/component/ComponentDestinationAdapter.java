/*
 * Binds an array of ElementoCustom items to horizontal cards, each showing a cover image and a
 * title. When a card's image is clicked, the card opens a detail fragment on the hosting HomePage.
 * Touch-downs and moves on the image are reported through an optional EnableSwipeHomeListener, so
 * the owner can suspend its page swipe. The array is given once in the constructor, and its length
 * is the item count.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

public class ComponentDestinationAdapter extends RecyclerView.Adapter<ComponentDestinationAdapter.DestinationVH> {

    Context context;
    int layoutResourceId;
    ElementoCustom data[] = null;
    GlobalClass application;
    private EnableSwipeHomeListener enableSwipeHomeListener=null;

    /**
     * Callback that tells the owner whether the home page swipe should be allowed; this adapter
     * only ever sends false.
     */
    public interface EnableSwipeHomeListener{
        public void enableSwipeHome(boolean enable);
    }

    public ComponentDestinationAdapter(Context context, int layoutResourceId,
                                       ElementoCustom[] data){
        super();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        application=(GlobalClass)context.getApplicationContext();
    }

    /**
     * Sizes a card to 150 by 200 density units using the application's density and adds a right
     * margin. For example, a density of 2 gives 300 by 400 pixels with a 40-pixel margin. The
     * method returns the pixel width, or 0 when the view or the element is null.
     */
    private int setWidthImage(View convertView, SingleElement se) {
        if(convertView != null && se!=null){
            final float scale = ((GlobalClass)context.getApplicationContext()).getDensity();


            int width=(int) (150*scale);
            int height=(int) (200*scale);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width,height);
            params1.setMargins(0,0,(int) scale * 20,0);
            convertView.setLayoutParams(params1);
            return width;
        }else{
            return 0;
        }

    }


    class DestinationVH extends RecyclerView.ViewHolder{

        ImageView imgIcon;
        TextView  txtTitle;


        DestinationVH(View convertView) {
            super(convertView);
            imgIcon = (ImageView)convertView.findViewById(R.id.imgPOI);
            txtTitle = (TextView) convertView.findViewById(R.id.titlePOI);
        }

    }

    @Override
    public DestinationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cards use the custom_comp_destination layout, which must contain imgPOI and titlePOI for
        // the holder lookups.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_comp_destination, parent, false);
        DestinationVH vh = new DestinationVH(v);
        return vh;
    }

    /**
     * Fills a card from data[position]. A null item, or one without data, is skipped, so the
     * recycled card keeps its previous content and listeners.
     */
    @Override
    public void onBindViewHolder(DestinationVH holder, int position) {
        //recupero l'elemento in posizione position
        final ElementoCustom elem = data[position];

        //recupero i dati associati all'elemento
        if(elem != null && elem.getData()!= null) {

            // An empty cover URL shows the local placeholder fitted inside the view; any other
            // value is parsed as a URI and loaded by Glide.
            if ("".equals(elem.getData().getCover_url())) {

                holder.imgIcon.setImageResource(R.drawable.placeholder);
                holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else {
                Glide.with(context).load(Uri.parse(elem.getData().getCover_url())).into(holder.imgIcon);
            }

            holder.txtTitle.setText(elem.getData().getTitle());

            // The click casts the adapter's context to HomePage, so the adapter must be created
            // with that activity as its context.
            holder.imgIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ((HomePage)context).openDetailFragment(elem.getData().getId(), elem.getCategory()); // open detail fragment
                }
            });
            // Returning false leaves the event to the image's normal handling, so the click
            // listener above still fires after the swipe has been disabled.
            holder.imgIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d("DestinationTouch ", " Image:"+motionEvent.getAction());
                    switch(motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if(enableSwipeHomeListener!=null)
                                enableSwipeHomeListener.enableSwipeHome(false);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if(enableSwipeHomeListener!=null)
                                enableSwipeHomeListener.enableSwipeHome(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_CANCEL:

                            break;

                        default:
                            break;

                    }

                    return false;

                }
            });

        }



    }

    @Override
    public int getItemCount() {
        return data.length;
    }


    public void setEnableSwipeHomeListener(EnableSwipeHomeListener enableSwipeHomeListener) {
        this.enableSwipeHomeListener = enableSwipeHomeListener;
    }
}
