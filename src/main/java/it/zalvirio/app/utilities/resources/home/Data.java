package it.zalvirio.app.utilities.resources.home;

import java.io.Serializable;

/**
 * Il contenuto di HomeExample. Serializable so that Parcel.writeValue and readValue can carry it.
 */
public class Data implements Serializable {
}
