package it.zalvirio.app.utilities.converters;

//classe per gestire tra miglia e km
public class KilometersOrKMiles
{
    /**
     * The distance, stored in kilometers exactly as given.
     */
    private double kilometer;
    public KilometersOrKMiles(double kilometer)
    {
        this.kilometer = kilometer;
    }

}
