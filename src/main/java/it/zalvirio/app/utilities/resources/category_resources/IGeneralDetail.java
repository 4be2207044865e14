package it.zalvirio.app.utilities.resources.category_resources;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Full detail of a single item. It is Parcelable so it can be passed between Android components.
 */
public interface IGeneralDetail extends Parcelable {

    String getId();
    String getType();
    String getPermalink();
    /* title nella lingua richiesta se esiste, in caso contrario in una a caso */
    String getTitle(String lang);
    String getDescriptionLong(String lang, Context context);
    ArrayList<Image> getAttachments();
    ArrayList<String> getAttachmentsURLs();
    ArrayList<String> getAttachmentsDescriptions();
    ArrayList<String> getAttachmentsCopyrights();
    ArrayList<Contact> getContacts();
    Location getLocation();
}
