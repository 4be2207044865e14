/*
 * Builds a LatLngBounds around a centre point by moving the given distance north, south, east and
 * west over a sphere with destination-point formulas, then using the latitudes and longitudes
 * reached as the box corners. The inputs are fixed at construction, and getBoundingBox recomputes
 * the box from those fields on each call.
 */
package it.zalvirio.app.utilities.converters;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

//compute the bounding box around a point for a given distance in kilometers
public class ConvertKilometerToRadius
{
    /**
     * Sphere radius in kilometres; dividing the distance by it gives the angular distance in
     * radians, e.g. 111.2 km / 6371 ≈ 0.01745 rad, about 1 degree.
     */
    private static final int radius_heart = 6371;
    private double latitude;
    private double longitude;
    private double distance_in_kilometer;

    /**
     * Compass bearings in radians; field initializers run before the constructor body, so these
     * are ready for getBoundingBox.
     */
    private double due_north = this.convertDegreeToRadius(0);
    private double due_south = this.convertDegreeToRadius(180);
    private double due_east = this.convertDegreeToRadius(90);
    private double due_west = this.convertDegreeToRadius(270);

    // center point and distance used to build the bounding box
    public ConvertKilometerToRadius(double latitude, double longitude, double distance_in_kilometer) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance_in_kilometer = distance_in_kilometer;
    }

    public LatLngBounds getBoundingBox()
    {
        double max_latitude;
        double min_latitude;
        double max_longitude;
        double min_longitude;

        double latitude_in_rad = convertDegreeToRadius(latitude);
        double longitude_in_rad = convertDegreeToRadius(longitude);

        // Latitude reached heading north: asin(sin φ·cos δ + cos φ·sin δ·cos 0); at the equator
        // with δ ≈ 0.01745 this is about +1 degree, and the south bearing below (cos 180° = -1)
        // gives about -1 degree.
        double max_latitude_in_rad  = Math.asin(Math.sin(latitude_in_rad) * Math.cos(this.distance_in_kilometer / ConvertKilometerToRadius.radius_heart) + Math.cos(latitude_in_rad) * Math.sin(this.distance_in_kilometer / ConvertKilometerToRadius.radius_heart) * Math.cos(this.due_north));
        double min_latitude_in_rad  = Math.asin(Math.sin(latitude_in_rad) * Math.cos(this.distance_in_kilometer / ConvertKilometerToRadius.radius_heart) + Math.cos(latitude_in_rad) * Math.sin(this.distance_in_kilometer / ConvertKilometerToRadius.radius_heart) * Math.cos(this.due_south));
        // Longitude offset from atan2; the sine of the east bearing is 1, so the offset is
        // positive, and the west bearing below has sine -1, giving the mirror offset. At the
        // equator with 111.2 km it is atan2(0.01745, 0.99985) ≈ 1 degree.
        double max_longitude_in_rad = longitude_in_rad + Math.atan2(Math.sin(this.due_east)*Math.sin(this.distance_in_kilometer/ConvertKilometerToRadius.radius_heart)*Math.cos(latitude_in_rad), Math.cos(this.distance_in_kilometer/ConvertKilometerToRadius.radius_heart)-Math.sin(latitude_in_rad)*Math.sin(latitude_in_rad));
        double min_longitude_in_rad = longitude_in_rad + Math.atan2(Math.sin(this.due_west)*Math.sin(this.distance_in_kilometer/ConvertKilometerToRadius.radius_heart)*Math.cos(latitude_in_rad), Math.cos(this.distance_in_kilometer/ConvertKilometerToRadius.radius_heart)-Math.sin(latitude_in_rad)*Math.sin(latitude_in_rad));

        max_latitude = convertRadiusToDegree(max_latitude_in_rad);
        min_latitude = convertRadiusToDegree(min_latitude_in_rad);
        max_longitude = convertRadiusToDegree(max_longitude_in_rad);
        min_longitude = convertRadiusToDegree(min_longitude_in_rad);

        // Each branch passes the same two corners to the builder, which grows a box until it
        // contains both points.
        if(max_latitude > min_latitude){
            if(max_longitude > min_longitude)
                return new LatLngBounds.Builder().include(new LatLng(min_latitude,min_longitude)).include(new LatLng(max_latitude, max_longitude)).build();
            else
                return new LatLngBounds.Builder().include(new LatLng(min_latitude,min_longitude)).include(new LatLng(max_latitude, max_longitude)).build();
        }else{
            if(max_longitude > min_longitude)
                return new LatLngBounds.Builder().include(new LatLng(min_latitude,min_longitude)).include(new LatLng(max_latitude, max_longitude)).build();
            else
                return new LatLngBounds.Builder().include(new LatLng(min_latitude,min_longitude)).include(new LatLng(max_latitude, max_longitude)).build();
        }
    }
    /**
     * Degrees to radians, e.g. 90 gives π/2.
     */
    private double convertDegreeToRadius(double degree)
    {
        return (degree*Math.PI)/180;
    }
    /**
     * Radians to degrees, the inverse of the method above.
     */
    private double convertRadiusToDegree(double radius)
    {
        return (radius*180)/Math.PI;
    }

}
