/*
 * Background loader that downloads a JSON page from a URL and turns its "data" array into a
 * ResourceCategories of typed items. When the response has results, it also records the link to
 * the next page. The loader returns null when the response cannot be parsed. Items that fail to
 * parse are dropped one by one, so the rest of the page still loads.
 */
package it.zalvirio.app.primo_livello.elencoPunti;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import it.zalvirio.app.utilities.HTTP_request.HTTP_Request;
import it.zalvirio.app.utilities.resources.category_resources.Events;
import it.zalvirio.app.utilities.resources.category_resources.GeneralContentList;
import it.zalvirio.app.utilities.resources.category_resources.ResourceCategories;
import it.zalvirio.app.utilities.resources.category_resources.Station;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadList  extends AsyncTaskLoader<ResourceCategories> {

    private String TAG = "DownloadList";
    /**
     * Made anew by each load, so running the load again on the same loader does not append.
     */
    private ResourceCategories listaRisultati = new ResourceCategories();
    private String url;

    public DownloadList(Context context, String url){
        super(context);
        this.url = url;
    }

    /**
     * Reads a whole asset into one UTF-8 string, using a buffer sized from available(). It returns
     * null if opening or reading fails.
     */
    public String loadJSONFromAsset(String filename) {
        String json = null;

        try {
            InputStream is = getContext().getAssets().open(filename);

            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Replaces the result holder, GETs the URL and reads "data". A page whose "meta" total is 0 or
     * missing leaves next_url untouched. The URL text picks the item class, with "event" tested
     * before "station". For example, ".../events?page=2" yields Events objects and any other URL
     * yields GeneralContentList.
     */
    @Override
    public ResourceCategories loadInBackground() {
        JSONArray array;
        int i;
        listaRisultati = new ResourceCategories();
        try{
            String contents = HTTP_Request.GET(url,getContext());
            JSONObject json_contents = new JSONObject(contents);
            // A missing "data" key, or a missing "links" object when the total is positive, throws
            // a JSONException here or below. That ends the whole load with null.
            array = json_contents.getJSONArray("data");
            //get the meta result
            if(json_contents.has("meta") && json_contents.getJSONObject("meta").getInt( "total")>0){
                //get next url
                if(!json_contents.getJSONObject("links").isNull("next")){
                    listaRisultati.setNext_url(json_contents.getJSONObject("links").getString("next"));
                }else{
                    listaRisultati.setNext_url(null);
                }
            }
            for(i = 0; i< array.length(); i++){
                try {
                    synchronized (this) {
                        if (url.contains("event")) {
                            listaRisultati.addResourcePlacesEventsServices( new Events(array.getJSONObject(i)));
                        } else if (url.contains("station")) {
                            listaRisultati.addResourcePlacesEventsServices( new Station(array.getJSONObject(i)));
                        }else{
                            listaRisultati.addResourcePlacesEventsServices( new GeneralContentList(array.getJSONObject(i)));
                        }
                    }
                }catch (JSONException e){
                    continue;
                }
            }
        }catch (JSONException e){
            Log.e(TAG, "errore nel download");
            e.printStackTrace();
            return null;
        }
        return listaRisultati;
    }

}
