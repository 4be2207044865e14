/*
 * Stores a place's street address, house number, coordinates as strings and a City, read from a
 * JSON object or a Parcel. getAddress picks a displayable name from these. The JSON constructor
 * throws when "city" cannot be read, and GeneralDetail relies on that to try several JSON shapes
 * in turn.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONException;
import org.json.JSONObject;

public class Location implements Parcelable {

    /**
     * The "" initializer keeps address non-null when the JSON lacks "luogo".
     */
    private String address = "";
    private String number;
    private String lat;
    private String lng;
    private City city;

    public Location() {

    }

    /**
     * Fields are read in the order writeToParcel writes them, with city last.
     */
    protected Location(Parcel in) {
        this.address = in.readString();
        this.number = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.city = in.readParcelable(City.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.number);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeParcelable(this.city, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Location(JSONObject object) throws JSONException {
        if (object.has("luogo"))
            this.address = ReaderSecureJson.getStringValue(object, "luogo");
        this.number = ReaderSecureJson.getStringValue(object, "number");
        // The coordinates are stored in their string form; e.g. a numeric 45.4 becomes "45.4".
        this.lat = ReaderSecureJson.getNumberValue(object, "lat").toString();
        this.lng = ReaderSecureJson.getNumberValue(object, "lng").toString();
        // getJSONObject throws when "city" is missing or not an object. That aborts the
        // constructor, so the caller keeps its earlier location.
        this.city = new City(object.getJSONObject("city"));
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Falls back from the address to city.getCity(), then to null. For example, address "null"
     * with city name "Roma" returns "Roma", and an empty address with an empty city name returns
     * null.
     */
    public String getAddress() {
        String res;

        if(this.address != null && !this.address.equals("null") && !this.address.equals(""))
            res = this.address;
        else if(this.city != null  && !this.city.getCity().equals("null") && !this.city.getCity().equals(""))
            res =  this.city.getCity();
        else
            res = null;

        return res;
    }

    public String getNumber() {
        return number;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public City getCity() {
        return city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
