/*
 * Loads map points on a background thread: it fetches JSON from url, wraps each element of its
 * "data" array in an Events, and returns them in a ResourceMap. setUrl changes the address that
 * the next load uses.
 */
package it.zalvirio.app.primo_livello.map;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import it.zalvirio.app.utilities.HTTP_request.HTTP_Request;
import it.zalvirio.app.utilities.resources.category_resources.Events;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;
import it.zalvirio.app.utilities.resources.map.ResourceMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPOIMap extends AsyncTaskLoader<ResourceMap> {

    private String url = null;
    /**
     * Replaced at the start of every load, so items from an earlier load never carry over into the
     * next result.
     */
    private ResourceMap listaRisultati = new ResourceMap();

    public DownloadPOIMap(Context context, String url) {
        super(context);
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public ResourceMap loadInBackground() {
        // scarica il JSON e aggiunge ogni elemento dell'array "data" come evento
        listaRisultati = new ResourceMap();
        try {

            // If the response is not valid JSON or lacks "data", the outer catch returns whatever
            // this load has added so far.
            JSONObject mainObject = new JSONObject(HTTP_Request.GET(url, getContext()));

            // Throws when "data" is missing or is not an array, which sends control to the outer
            // catch.
            JSONArray objects = mainObject.getJSONArray("data");
            for (int i = 0; i < objects.length(); i++) {
                // A failure on one element skips only that element. For example, if element 2 of 5
                // fails, the result holds the other four.
                try {
                    synchronized (this) {
                        JSONObject jsonObject = objects.getJSONObject(i);
                        listaRisultati.addResourcePlacesEventsServices(loadPlacesEvents(jsonObject));
                    }
                } catch (JSONException e) {
                    System.out.println("erroreee nel parsing");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: on failure it returns an empty or partly filled map.
        return listaRisultati;
    }

    private IGeneralContentList loadPlacesEvents(JSONObject jsonObject) throws JSONException {
        return new Events(jsonObject);
    }

}
