/*
 * Holds one selectable entry: an icon and a text, both as int resource ids, an optional string id,
 * and a toggled flag that starts false. Adapters draw the entry from the two ids and flip the flag
 * to mark the chosen entry.
 */
package it.zalvirio.app.primo_livello.explore;

public class ElementIconWithText {
    private int icon;
    private int text;
    /**
     * Stays null when the entry is built with the two-argument constructor.
     */
    private String id;

    private boolean toggled = false;

    public ElementIconWithText(int icon, int text) {
        this.icon = icon;
        this.text = text;
    }
    public ElementIconWithText(String id, int icon, int text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setText(int text) {
        this.text = text;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }
}
