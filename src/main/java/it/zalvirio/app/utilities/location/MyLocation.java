/*
 * Requests one device location from Android's LocationManager and passes it to a caller's
 * LocationResult callback. getLocation registers listeners on whichever of the GPS and network
 * providers are enabled. It also schedules a GetLastLocation task that runs after 10 seconds and
 * falls back to the providers' last-known locations. getLastLocationnotKnow registers the same
 * listeners but sets up no fallback. The first listener fix cancels the timer, delivers the
 * location and unregisters both listeners; the timer, manager, callback and provider flags are
 * fields shared by both entry points, so a new call replaces the callback that earlier calls
 * deliver to.
 */
package it.zalvirio.app.utilities.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
    /**
     * Timer for the fallback task; only getLocation replaces it, and either listener cancels it.
     */
    Timer timer;
    LocationManager locationManager;
    /**
     * Callback of the latest call; both listeners and GetLastLocation deliver to whatever this
     * holds when they fire.
     */
    LocationResult locationResult;
    /**
     * Provider flags from the latest check; GetLastLocation reads them later to choose which
     * last-known locations to query.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;

    /**
     * Returns false and registers nothing when neither provider is enabled; otherwise returns true
     * and the location arrives later through the callback.
     */
    public boolean getLocation(Context context, LocationResult result) {
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        Log.d("myLocation", "getlocation");
        System.out.println("aaa getlocation");
        locationResult = result;
        // The manager is looked up once and reused by later calls and by the listeners.
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //exceptions will be thrown if provider is not permitted.
        try {
            // If this check throws, the flag keeps its value from the previous call, which is
            // false on the first call.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.e("myLocation", "gps disab");
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e("myLocation", "netw disab");
        }
        Log.d("myLocation", "getlocation" + gps_enabled + network_enabled);
        //don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled)
            return false;

        // A new timer is created on every call, after the previous one is cancelled. Either
        // listener cancels it on its first fix, so the fallback does not deliver a second result.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // Updates are requested with 0 ms and 0 m limits, so the first fix any provider reports is
        // taken. These calls attach the listener to the calling thread's Looper, so they need a
        // thread that has one, such as the main thread.
        if (gps_enabled && network_enabled) {
            //high accuracy
            if (network_enabled)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            if (gps_enabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            // Every branch uses the same 10000 ms delay before GetLastLocation runs, unless a
            // listener cancels the timer first.
            timer.schedule(new GetLastLocation(context), 10000);
        } else if (gps_enabled && !network_enabled) {
            //gps only
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            timer.schedule(new GetLastLocation(context), 10000);
        } else {
            //network only
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            timer.schedule(new GetLastLocation(context), 10000);
        }
        return true;
    }

    /**
     * Runs the same provider checks and registrations as getLocation but starts no timer. A result
     * therefore comes only when a provider reports a fix, and the listeners stay registered until
     * then. A timer left by an earlier getLocation call is not touched.
     */
    public boolean getLastLocationnotKnow(Context context, LocationResult result) {
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        Log.d("myLocation", "firstlastlocation is null now force to get location");

        locationResult = result;
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //exceptions will be thrown if provider is not permitted.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.e("myLocation", "gps disab");
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e("myLocation", "netw disab");
        }
        Log.d("myLocation", "firstlastlocation" + gps_enabled + network_enabled);
        //don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            Log.d("myLocation", "firstlastlocation providers disabled");
            return false;
        }

        if (gps_enabled && network_enabled) {
            //high accuracy
            Log.d("myLocation", "firstlastlocation high accuracy0");
            if (network_enabled)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            if (gps_enabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);

            Log.d("myLocation", "firstlastlocation high accuracy1");
        } else if (gps_enabled && !network_enabled) {
            //gps only
            Log.d("myLocation", "firstlastlocation gps0");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            Log.d("myLocation", "firstlastlocation gps1");
        } else {
            //network only
            Log.d("myLocation", "firstlastlocation net0");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            Log.d("myLocation", "firstlastlocation net1");
        }
        return true;
    }

    /**
     * Delivers the first GPS fix and ends the request.
     */
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.d("myLocation", "locationListener gps changed");
            System.out.println("aaa locationListener gps changed");
            // Cancelling before delivering stops a pending fallback from sending a second result
            // after this one.
            if (timer != null)
                timer.cancel();
            locationResult.gotLocation(location);
            // Both listeners are removed, so the network provider cannot deliver again for this
            // request.
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerNetwork);
        }

        // Provider state changes are ignored; a disabled provider simply delivers nothing.
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Mirror of the GPS listener for the network provider, with the same cancel, deliver and
     * unregister order.
     */
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.d("myLocation", "locationListener network changed");
            System.out.println("aaa locationListener network changed");
            if (timer != null)
                timer.cancel();
            locationResult.gotLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerGps);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Fallback task that the timer runs on its own thread after 10 seconds.
     */
    class GetLastLocation extends TimerTask {
        Context context;

        public GetLastLocation(Context context) {
            this.context = context;
        }

        /**
         * The work is posted to the UI thread by casting the context to AppCompatActivity.
         * getLocation therefore needs an activity context; any other context makes the cast throw
         * ClassCastException on the timer thread.
         */
        @Override
        public void run() {
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("myLocation", "getLastLocation");
                    System.out.println("aaa getlastlocation");

                    // Only providers flagged as enabled are read, so a provider that was disabled
                    // at request time gives null here.
                    Location net_loc = null, gps_loc = null;
                    if (gps_enabled)
                        gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (network_enabled)
                        net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    //print current location
                    Log.d("mylocation", "gpsenabled" + gps_enabled + " " + gps_loc + " networkenab" + network_enabled + " " + net_loc);

                    //remove location listener to avoid an useless update
                    if (gps_loc != null || net_loc != null) {
                        locationManager.removeUpdates(locationListenerGps);
                        locationManager.removeUpdates(locationListenerNetwork);
                    }

                    //if there are both values use the latest one
                    if (gps_loc != null && net_loc != null) {
                        // Example: a GPS fix stamped 1000 ms and a network fix stamped 2000 ms
                        // delivers the network fix. Equal times also pick the network fix because
                        // the comparison is strict.
                        if (gps_loc.getTime() > net_loc.getTime())
                            locationResult.gotLocation(gps_loc);
                        else
                            locationResult.gotLocation(net_loc);
                        return;
                    }

                    if (gps_loc != null) {
                        locationResult.gotLocation(gps_loc);
                        return;
                    }
                    // When both are null nothing is delivered and the listeners stay registered,
                    // so a later fix can still reach the callback.
                    if (net_loc != null) {
                        Log.d("mylocation", "network not null");
                        locationResult.gotLocation(net_loc);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Caller-supplied receiver. gotLocation runs on the main thread when the fallback delivers,
     * and on the listeners' Looper thread otherwise.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
