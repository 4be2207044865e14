/*
 * Holds the five string choices of the explore wizard so they can be passed between Android
 * components as a Parcelable. The public constructor sets every field and no setters exist, so an
 * instance keeps its values once built. The Parcel constructor, reached through CREATOR, rebuilds
 * an equal object from what writeToParcel wrote.
 */
package it.zalvirio.app.primo_livello.explore.ExploreWizard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The choices of the explore wizard (dates, province code, city key, category); any may be null.
 */
public class ExploreParameters implements Parcelable {

    private String startDate;
    private String endDate;
    private String province;
    private String searchCity;
    private String category;

    public ExploreParameters(String startDate, String endDate, String province, String searchCity, String category) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.province = province;
        this.searchCity = searchCity;
        this.category = category;
    }

    /**
     * Read order must match writeToParcel: startDate, endDate, province, searchCity, category.
     */
    protected ExploreParameters(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.province = in.readString();
        this.searchCity = in.readString();
        this.category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a null choice comes back as null after the round
        // trip.
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.province);
        dest.writeString(this.searchCity);
        dest.writeString(this.category);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparceling; without it an
     * ExploreParameters cannot be read back from a Bundle or Intent.
     */
    public static final Creator<ExploreParameters> CREATOR = new Creator<ExploreParameters>() {
        @Override
        public ExploreParameters createFromParcel(Parcel in) {
            return new ExploreParameters(in);
        }

        @Override
        public ExploreParameters[] newArray(int size) {
            return new ExploreParameters[size];
        }
    };

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getProvince() {
        return province;
    }

    public String getSearchCity() {
        return searchCity;
    }

    public String getCategory() {
        return category;
    }
}
