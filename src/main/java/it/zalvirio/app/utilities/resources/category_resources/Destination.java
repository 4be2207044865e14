package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONObject;

/**
 * Detail of a destination (a town). It also carries "city_id", the key of its town, used to open
 * the explore list on that town.
 */
public class Destination extends GeneralDetail {

    private String city_id;

    /**
     * city_id stays null when "city_id" is absent or JSON null.
     */
    public Destination(JSONObject data) {
        super(data);
        if (data.has("city_id") && !data.isNull("city_id"))
            city_id = ReaderSecureJson.getStringValue(data, "city_id");
    }

    /**
     * The parent's fields come first, then city_id, as writeToParcel writes them.
     */
    protected Destination(Parcel in) {
        super(in);
        city_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(city_id);
    }

    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    public String getCity_id() {
        return city_id;
    }
}
