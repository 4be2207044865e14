package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONObject;

/**
 * One contact of an item: type (telephone, telefono, email, website, download), label (the button
 * text), value (number, address or url) and order (1 = the detail's call-to-action).
 */
public class Contact implements Parcelable {

    /**
     * Read directly by GeneralContentList.getBottomPhotoRight.
     */
    String id;
    private String type;
    private String label;
    private String value;
    private int order;

    /**
     * Missing strings give ""; a missing order gives -1.
     */
    public Contact(JSONObject obj) {
        this.id = ReaderSecureJson.getStringValue(obj, "id");
        this.type = ReaderSecureJson.getStringValue(obj, "type");
        this.label = ReaderSecureJson.getStringValue(obj, "label");
        this.value = ReaderSecureJson.getStringValue(obj, "value");
        this.order = ReaderSecureJson.getNumberValue(obj, "order").intValue();
    }

    /**
     * Read order must match writeToParcel: id, type, label, value, order.
     */
    protected Contact(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.label = in.readString();
        this.value = in.readString();
        this.order = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.label);
        dest.writeString(this.value);
        dest.writeInt(this.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getOrder() {
        return order;
    }
}
