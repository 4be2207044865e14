package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcelable;

/**
 * Summary of one item as shown in lists. It is Parcelable so it can be passed between Android
 * components.
 */
public interface IGeneralContentList extends Parcelable {

    String getId();
    String getType();
    String getPhotoUrl();
    String getUpperPhoto();
    String getBottomPhotoLeft();
    String getBottomPhotoRight();
    String getTitle(String lang); //titolo dell'elemento.
    String getSubTitle(); //se serve un sottotitolo
    String getUpperDescription(); //se servono più descrizioni nella parte alta.
    String getDescription(String lang);
    Contact getContact();
    Location getLocation();
}
