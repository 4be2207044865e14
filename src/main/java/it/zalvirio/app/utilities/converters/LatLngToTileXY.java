/*
 * Maps a coordinate to the Web Mercator tile that contains it, at a zoom level with 2^zoom tiles
 * on each axis.
 */
package it.zalvirio.app.utilities.converters;

public class LatLngToTileXY
{
    //return zoom/x/y for the tile
    public static String getTileNumber(final double lat, final double lon, final int zoom)
    {
        // Lat 0, lon 0 at zoom 1 gives x = floor(0.5·2) = 1 and y = floor((1 - ln 1 / π) / 2·2) =
        // 1, so "1/1/1".
        int xtile = (int) Math.floor((lon + 180) / 360 * (1 << zoom)) ;
        int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1 << zoom)) ;
        if (xtile < 0)
            xtile=0;
        if (xtile >= (1 << zoom))
            xtile=((1 << zoom)-1);
        if (ytile < 0)
            ytile=0;
        if (ytile >= (1 << zoom))
            ytile=((1 << zoom)-1);
        return("" + zoom + "/" + xtile + "/" + ytile);
    }
}
