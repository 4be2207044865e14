/*
 * Binds a list of content items to row views for a list screen. getView reuses recycled rows
 * through a ViewHolder and fills in the category, title, address, description, dates, photo and
 * distance. It also wires a contact button and three tap areas. Taps on a row resolve the
 * adapter's type string to a category through the host's global resources, then pass it to the
 * host's openDetail. They only navigate after setHomePageActivityInteractionListern has been
 * called.
 */
package it.zalvirio.app.primo_livello.elencoPunti;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.utilities.function.ContactAction;
import it.zalvirio.app.utilities.resources.category_resources.Contact;
import it.zalvirio.app.utilities.resources.category_resources.Events;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;

import java.util.ArrayList;

public class ListGeneralAdapter extends BaseAdapter implements ListAdapter{

    private static final String TAG = "ListGeneralAdapter";
    private ArrayList<IGeneralContentList> listaRisultati;
    private Context context;
    private String type;

    //layout
    private LayoutInflater inflater;
    private HomePageActivityInteractionListern homePageActivityInteractionListern;

    /**
     * The context must be an AppCompatActivity, because it is cast to one here and again in
     * requestPermission. The items list is kept by reference, not copied.
     */
    public ListGeneralAdapter(Context context, ArrayList<IGeneralContentList> items, String type){
        this.context = context;
        listaRisultati = items;
        this.type = type;
        inflater = (LayoutInflater)((AppCompatActivity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount(){
        return listaRisultati.size();
    }

    @Override
    public Object getItem(int position){
        return listaRisultati.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot be used to tell rows apart.
     */
    @Override
    public long getItemId(int position){
        return 0;
    }

    /**
     * Swaps the backing list. The list view redraws only after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setItems(ArrayList<IGeneralContentList> items){
        this.listaRisultati = items;
    }

    public void setType(String type){
        this.type = type;
    }


    /**
     * Holds the child views of one row after a single findViewById pass. It is stored as the row's
     * tag so a recycled row skips the lookups.
     */
    private static class ViewHolder {
        //header
        public TextView dateFrom;
        public TextView dateTo;
        public ImageView pin;

        public TextView categoria;
        public TextView nome;

        //middle
        public TextView extract_text;
        public TextView indirizzo;
        public ImageView miniatura;
        public ImageView addressPin;
        public RelativeLayout head_palces;
        public LinearLayout extra_layout_places;
        public LinearLayout dataContainer;


        //bottom
        public TextView distance_text_places;
        public TextView share_content_text;


        public ViewHolder(View view){
            //header
            dataContainer = (LinearLayout) view.findViewById(R.id.dateContainer);
            addressPin= (ImageView) view.findViewById(R.id.pin_indirizzo_places);
            dateTo = (TextView)view.findViewById(R.id.endDate);
            dateFrom = (TextView) view.findViewById(R.id.startDate);
            pin = (ImageView) view.findViewById(R.id.pin_places);
            categoria=(TextView) view.findViewById(R.id.categoria_places);
            nome=(TextView) view.findViewById(R.id.name_places);


            //middle
            extract_text = (TextView) view.findViewById(R.id.extract_text_places);
            indirizzo = (TextView) view.findViewById(R.id.address_places);
            miniatura = (ImageView) view.findViewById(R.id.image_gallery_places);


            //bottom
            distance_text_places = (TextView) view.findViewById(R.id.distance_text_places);
            share_content_text = (TextView) view.findViewById(R.id.share_text_places);

            head_palces = (RelativeLayout) view.findViewById(R.id.head_places);
            extra_layout_places = (LinearLayout) view.findViewById(R.id.extract_layout_places);
        }
    }

    /**
     * Rows are recycled, so each branch below sets visibility both ways, and the click listeners
     * are attached again on every bind. This makes a click act on the item currently shown, not on
     * the one bound earlier.
     */
    @Override
    public View getView(int posizione, View convertView, ViewGroup viewGroup){
        View view;
        ViewHolder holder;
        if(convertView == null){
            view = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        final IGeneralContentList temp = listaRisultati.get(posizione);
        // Resets the thumbnail to full width and two thirds of the screen width in height, for
        // example 1080 px wide gives 720 px.
        getHeightImage(holder.miniatura , temp);

        //header
        if(temp.getSubTitle() != null){
            // Known subtitle keys map to localized category labels. Any other subtitle is shown as
            // written.
            switch(temp.getSubTitle()){
                case "place" : holder.categoria.setText(R.string.places); break;
                case "itinerary" : holder.categoria.setText(R.string.itinerari); break;
                case "guide" : holder.categoria.setText(R.string.guide); break;
                case "destination" : holder.categoria.setText(R.string.destinations); break;
                case "event" : holder.categoria.setText(R.string.events); break;
                case "stay" : holder.categoria.setText(R.string.stay); break;
                case "eat" : holder.categoria.setText(R.string.eat); break;
                case "rent" : holder.categoria.setText(R.string.rent); break;
                case "sportwellness" : holder.categoria.setText(R.string.sportwellness); break;
                default: holder.categoria.setText(temp.getSubTitle()); break;
            }
            holder.categoria.setVisibility(View.VISIBLE);
        }else{
            holder.categoria.setVisibility(View.GONE);
        }

        // The address line uses getUpperPhoto. It is always hidden for the "destination" type, and
        // for other types it is hidden when that value is empty.
        if(type.equals("destination")){
            holder.addressPin.setVisibility(View.GONE);
            holder.indirizzo.setVisibility(View.GONE);
        }else {
            if (temp.getUpperPhoto().equals("")) {
                holder.addressPin.setVisibility(View.GONE);
                holder.indirizzo.setVisibility(View.GONE);
            } else {
                holder.addressPin.setVisibility(View.VISIBLE);
                holder.indirizzo.setVisibility(View.VISIBLE);
                holder.indirizzo.setText(temp.getUpperPhoto());
            }
        }
        holder.nome.setText(temp.getTitle(GlobalClass.getLanguage()));

        //middle
        String text = Html.fromHtml(temp.getDescription(GlobalClass.getLanguage())).toString();
        holder.extract_text.setText(Html.fromHtml(text));

        // The date block is shown whenever an upper description exists. Only Events write into it,
        // prefixing the localized "in agenda" label.
        if(temp.getUpperDescription() == null || temp.getUpperDescription().isEmpty()) {
            holder.dataContainer.setVisibility(View.GONE);
        }else{
            holder.dataContainer.setVisibility(View.VISIBLE);
            if(temp instanceof Events) {
                String inAgenda = context.getResources().getString(R.string.inAgenda)+": ";
                holder.dateFrom.setText(inAgenda+temp.getUpperDescription());
            }
        }

        // When there is no photo URL, any pending Glide load on the recycled view is cleared
        // first. Otherwise that earlier request could finish later and replace the placeholder.
        if(temp.getPhotoUrl() != null && !temp.getPhotoUrl().isEmpty()){
            Glide.with(context).load(Uri.parse(temp.getPhotoUrl())).into(holder.miniatura);
        }else{
            Glide.with(context).clear(holder.miniatura);
            holder.miniatura.setImageResource(R.drawable.placeholder);
        }

        //footer
        holder.distance_text_places.setText(temp.getBottomPhotoLeft());

        // The contact button always shows the "contact" label. The getBottomPhotoRight value only
        // decides whether the button is visible.
        if(temp.getBottomPhotoRight() == null ||temp.getBottomPhotoRight().isEmpty()){
            holder.share_content_text.setVisibility(View.GONE);
        }else{
            holder.share_content_text.setVisibility(View.VISIBLE);
            holder.share_content_text.setText(R.string.contact);
            holder.share_content_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null contact, or a type not listed below, makes the tap do nothing. Both
                    // "telefono" and "telephone" start a call.
                    Contact contact = temp.getContact();
                    if(contact == null){
                        return;
                    }

                    switch (contact.getType()){
                        case "email":
                            ContactAction.email(contact.getValue(), context);
                            break;
                        case "telefono":
                            ContactAction.call(contact.getValue(), context);
                            break;
                        case "telephone":
                            ContactAction.call(contact.getValue(), context);
                            break;

                        case "website":
                            ContactAction.website(contact.getValue(), context);
                            break;
                        case "download":
                            ContactAction.websiteOut(contact.getValue(), context);
                            break;
                    }
                }
            });
        }



        //onclick
        holder.head_palces.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                openItem(temp.getId(), type);
            }
        });
        holder.extra_layout_places.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                openItem(temp.getId(), type);
            }
        });
        holder.miniatura.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                openItem(temp.getId(), type);
            }
        });
        return view;
    }
    /**
     * Asks the hosting activity for one permission. The request code comes back in the activity's
     * permission callback.
     */
    protected void requestPermission(String permission, int requestCode){
        ActivityCompat.requestPermissions(((AppCompatActivity)context), new String[]{permission}, requestCode);
    }

    /**
     * Turns the adapter's type into a category through the host's global resources, then opens the
     * detail. It does nothing while no listener is set.
     */
    private void openItem(String id_place, String tipo){
        Log.d(TAG, tipo+"/"+id_place);
        if(homePageActivityInteractionListern != null)
            openDetail(id_place,homePageActivityInteractionListern.getGlobalResources().getCategory(tipo));
    }

    /**
     * Uses the screen width, not the parent's width, to size the image. It sets LinearLayout
     * parameters on the view.
     */
    private void getHeightImage(View view, IGeneralContentList generalContentList){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        //default 2/3
        double height = metrics.widthPixels * 0.6666666666666666;
        Log.d("ListGeneralAdapetr", "height "+height+"width"+metrics.widthPixels );

        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height));
    }

    /**
     * Must be set for taps on rows to navigate. Until then openItem returns without doing
     * anything.
     */
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern listern){
        homePageActivityInteractionListern = listern;
    }

    /**
     * Reorders the arguments into the interface's category-then-id order.
     */
    private void openDetail(String id_place, String tipo) {
        if(homePageActivityInteractionListern != null){
            homePageActivityInteractionListern.openDetail(tipo,id_place);
        }
    }

}
