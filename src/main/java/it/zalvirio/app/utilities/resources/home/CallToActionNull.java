/*
 * Declares an empty subclass of the same-package List class, adding no fields or behaviour.
 */
package it.zalvirio.app.utilities.resources.home;

public class CallToActionNull extends List{
}
