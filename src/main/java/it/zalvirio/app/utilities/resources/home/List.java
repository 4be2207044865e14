package it.zalvirio.app.utilities.resources.home;

/**
 * Base of CallToActionNull; declares nothing of its own.
 */
public class List {
}
