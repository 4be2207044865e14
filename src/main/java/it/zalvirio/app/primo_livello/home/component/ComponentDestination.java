/*
 * Shows one titled horizontal carousel of home items for a single section type, built entirely
 * inside the constructors. init inflates the layout and wraps each SingleElement, together with
 * the application's category for the type, into an ElementoCustom. It then hands that array to a
 * ComponentDestinationAdapter. Touches on the list or its images tell the owning AroundYouFragment
 * to turn off the home swipe, so the page swipe does not take over horizontal scrolling. The
 * show-all link forwards to a HomePageActivityInteractionListern, which must be supplied through
 * the setter after construction.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.home.AroundYouFragment;
import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

import java.util.ArrayList;

public class ComponentDestination extends LinearLayout {

    ArrayList<SingleElement> data;
    AroundYouFragment homeFragment;
    RecyclerView listElements;


    LinearLayoutManager horizontalLayoutManager;
    TextView showAll;
    TextView titleCat;
    GlobalClass application;
    public String type;
    HomePageActivityInteractionListern homePageActivityInteractionListern;

    public ComponentDestination(Context context) {
        super(context);
    }

    /**
     * Both constructors do the same work. The application is taken from the context's application
     * context, so that object must be a GlobalClass.
     */
    public ComponentDestination(Context context, AroundYouFragment homeFragment, ArrayList<SingleElement> data, String idTemp, String provincia, String type, String tipo, String numtot, String simbolo) {
        super(context);
        application=(GlobalClass)getContext().getApplicationContext();
        this.data=data;
        this.homeFragment=homeFragment;
        this.type=type;
        init();

    }

    public ComponentDestination(Context context, AroundYouFragment homeFragment, ArrayList<SingleElement> data, String type) {
        super(context);
        application=(GlobalClass)getContext().getApplicationContext();
        this.data=data;
        this.homeFragment=homeFragment;
        this.type=type;
        init();

    }


    private void init() {
        inflate(getContext(), R.layout.component_destination, this);
        showAll = (TextView) findViewById(R.id.mostratutti);
        titleCat = (TextView) findViewById(R.id.titleCat); // titolo della categoria
        listElements = (RecyclerView) findViewById(R.id.listPOI);
        horizontalLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false );
        horizontalLayoutManager.setItemPrefetchEnabled(false);
        listElements.setLayoutManager(horizontalLayoutManager);

        // The array has exactly one entry per data item, in the same order, so adapter positions
        // match positions in data.
        ElementoCustom[] data_elem=new ElementoCustom[data.size()];

        for(int i=0;i<data.size();i++){

            ElementoCustom ec=new ElementoCustom(data.get(i),application.getCategory(type));
            data_elem[i]=ec;

        }

        ComponentDestinationAdapter adapter = new ComponentDestinationAdapter(getContext(),
                R.layout.custom_comp_element, data_elem);

        // Image touches inside the adapter reach the fragment through this bridge, in the same way
        // as touches on the list itself.
        adapter.setEnableSwipeHomeListener(new ComponentDestinationAdapter.EnableSwipeHomeListener() {
            @Override
            public void enableSwipeHome(boolean enable) {
                homeFragment.enableSwipeHome(enable);
            }
        });

        // Only the "destination" type makes the show-all link visible here; other types keep the
        // visibility set in the layout. type must be non-null, because equals is called on it.
        if(type.equals("destination")){
            showAll.setVisibility(View.VISIBLE);

        }

        titleCat.setVisibility(VISIBLE); // mostra il titolo della categoria

        titleCat.setText(application.getStringByType(type));

        listElements.setAdapter(adapter);


        // Down and move events switch the home swipe off, while up and cancel leave it unchanged.
        // Returning false in every case lets the RecyclerView still receive the event and scroll.
        listElements.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("DestinationTouch ",String.valueOf(motionEvent.getAction()));

                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        homeFragment.enableSwipeHome(false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        homeFragment.enableSwipeHome(false);
                        return false;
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

        showAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link does nothing until setHomePageActivityInteractionListern has been
                // called. The list URL is the application's temporary URL with the type appended.
                if (homePageActivityInteractionListern!=null){

                    homePageActivityInteractionListern.openListGeneral(application.getTemporaryUrl()+type, type);

                }


            }

        });

    }


    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }
}
