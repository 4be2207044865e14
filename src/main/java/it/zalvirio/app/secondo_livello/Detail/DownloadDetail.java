/*
 * An AsyncTaskLoader that turns a detail URL into an IGeneralDetail. URLs containing "-1" read a
 * bundled JSON asset chosen by the "destination" or "event" substring, and all other URLs go
 * through an HTTP GET. The "data" object of the response is then parsed into an Event, Destination
 * or GeneralDetail, again by URL substring. JSON errors produce null, and before returning, the
 * thread sleeps for GlobalClass.DELAY_DOWNLOAD.
 */
package it.zalvirio.app.secondo_livello.Detail;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.utilities.HTTP_request.HTTP_Request;
import it.zalvirio.app.utilities.resources.category_resources.Destination;
import it.zalvirio.app.utilities.resources.category_resources.Event;
import it.zalvirio.app.utilities.resources.category_resources.GeneralDetail;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralDetail;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDetail extends AsyncTaskLoader<IGeneralDetail> {

    private static String TAG = "DownloadDetail";
    private String url;
    private IGeneralDetail result = null;

    //TODO: add some sort of specifier

    public DownloadDetail(Context context, String url) {
        super(context);
        this.url = url;

    }

    /**
     * Reads the whole asset into one buffer and decodes it as UTF-8. It returns null if opening or
     * reading throws an IOException.
     */
    public String loadJSONFromAsset(String nomeFile) {
        String json = null;
        try {

            InputStream is = getContext().getAssets().open(nomeFile);

            // The buffer size comes from available(), which is taken here as the full length of
            // the asset.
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
    public IGeneralDetail loadInBackground() {
        try{
            //TODO: qui possiamo mettere tutte le robe per estrarre i dati dalla cache


            //TODO: RIMOVERE QUESTO IF MEGA BRUTTO
            JSONObject response = null;
            // A URL containing "-1", for example base + "event/-1", is served from local mock
            // files without a network call.
            if(url.contains("-1")) {
                if (url.contains("destination")) {
                    response = new JSONObject(loadJSONFromAsset("MockDestination.json"));
                } else if (url.contains("event")) {
                    response = new JSONObject(loadJSONFromAsset("MockEvent.json"));
                }
                else response = new JSONObject(loadJSONFromAsset("MockOthers.json"));
            }
            else {
                response = new JSONObject(HTTP_Request.GET(this.url, this.getContext()));
            }

            try {
                synchronized (this) {
                    // "event" is tested before "destination" here, while the asset choice above
                    // tests "destination" first, so a URL containing both picks different branches
                    // in the two places.
                    if (url.contains("event"))
                        result = new Event(response.getJSONObject("data"));
                    else if (url.contains("destination"))
                        result = new Destination(response.getJSONObject("data"));
                    else result = new GeneralDetail(response.getJSONObject("data"));

                }

            } catch (JSONException e) {
                Log.e(TAG, "Errore nel parsing dei risultati" + e.getMessage());
                // A response without a usable "data" object yields null, which the fragment shows
                // as an error.
                return null;
            }

            } catch (JSONException e) {
                Log.e(TAG, "Errore API" +e.getMessage());
                e.printStackTrace();
                // This also catches JSON errors from building the response object, including
                // malformed HTTP or asset text.
                return null;
            }

        try {
            Log.i(TAG, "Going to sleep");
            // The result is already built, so the sleep only delays delivery; an interruption is
            // logged and the result is still returned.
            Thread.sleep(GlobalClass.DELAY_DOWNLOAD);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

            
        return result;
    }
}
