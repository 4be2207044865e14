/*
 * Stores a date range given as two dd/mm/yyyy strings, splitting each into day, month and year by
 * fixed character positions. It formats the dates either as yyyy/mm/dd or as spoken dates with
 * Italian or English month names, and can shorten the from date so a range reads naturally beside
 * the to date. The two-argument constructor or setFromTo must fill the range before anything reads
 * the parsed parts.
 */
package it.zalvirio.app.utilities.converters;

import java.util.HashMap;

//generic class to memorize "daterange" date,
//where the date is defined "dd/mm/yyyy"
public class DataRange {

    private Data fromObject;
    private Data toObject;
    private boolean alsoSetted;
    private String to;
    private String from;

    /**
     * Month names keyed by the two-digit month text; a key outside 01-12 gives null, which string
     * concatenation prints as "null".
     */
    private static final HashMap<String, String> itaMonth = new HashMap<>();
    private static final HashMap<String, String> engMonth;
    static {
        itaMonth.put("01", "Gennaio");
        itaMonth.put("02", "Febbraio");
        itaMonth.put("03", "Marzo");
        itaMonth.put("04", "Aprile");
        itaMonth.put("05", "Maggio");
        itaMonth.put("06", "Giugno");
        itaMonth.put("07", "Luglio");
        itaMonth.put("08", "Agosto");
        itaMonth.put("09", "Settembre");
        itaMonth.put("10", "Ottobre");
        itaMonth.put("11", "Novembre");
        itaMonth.put("12", "Dicembre");

        engMonth = new HashMap<>();
        engMonth.put("01", "january");
        engMonth.put("02", "february");
        engMonth.put("03", "march");
        engMonth.put("04", "april");
        engMonth.put("05", "may");
        engMonth.put("06", "june");
        engMonth.put("07", "july");
        engMonth.put("08", "august");
        engMonth.put("09", "september");
        engMonth.put("10", "october");
        engMonth.put("11", "november");
        engMonth.put("12", "december");
    };

    /**
     * Splits by position, e.g. "05/03/2020" gives gg "05", mm "03", aaaa "2020"; the separator
     * characters are not checked. A short or null input throws inside the try, leaving the
     * remaining parts null.
     */
    class Data{
        private String gg;
        private String mm;
        private String aaaa;
        public Data(String data) {
            try {
                this.gg = data.substring(0, 2);
                this.mm = data.substring(3,5);
                this.aaaa = data.substring(6,10);
            }catch (Exception e){}
        }

        public String getGg() {
            return gg;
        }

        public void setGg(String gg) {
            this.gg = gg;
        }

        public String getMm() {
            return mm;
        }

        public void setMm(String mm) {
            this.mm = mm;
        }

        public String getAaaa() {
            return aaaa;
        }

        public void setAaaa(String aaaa) {
            this.aaaa = aaaa;
        }
    }

    /**
     * Leaves both dates and parsed objects null: getFrom() and getTo() then return null, while the
     * language versions and isOneDay need a range set first.
     */
    public DataRange(){
        alsoSetted = false;
    }
    public DataRange(String from, String to) {
        this.from = from;
        this.to = to;
        this.alsoSetted = true;

        fromObject = new Data(from);
        toObject = new Data(to);
    }

    /**
     * Reorders to yyyy/mm/dd, e.g. "05/03/2020" becomes "2020/03/05".
     */
    public String getFrom() {
        if(from!=null){
            return fromObject.getAaaa() + "/" + fromObject.getMm() + "/" + fromObject.getGg();
        }

        return null;
    }

    public String getTo() {
        if(to!=null){
            return toObject.getAaaa() + "/" + toObject.getMm() + "/" + toObject.getGg();
        }


        return null;
    }

    //return date from as gg mm aaaa, omitting the parts shared with the to date
    public String getFrom(String language) {
        // With to 10/03/2020: from 05/03/2020 gives "05", from 28/02/2020 with "it" gives "28
        // Febbraio", and from 28/12/2019 with any other language gives "28 december 2019".
        HashMap <String,String> month;

        //if it
        if(language.equals("it"))
            month = itaMonth;
        else
            month = engMonth;

        if(fromObject.getAaaa().equals(toObject.getAaaa())){
            if(fromObject.getMm().equals(toObject.getMm())){
                return fromObject.getGg();
            }else {
                return fromObject.getGg() + " " + month.get(fromObject.getMm());
            }
        }
            return fromObject.getGg()+" " + month.get(fromObject.getMm())+" "+fromObject.getAaaa();
    }


    //return to date in gg mm aa
    public String getTo(String language) {
        // Always the full date; any language other than "it" uses the English names, e.g. "10
        // march 2020".
        if(language.equals("it"))
            return toObject.getGg()+ " "+ itaMonth.get(toObject.getMm()) + " " + toObject.getAaaa();

        else
            return toObject.getGg()+ " "+ engMonth.get(toObject.getMm()) + " " + toObject.getAaaa();
    }

    public boolean isAlsoSetted() {
        return alsoSetted;
    }

    /**
     * Replaces both dates and parses them again, so earlier parsed parts are discarded.
     */
    public void setFromTo(String from, String to) {
        this.from = from;
        this.to = to;
        this.alsoSetted = true;

        fromObject = new Data(from);
        toObject = new Data(to);
    }

    /**
     * Day, month and year are compared as text, so all three must match exactly.
     */
    public boolean isOneDay(){
        return fromObject.getGg().equals(toObject.getGg()) && fromObject.getMm().equals(toObject.getMm()) && fromObject.getAaaa().equals(toObject.getAaaa());
    }
}
