/*
 * Holds one news item read from a JSON object, and lets it move between Android components as a
 * Parcel. The JSON constructor reads top-level fields and the nested location, category,
 * images.cover and text objects through ReaderSecureJson. It derives ratio from the cover's width
 * and height with the private getRatio. writeToParcel and the Parcel constructor, reached through
 * CREATOR, move all seventeen fields in one fixed order. The public getStringValue and
 * getNumberValue apply type-checked reads to any JSONObject, while the constructor uses the
 * ReaderSecureJson versions.
 */
package it.zalvirio.app.utilities.resources.news_resources;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONException;
import org.json.JSONObject;

public class DataNews implements Parcelable {

    private int id = 0;
    private String title;
    private String type;
    private String shareLink;
    private double lat = 0.0;
    private double lng = 0.0;
    private String locFullAddress;
    private String category;
    private String catImage;
    private String catPin;
    private String image;
    /**
     * Starts at 1, but the JSON constructor overwrites it with getRatio's result, which is 0.0
     * when the width or height is zero.
     */
    private double ratio = 1;
    private String coverLabel;
    private String coverLicence;
    private String text;
    private String licence;
    private String website;

    //costruttori
    public DataNews() {

    }

    /**
     * Field reads must follow the exact order used in writeToParcel, or every later value is
     * misread.
     */
    public DataNews(Parcel in) {
        //leggo i dati dal parcel
        id = in.readInt();
        title = in.readString();
        type = in.readString();
        shareLink = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        locFullAddress = in.readString();
        category = in.readString();
        catImage = in.readString();
        catPin = in.readString();
        image = in.readString();
        ratio = in.readDouble();
        coverLabel = in.readString();
        coverLicence = in.readString();
        text = in.readString();
        licence = in.readString();
        website = in.readString();
    }

    public DataNews(JSONObject obj) {
        // A single try covers every read, so the first JSONException skips all the assignments
        // after it. The object is still built, with those fields left null or at their defaults.
        try {
            // getInt throws JSONException when "id" is absent or not numeric, so nothing else gets
            // read.
            id = obj.getInt("id");
            title = ReaderSecureJson.getStringValue(obj, "title");
            type = ReaderSecureJson.getStringValue(obj, "type");
            shareLink = ReaderSecureJson.getStringValue(obj, "share_link");
            // getJSONObject throws if "location" is missing, which leaves lat and every later
            // field unset. The same holds for "category", "images", "cover" and "text" further
            // down.
            lat = ReaderSecureJson.getNumberValue(obj.getJSONObject("location"), "latitude");
            lng = ReaderSecureJson.getNumberValue(obj.getJSONObject("location"), "longitude");
            locFullAddress = ReaderSecureJson.getStringValue(obj.getJSONObject("location"), "full_address");
            category = ReaderSecureJson.getStringValue(obj.getJSONObject("category"), "name");
            catImage = ReaderSecureJson.getStringValue(obj.getJSONObject("category"), "image");
            catPin = ReaderSecureJson.getStringValue(obj.getJSONObject("category"), "pin");
            image = ReaderSecureJson.getStringValue(obj.getJSONObject("images").getJSONObject("cover"),"url");
            // Width and height go through getRatio as height divided by width: a cover of 800 by
            // 600 gives 0.75.
            ratio = getRatio(ReaderSecureJson.getNumberValue(obj.getJSONObject("images").getJSONObject("cover"),"width"), ReaderSecureJson.getNumberValue(obj.getJSONObject("images").getJSONObject("cover"),"height"));
            coverLabel = ReaderSecureJson.getStringValue(obj.getJSONObject("images").getJSONObject("cover"),"label");
            coverLicence = ReaderSecureJson.getStringValue(obj.getJSONObject("images").getJSONObject("cover"),"licence");
            text = ReaderSecureJson.getStringValue(obj.getJSONObject("text"),"text");
            licence = ReaderSecureJson.getStringValue(obj.getJSONObject("text"),"licence");
            website = ReaderSecureJson.getStringValue(obj,"website");
        } catch (JSONException e) {
            // The exception is only logged, so callers get a partly filled object and no error
            // signal.
            Log.e("DataNews","error JSONException");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //scrivo i campi nel parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes all seventeen fields in the order the Parcel constructor reads them back.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(shareLink);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(locFullAddress);
        dest.writeString(category);
        dest.writeString(catImage);
        dest.writeString(catPin);
        dest.writeString(image);
        dest.writeDouble(ratio);
        dest.writeString(coverLabel);
        dest.writeString(coverLicence);
        dest.writeString(text);
        dest.writeString(licence);
        dest.writeString(website);
    }


    public static final Parcelable.Creator<DataNews> CREATOR = new Parcelable.Creator<DataNews>() {
        @Override
        public DataNews createFromParcel(Parcel in) {
            return new DataNews(in);
        }

        @Override
        public DataNews[] newArray(int size) {
            return new DataNews[size];
        }
    };

    public String getStringValue(JSONObject entity, String label){
        String result = "";
        // A missing key or a JSON null leaves the result as the empty string.
        if (entity.has(label) && !entity.isNull(label))
            try {
                // Only genuine string values are returned, so a number stored under the label also
                // gives "".
                if(entity.get(label) instanceof String){
                    result = entity.optString(label, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("dataPoiVerbose","errore parsing a"+label);
            }
        return result;
    }

    /**
     * Returns 0.0 when the key is missing or null, or when the value is of any type other than
     * Double, String or Integer. For example, a Long falls through every branch.
     */
    public Double getNumberValue(JSONObject entity, String label){
        Double result = 0.0;
        if (entity.has(label) && !entity.isNull(label))
            try {
                Object temp = entity.get(label);
                if (temp instanceof Double) {
                    result = entity.optDouble(label, 0.0);
                } else if (temp instanceof String) {
                    // A numeric string such as "12.5" becomes 12.5. A non-numeric string throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    result = Double.valueOf(entity.optString(label, "0"));
                } else if (temp instanceof Integer) {
                    result = Double.valueOf(entity.optInt(label, 0));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("dataPoiVerbose","errore parsing a"+label);
            }
        return result;
    }

    //----------------------------------- GET E SET -------------------

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLocFullAddress() {
        return locFullAddress;
    }

    public void setLocFullAddress(String locFullAddress) {
        this.locFullAddress = locFullAddress;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatPin() {
        return catPin;
    }

    public void setCatPin(String catPin) {
        this.catPin = catPin;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getCoverLabel() {
        return coverLabel;
    }

    public void setCoverLabel(String coverLabel) {
        this.coverLabel = coverLabel;
    }

    public String getCoverLicence() {
        return coverLicence;
    }

    public void setCoverLicence(String coverLicence) {
        this.coverLicence = coverLicence;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    //------------------------------- METODI UTILI -------------------------

    //mi da il valore del rapporto tra altezza e larghezza
    private double getRatio(double w, double h) {
        // The 0.0 default is returned whenever either dimension is zero, so the division never
        // runs on a zero width.
        double result=0.0;

        if(h!=0.0 && w!=0.0){
            // For example, w = 1200 and h = 900 give 0.75, and w = 600 and h = 1200 give 2.0.
            result=h/w;
        }
        return result;
    }
}
