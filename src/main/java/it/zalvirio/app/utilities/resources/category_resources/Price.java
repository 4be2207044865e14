/*
 * Carries one label and value pair read from JSON and passes it between components as a
 * Parcelable. Both parts stay plain strings and are never parsed as numbers.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONObject;

/**
 * One row of a station's price list, e.g. label "Corsa semplice", value "1.50".
 */
public class Price implements Parcelable {

    private String label;
    private String value;

    /**
     * Missing keys give "".
     */
    public Price(JSONObject obj) {
        this.label = ReaderSecureJson.getStringValue(obj, "label");
        this.value = ReaderSecureJson.getStringValue(obj, "value");
    }

    /**
     * Read order must match writeToParcel: label, value.
     */
    protected Price(Parcel in) {
        this.label = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order is read back by the Parcel constructor through CREATOR, so a new field
        // must be added in both places.
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild Price objects and arrays of them when a Parcel is read.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
