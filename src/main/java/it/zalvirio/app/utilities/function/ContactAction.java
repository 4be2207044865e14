package it.zalvirio.app.utilities.function;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import it.zalvirio.app.R;
import it.zalvirio.app.secondo_livello.detail_web_view.WebViewActivity;

/**
 * Azioni sui contatti (telefono, email, sito, condivisione, navigatore).
 * Il Context puo' non essere un'Activity: in quel caso l'intent parte in un nuovo task.
 */
public class ContactAction {

    /**
     * Chiama direttamente se CALL_PHONE e' concesso, altrimenti apre il dialer col numero.
     */
    public static void call(String number, Context context) {
        String action = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        start(new Intent(action, Uri.parse("tel:" + number)), context);
    }

    public static void email(String address, Context context) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)), context);
    }

    /**
     * Apre la pagina dentro l'app, in WebViewActivity.
     */
    public static void website(String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        start(intent, context);
    }

    /**
     * Apre la pagina in un'app esterna (browser, download).
     */
    public static void websiteOut(String url, Context context) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), context);
    }

    public static void shareContent(String link, Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        start(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)), context);
    }

    /**
     * Indicazioni stradali verso lat,lng.
     */
    public static void goPositionNavigator(String lat, String lng, Context context) {
        String uri = "http://maps.google.com/maps?f=d&daddr=" + lat + "," + lng + "&dirflg=d";
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), context);
    }

    /**
     * Nessuna app in grado di gestire l'intent: non succede nulla.
     */
    private static void start(Intent intent, Context context) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
