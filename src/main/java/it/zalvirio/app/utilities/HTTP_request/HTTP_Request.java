package it.zalvirio.app.utilities.HTTP_request;

import android.content.Context;
import android.util.Log;

import it.zalvirio.app.GlobalClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTP_Request  {


    /**
     * Ottiene l'inputstream dalla connessione e lo converte in stringa per poterlo manipolare in qualunque maniera
     * si voglia. Le righe vengono concatenate senza separatori.
     *
     * @param inputStream: input stream ottenuto dalla connessione e quindi dal server.
     * @return una stringa nel formato specificato nell'header Accept
     *
     * @throws IOException
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Lines are joined with no separator, so line breaks in the body are lost. That is
        // harmless for JSON, where breaks outside strings are whitespace. The reader uses the
        // platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line, result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }


    /**
     * Returns "" on any failure, including a malformed URL, a timeout or an HTTP error status,
     * where getInputStream throws. Errors are only logged, so callers cannot tell a failure from
     * an empty body.
     */
    public static String GET(String fullUrl, Context context) {

        Log.d("HTTPRequest", fullUrl);
        InputStream inputStream;
        String result = "";
        try {
            URL url = new URL(fullUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The 25 second limit applies only to establishing the connection, not to reading the
            // response.
            urlConnection.setConnectTimeout(25000);
            urlConnection.setDoInput(true);

            //specifica il sistema operativo e il nome dell'app
            urlConnection.setRequestProperty("os", "android - CalabriaStraordinaria");

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            // Any URL containing "station" anywhere, query included, is requested in Italian
            // whatever the app language.
            if (url.toString().contains("station"))
                urlConnection.setRequestProperty("Accept-Language", "it");
            else {
                urlConnection.setRequestProperty("Accept-Language", GlobalClass.getLanguage());
            }

            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            Log.d("HTTPRequest", "result is:" + result);

        } catch (Exception e) {
            Log.d("HTTPRequest", "erroreeeee " + e.toString());
        }
        return result;

    }

}
