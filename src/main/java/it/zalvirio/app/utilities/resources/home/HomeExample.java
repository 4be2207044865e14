/*
 * Holds one Data object so it can move between Android components inside a Parcel. writeToParcel
 * stores the field with writeValue, and CREATOR rebuilds the object through the Parcel
 * constructor. The no-argument constructor leaves data null until setData is called.
 */
package it.zalvirio.app.utilities.resources.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe che mappa il contenuto del json della home
 * */

public class HomeExample implements Parcelable {

    private Data data;

    protected HomeExample(Parcel in) {
        // readValue needs Data's class loader to rebuild the value that writeValue stored in
        // writeToParcel.
        data = (Data) in.readValue(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeExample> CREATOR = new Parcelable.Creator<HomeExample>() {
        @Override
        public HomeExample createFromParcel(Parcel in) {
            return new HomeExample(in);
        }

        @Override
        public HomeExample[] newArray(int size) {
            return new HomeExample[size];
        }
    };

    public HomeExample() {

    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
    }
}
