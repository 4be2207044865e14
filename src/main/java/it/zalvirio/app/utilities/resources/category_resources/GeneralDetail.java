/*
 * Builds a Parcelable detail record from a JSON object: plain ids, filtered contacts, image
 * attachments, one location and per-language text contents. Each section is parsed in its own try
 * block, so a malformed section leaves only that field at its default while the others still load.
 * Instances are rebuilt from a Parcel in the same field order writeToParcel uses. Title and
 * description lookups take the requested language's Content, or else whichever map entry comes
 * first.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralDetail implements IGeneralDetail {

    private String id;
    private String permalink;
    private String type;
    private ArrayList<Contact> contacts;
    private ArrayList<Image> attachments;
    private Location location;
    private HashMap<String, Content> contents;

    public GeneralDetail(JSONObject obj) {

        // Stays "" when the JSON has neither "contents" nor "title".
        String title = "";

        this.id = ReaderSecureJson.getStringValue(obj, "id");
        this.permalink = ReaderSecureJson.getStringValue(obj, "permalink");
        this.type = ReaderSecureJson.getStringValue(obj, "type");

        contacts = new ArrayList<>();
        try {
            // The contacts list is created before the try, so it is empty, never null, when
            // "contacts" is absent or malformed.
            if (obj.has("contacts") && obj.getJSONArray("contacts").length() > 0) {
                JSONArray contactsArr = obj.getJSONArray("contacts");
                for (int i = 0; i < contactsArr.length(); i++) {
                    // getString throws on an entry with no "label" or "value", and that exception
                    // ends the whole loop. Earlier contacts are kept and later ones are dropped.
                    String label = contactsArr.getJSONObject(i).getString("label");
                    String value = contactsArr.getJSONObject(i).getString("value");
                    // An entry is skipped when its label or value is empty or the literal text
                    // "null"; e.g. {"label":"Tel","value":"null"} is not added.
                    if (label != null
                            && !label.equals("null")
                            && !label.equals("")
                            && value != null
                            && !value.equals("null")
                            && !value.equals(""))
                        contacts.add(new Contact(contactsArr.getJSONObject(i)));
                }
            }
        } catch (JSONException jsonEx) {
        }

        attachments = new ArrayList<>();
        try {
            if (obj.has("attachments") && obj.getJSONArray("attachments").length() > 0) {
                JSONArray attachmentsArr = obj.getJSONArray("attachments");
                // An entry that fails to parse ends the loop, so attachments holds only the
                // entries before it.
                for (int i = 0; i < attachmentsArr.length(); i++)
                    attachments.add(new Image(attachmentsArr.getJSONObject(i)));
            }
        } catch (JSONException jsonEx) {
        }

        // The three attempts run in order and each success overwrites the previous one, so a
        // "location" key (array or object) wins over "locations". If all three fail, location
        // stays null.
        try {
            location = new Location(obj.getJSONArray("locations").getJSONObject(0));
        } catch (JSONException jsonEx) {
        }

        try {
            location = new Location(obj.getJSONArray("location").getJSONObject(0));
        } catch (JSONException jsonEx) {
        }

        try {
            location = new Location(obj.getJSONObject("location"));
        } catch (JSONException jsonEx) {
        }

        contents = new HashMap<>();
        try {
            if (obj.has("contents")) {
                JSONObject contentObj = obj.getJSONObject("contents");
                for (Iterator<?> iterator = contentObj.keys(); iterator.hasNext(); ) {

                    String key = (String) iterator.next();
                    // Keys whose value is not a JSON object, such as a plain string, are skipped.
                    // If "contents" itself is not an object, the map stays empty.
                    if (contentObj.get(key) instanceof JSONObject) {
                        JSONObject entries = contentObj.getJSONObject(key);
                        contents.put(key, new Content(entries));
                    }
                }
            } else {
                // With no "contents" key, one Content holding only the top-level title is stored
                // under the current app language, so getTitle with that language finds it.
                if (obj.has("title"))
                    title = ReaderSecureJson.getStringValue(obj, "title");
                Content content = new Content();
                content.setTitle(title);
                contents.put(GlobalClass.getLanguage(), content);
            }
        } catch (JSONException ex) {

        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    protected GeneralDetail(Parcel in) {
        id = in.readString();
        permalink = in.readString();
        type = in.readString();
        contacts = in.createTypedArrayList(Contact.CREATOR);
        attachments = in.createTypedArrayList(Image.CREATOR);
        location = in.readParcelable(Location.class.getClassLoader());
        // The whole map travels as one serialized HashMap rather than as typed Parcelables.
        contents = (HashMap<String, Content>) in.readSerializable();
    }

    /**
     * An exact key match wins. Otherwise the loop takes the first key in HashMap iteration order
     * and breaks; e.g. contents holding only "en" with lang "it" returns the English title. An
     * empty map returns "".
     */
    public String getTitle(String lang) {
        String desc = "";

        if (contents.containsKey(lang))
            desc = contents.get(lang).getTitle();
        else {
            for (String str : contents.keySet()) {
                desc = contents.get(str).getTitle();
                break;
            }
        }

        return desc;
    }

    /**
     * Uses the same lookup as getTitle but reads the description, and returns "" when contents is
     * empty.
     */
    public String getDescriptionLong(String lang, Context context) {
        String desc = "";

        if (contents.containsKey(lang))
            desc = contents.get(lang).getDescription();
        else {
            for (String str : contents.keySet()) {
                desc = contents.get(str).getDescription();
                break;
            }
        }

        return desc;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPermalink() {
        return permalink;
    }

    /**
     * Returns the live list, so a caller's edits change this object and what writeToParcel later
     * sends.
     */
    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public ArrayList<Image> getAttachments() {
        return attachments;
    }

    public ArrayList<String> getAttachmentsURLs() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++)
            urls.add(attachments.get(i).getUrl());
        return urls;
    }

    public ArrayList<String> getAttachmentsDescriptions() {
        ArrayList<String> descriptions = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++)
            descriptions.add(attachments.get(i).getDescription());
        return descriptions;
    }

    public ArrayList<String> getAttachmentsCopyrights() {
        ArrayList<String> copyrights = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++)
            copyrights.add(attachments.get(i).getCopyright());
        return copyrights;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(permalink);
        dest.writeString(type);
        dest.writeTypedList(this.contacts);
        dest.writeTypedList(this.attachments);
        dest.writeParcelable(this.location, flags);
        dest.writeSerializable(this.contents);
    }

    public static final Creator<GeneralDetail> CREATOR = new Creator<GeneralDetail>() {
        @Override
        public GeneralDetail createFromParcel(Parcel in) {
            return new GeneralDetail(in);
        }

        @Override
        public GeneralDetail[] newArray(int size) {
            return new GeneralDetail[size];
        }
    };
}
