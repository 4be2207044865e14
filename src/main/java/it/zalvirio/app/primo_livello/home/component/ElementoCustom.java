package it.zalvirio.app.primo_livello.home.component;

import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

/**
 * Un elemento di una sezione della home con la categoria del dettaglio che apre.
 */
public class ElementoCustom {

    private SingleElement data;
    private String category;

    public ElementoCustom(SingleElement data, String category) {
        this.data = data;
        this.category = category;
    }

    public SingleElement getData() {
        return data;
    }

    /**
     * The detail category passed to openDetailFragment.
     */
    public String getCategory() {
        return category;
    }
}
