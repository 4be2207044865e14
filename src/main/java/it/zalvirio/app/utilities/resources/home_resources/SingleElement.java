/*
 * Holds the fields of one listed item, mostly as strings, and turns two of them into display text.
 * getCategory hides the category for a fixed set of type values. getDist formats the raw distance
 * string with the unit, while getDistance returns the string unchanged. The two full constructors
 * differ only in whether the text excerpt is set. The no-argument constructor leaves every string
 * null and ratio at zero, for the setters to fill.
 */
package it.zalvirio.app.utilities.resources.home_resources;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

//Classe che mappa il singolo elemento dentro una singola sezione

public class SingleElement {

    private String id;
    private String title;
    private String category;
    private String dist;
    private String prov;
    private String cover_url;
    private String type;
    private String unit;
    private double ratio;

    private String elapsedTime;

    private String textExcerpt;

    public SingleElement(){

    }
    /**
     * Arguments run id, title, type, category, dist, cover_url, unit, ratio, elapsed time, which
     * is not the order of the fields; prov and textExcerpt stay null.
     */
    public SingleElement(String id, String title, String type, String category, String dist,String cover_url,String unit,double ratio,String et){
        this.id=id;
        this.title=title;
        this.type=type;
        this.category=category;
        this.dist=dist;
        this.unit=unit;
        this.cover_url=cover_url;
        this.ratio=ratio;
        this.elapsedTime=et;
    }

    public SingleElement(String id, String title, String type, String category, String dist,String cover_url,String unit,double ratio,String et,String te){
        this.id=id;
        this.title=title;
        this.type=type;
        this.category=category;
        this.dist=dist;
        this.unit=unit;
        this.cover_url=cover_url;
        this.ratio=ratio;
        this.elapsedTime=et;
        this.textExcerpt=te;
    }

    public String getId(){return this.id;}

    public String getTitle(){
        return title;
    }

    public void setUnit(String unit){
        this.unit=unit;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getCategory(){
        // Five type values get an empty string and any other type gets the stored category; type
        // must be non-null, or equals throws NullPointerException.
        if(type.equals("sportwellness") || type.equals("eat") || type.equals("stay") || type.equals("guide") || type.equals("rent"))
            return "";
        else
            return category;
    }

    public String getDist(){

        // The distance is compared as text, so only the exact spelling "-1.0" gives an empty
        // string, and "0.0" takes the next branch; dist must be non-null.
        if(dist.equals("-1.0"))
            return "";
        else
            if(dist.equals("0.0"))
                return " < 0,1 "+unit;
            else {
                // Any other string is parsed here, and a non-numeric value throws
                // NumberFormatException.
                double distance = Double.parseDouble(dist);
                // Anything under 0.1 shows as " < 0,1 " plus the unit. For example, 0.05 does, and
                // so does a negative value such as -2 that is not spelled "-1.0".
                if(distance<0.1)
                    return " < 0,1 "+unit;
                else
                    if(distance > 100.0){
                        // Unlike the other branches, this text has no leading space.
                        return ("> 100 "+unit);
                    }
                    else {
                        // Keeps at most one decimal and rounds up: 2.31 becomes "2.4", and 5.0 and
                        // exactly 100.0 lose the decimal, giving "5" and "100". The separator
                        // comes from the default locale's symbols.
                        DecimalFormat f = new DecimalFormat("#.#", new DecimalFormatSymbols());
                        f.setRoundingMode(RoundingMode.CEILING);
                        return (" " + f.format(distance)+" "+getUnit());
                    }
            }
    }


    public String getDistance() {
        return dist;
    }


    public String getProv() {
        return prov;
    }

    public String getUnit() {
        return unit;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getTextExcerpt() {
        return textExcerpt;
    }

    public void setTextExcerpt(String textExcerpt) {
        this.textExcerpt = textExcerpt;
    }
}
