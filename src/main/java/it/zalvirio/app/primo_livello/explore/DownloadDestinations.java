/*
 * Builds, on a background thread, a map from province name to its cities using the response from
 * the given URL. loadInBackground fetches the text through HTTP_Request.GET and reads its data
 * array. For each element it builds one City per entry of the cities array and maps the element's
 * province string to that list. It then sleeps GlobalClass.DELAY_DOWNLOAD milliseconds before
 * returning the map. Any request or parse error returns null rather than a partial map.
 * loadJSONFromAsset separately reads an asset file into a UTF-8 string.
 */
package it.zalvirio.app.primo_livello.explore;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.utilities.HTTP_request.HTTP_Request;
import it.zalvirio.app.utilities.resources.category_resources.City;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDestinations extends AsyncTaskLoader<HashMap<String, ArrayList<City>>> {
    private static String TAG = "DownloadDestinations";
    private String url;
    /**
     * This map lives as long as the loader instance, so a later load overwrites provinces with the
     * same name and keeps the ones not returned again.
     */
    private HashMap<String, ArrayList<City>> result = new HashMap<> ();
    public DownloadDestinations(Context context, String url) {
        super(context);
        this.url = url;
    }

    /**
     * Returns null when the asset cannot be opened or read. The buffer is sized from available()
     * and filled by a single read.
     */
    public String loadJSONFromAsset(String jsonFileName) {
        String json = null;
        try {

            InputStream is = getContext().getAssets().open(jsonFileName);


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

    @Override
    public HashMap<String, ArrayList<City>> loadInBackground() {
        try {
            // Any exception here, including a failed request, a body that is not a JSON object, or
            // a missing data, cities or province key, goes to the catch and yields null.
            JSONObject jsonObject = new  JSONObject(HTTP_Request.GET(url, getContext()));

            // The loader itself is locked while the shared result map is filled.
            synchronized (this) {
                JSONArray data = jsonObject.getJSONArray("data");
                JSONArray elemento;
                for (int i = 0; i < data.length(); i++) {
                    elemento = data.getJSONObject(i).getJSONArray("cities");
                    ArrayList<City> citta = new ArrayList<>();

                    for (int j = 0; j < elemento.length(); j++) {
                        JSONObject oggetto = elemento.getJSONObject(j);
                        citta.add(new City(oggetto));
                    }
                    // A duplicate province name keeps only the last list seen. For example, data
                    // [{province:A,cities:[x,y]},{province:B,cities:[]}] maps A to two cities and
                    // B to an empty list.
                    result.put(data.getJSONObject(i).getString("province"), citta);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Errore API" + e.getMessage ());
            e.printStackTrace();
            return null;
        }

        try {
            Log.i (TAG, "Going to sleep" );
            // An interrupted sleep is only logged, and the map built so far is still returned.
            Thread.sleep (GlobalClass.DELAY_DOWNLOAD);
        } catch (InterruptedException e) {
            e.printStackTrace ();
        }

        return result;
    }


}
