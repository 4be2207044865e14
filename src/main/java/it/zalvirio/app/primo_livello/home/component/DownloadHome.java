/*
 * Loads the home page content in the background. It fetches JSON from the given URL, reads the
 * "data" object and turns its "banners" and "sections" arrays into model objects stored on one
 * ResourceHome. loadInBackground parses banners through loadBanner and loadbanners, and sections
 * through loadSections, loadSection and loadElement for each section's items. A JSONException in
 * the top-level parse makes the load return null. A failure inside a single element only drops
 * that element or leaves its province unset. After a successful parse, the thread waits
 * GlobalClass.DELAY_DOWNLOAD before returning.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.utilities.HTTP_request.HTTP_Request;
import it.zalvirio.app.utilities.resources.ReaderSecureJson;
import it.zalvirio.app.utilities.resources.home_resources.BannerAttch;
import it.zalvirio.app.utilities.resources.home_resources.Menu;
import it.zalvirio.app.utilities.resources.home_resources.ResourceHome;
import it.zalvirio.app.utilities.resources.home_resources.Sections;
import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHome extends AsyncTaskLoader<ResourceHome> {

    private static String TAG="DownloadHome";
    /**
     * Created once in the constructor and filled in place by every load, so repeated loads return
     * the same object. Each load replaces only the lists whose keys are present in the response.
     */
    private ResourceHome result;
    private String url;

    Context context;


    public DownloadHome(Context context, String url) {
        super(context);
        this.context=context;
        result=new ResourceHome();
        this.url=url;
        Log.d(TAG, "costruttore");
    }


    /**
     * Reads a whole asset file as UTF-8 text, sizing the buffer from available() and reading it in
     * a single call. Returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset(String file){
        String json = null;
        try {
            InputStream is = getContext().getAssets().open(file);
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
    public ResourceHome loadInBackground() {
        Log.d(TAG,"loadinBackground");

        try {

            // A response without a "data" object, or text that is not JSON, throws JSONException
            // and ends in the null return below.
            JSONObject json=new JSONObject(HTTP_Request.GET(url, context)).getJSONObject("data");

            // Banners and sections are written while holding this loader's own lock; a missing key
            // leaves that part of result unchanged.
            synchronized (this) {

                if(json.has("banners"))
                    result.setBanners(loadBanner(json.getJSONArray("banners")));
                if(json.has("sections"))
                    result.setSections(loadSections(json.getJSONArray("sections")));





            }

        } catch (JSONException e) {
            Log.e(TAG, "errore nel download");
            e.printStackTrace();
            return null;
        }
        Log.d(TAG, "return: "+result.toString());
        try {
            Log.i(TAG, "Going to sleep");
            // The pause runs only after a successful parse. An interruption is logged and does not
            // stop result from being returned.
            Thread.sleep(GlobalClass.DELAY_DOWNLOAD);

        } catch (InterruptedException e) {
            Log.e(TAG, "errore nel delay");
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Each array entry must be an object, or getJSONObject throws. Its titolo, icon, type, link
     * and system strings become one Menu.
     */
    private ArrayList<Menu> loadMenu(JSONArray json) throws JSONException {

        Log.d(TAG, "load menu");
        ArrayList<Menu> response=new ArrayList<>();

        for(int i=0;i<json.length();i++){

            JSONObject obj=json.getJSONObject(i);
            String titolo=ReaderSecureJson.getStringValue(obj,"titolo");
            String icon=ReaderSecureJson.getStringValue(obj,"icon");
            String type=ReaderSecureJson.getStringValue(obj,"type");
            String link=ReaderSecureJson.getStringValue(obj,"link");
            String system=ReaderSecureJson.getStringValue(obj,"system");
            response.add(new Menu(titolo,icon,type,link,system));
        }

        return response;
    }

    /**
     * Each section keeps its "type" string. Its elements are set only when a "list" array exists,
     * so sections without one are still added, with whatever elements Sections starts with.
     */
    private ArrayList<Sections> loadSections(JSONArray json) throws JSONException {


        Log.d(TAG, "load section");
        ArrayList<Sections> sections=new ArrayList<>();

        for(int i=0;i<json.length();i++){
            Log.d(TAG, "section: "+i+" "+json.getJSONObject(i).toString());
            JSONObject section=json.getJSONObject(i);
            String type_section=ReaderSecureJson.getStringValue(section,"type");
            Sections s= new Sections(type_section);


            if(section.has("list")){
                JSONArray list=section.getJSONArray("list");
                ArrayList<SingleElement> singleElements=loadSection(list);
                s.setElements(singleElements);
            }
            sections.add(s);
        }

        return sections;
    }

    /**
     * Entries for which loadElement returns null, because building them failed, are left out, so
     * the result can be shorter than the array.
     */
    private ArrayList<SingleElement> loadSection(JSONArray json) throws JSONException {

        ArrayList<SingleElement> response=new ArrayList<>();

        for(int i=0;i<json.length();i++){


            JSONObject element=json.getJSONObject(i);

            SingleElement se=loadElement(element);
            if(se!=null){
                response.add(loadElement(element));
            }

        }

        return response;
    }

    private SingleElement loadElement(JSONObject element) {

        SingleElement se = null;

        JSONObject cover = null;

        try {
            // getJSONObject throws when "cover" is absent or is not an object. cover then stays
            // null and is passed as-is to ReaderSecureJson for the URL.
            cover = element.getJSONObject("cover");
        } catch (JSONException e) {
            // elements without a cover are still loaded
        }

        try {
            // Items whose "text" object has an "excerpt" use the constructor that also takes that
            // excerpt, and all others use the shorter one. Both fix the unit to "Km", pass 1 and
            // turn the numeric distance into a string.
            if(element.has("text") && element.getJSONObject("text").has("excerpt")) {

                    se=new SingleElement(
                            ReaderSecureJson.getStringValue(element, "id"),
                            ReaderSecureJson.getStringValue(element, "title"),
                            ReaderSecureJson.getStringValue(element, "type"),
                            ReaderSecureJson.getStringValue(element, "category"),
                            String.valueOf(ReaderSecureJson.getNumberValue(element, "distance")),
                            ReaderSecureJson.getStringValue(cover, "url"),
                            "Km",
                            1,
                            ReaderSecureJson.getStringValue(element, "elapsed_time"),
                            ReaderSecureJson.getStringValue(element.getJSONObject("text"), "excerpt")
                  );



            }else {
                se = new SingleElement(
                        ReaderSecureJson.getStringValue(element, "id"),
                        ReaderSecureJson.getStringValue(element, "title"),
                        ReaderSecureJson.getStringValue(element, "type"),
                        ReaderSecureJson.getStringValue(element, "category"),
                        String.valueOf(ReaderSecureJson.getNumberValue(element, "distance")),
                        ReaderSecureJson.getStringValue(cover, "url"),
                        "Km",
                        1,
                        ReaderSecureJson.getStringValue(element, "elapsed_time")
                );
            }

            if(element.has("province"))
                se.setProv(ReaderSecureJson.getStringValue(element,"province"));

        }catch (Exception ex){
            // Any failure while building is only logged. se stays null if construction failed, or
            // keeps the built element if only the province step failed.
            Log.e(TAG, ex.getMessage());

        }

        return se;

    }

    private ArrayList<BannerAttch> loadBanner(JSONArray json) throws JSONException {

        Log.d(TAG, "load banner");
        ArrayList<BannerAttch> response=new ArrayList<>();

        for(int i=0;i<json.length();i++){

            JSONObject obj=json.getJSONObject(i);
            BannerAttch b=loadbanners(obj);
            response.add(b);
        }

        return response;
    }

    private BannerAttch loadbanners(JSONObject obj) throws JSONException {

        // Missing fields fall back to defaults: empty strings for image, type and title, -1 for
        // id, and 0 for width and height.
        String image = obj.optString("image");
        int id = obj.optInt("id", -1);
        String type = obj.optString("type");
        int width = obj.optInt("width");
        int height = obj.optInt("height");
        String title = obj.optString("title");

        BannerAttch b=new BannerAttch(id, title, image, type, width, height);
        return b;
    }


}
