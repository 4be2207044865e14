/*
 * Represents one map point built from a JSON object, and can move between Android components as a
 * Parcel. The JSON constructor reads id and type at the top level, and name, category and image
 * from "properties". It reads the two coordinates from geometry.coordinates, and the stop, agency
 * and realtime fields only when type is "mobility". writeToParcel and the Parcel constructor,
 * reached through CREATOR, handle the thirteen fields in one shared order. catPin, callType and
 * callValue are filled only through setters.
 */
package it.zalvirio.app.utilities.resources.map;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Questa classe conterrà le informazioni di un marker della mappa.
 * Il costruttore riceve come parametro un JSONObject relativo ad
 *  un marker della mappa e setta i parametri di questo oggetto.
 */
public class MapMarker implements Parcelable {

    /**
     * These defaults matter because the JSON constructor fills stopId, agencyId and realTime only
     * for mobility markers, so other markers keep "", "" and false.
     */
    private int id=0;
    //id della fermata
    private String stopId="";
    private String Name="";
    private String type="";
    private String agencyId="";
    private boolean realTime=false;
    private double lat=0.0;
    private double lng=0.0;
    private String catPin="";
    private String categoryName="";
    private String image;
    private String callType;
    private String callValue;


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected MapMarker(Parcel in) {
        id = in.readInt();
        stopId = in.readString();
        Name = in.readString();
        type = in.readString();
        agencyId = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, to match writeToParcel.
        realTime = in.readByte() != 0;
        lat = in.readDouble();
        lng = in.readDouble();
        catPin = in.readString();
        categoryName = in.readString();
        image = in.readString();
        callType = in.readString();
        callValue = in.readString();
    }

    public static final Creator<MapMarker> CREATOR = new Creator<MapMarker>() {
        @Override
        public MapMarker createFromParcel(Parcel in) {
            return new MapMarker(in);
        }

        @Override
        public MapMarker[] newArray(int size) {
            return new MapMarker[size];
        }
    };

    //costruttore
    public MapMarker(JSONObject obj) throws JSONException {

        // getInt throws JSONException if "id" is missing, and so does getJSONObject when
        // "properties" or "geometry" is missing; that exception leaves the constructor.
        id=obj.getInt("id");
        type=ReaderSecureJson.getStringValue(obj,"type");

        Name=ReaderSecureJson.getStringValue(obj.getJSONObject("properties"),"name");
        categoryName=ReaderSecureJson.getStringValue(obj.getJSONObject("properties"),"category");
        // Unlike name and category, the image is read with getString, so a missing "image" key
        // throws JSONException instead of giving a default.
        image=obj.getJSONObject("properties").getString("image");

        // The comparison is case-sensitive, so only the exact lowercase "mobility" reads the stop
        // fields; getBoolean throws if "realtime" is missing on such a marker.
        if(type.equals("mobility")){
            agencyId=ReaderSecureJson.getStringValue(obj,"agency_id");
            realTime=obj.getBoolean("realtime");
            stopId=ReaderSecureJson.getStringValue(obj,"stop_id");
        }
        //recupero coordinate del POI corrente
        lat=obj.getJSONObject("geometry").getJSONArray("coordinates").getDouble(1);
        // The coordinates array holds longitude at index 0 and latitude at index 1, which is why
        // the line above reads index 1 for lat.
        lng=obj.getJSONObject("geometry").getJSONArray("coordinates").getDouble(0);
    }

    //get e set per i vari campi della classe
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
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

    public String getCatPin() {
        return catPin;
    }

    public void setCatPin(String catPin) {
        this.catPin = catPin;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallValue() {
        return callValue;
    }

    public void setCallValue(String callValue) {
        this.callValue = callValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //scrivo i campi all'interno di un oggetto Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(stopId);
        dest.writeString(Name);
        dest.writeString(type);
        dest.writeString(agencyId);
        dest.writeByte((byte) (realTime ? 1 : 0));
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(catPin);
        dest.writeString(categoryName);
        dest.writeString(image);
        dest.writeString(callType);
        dest.writeString(callValue);
    }
}
