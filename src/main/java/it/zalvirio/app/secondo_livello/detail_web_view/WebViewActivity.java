/*
 * Shows a web page inside a WebView, taking its address from the "url" extra of the launching
 * intent, with JavaScript, wide viewport, overview mode and zoom controls turned on. The back key
 * first steps back through the WebView's history and only reaches the normal activity handling
 * once no earlier page is left.
 */
package it.zalvirio.app.secondo_livello.detail_web_view;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import it.zalvirio.app.R;

public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";
    protected WebView myWebView;
    protected String urlInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // urlInit stays null when the intent has no extras or no "url" key.
        Bundle b = getIntent().getExtras();
        if (b != null)
            urlInit = b.getString("url");

        myWebView = findViewById(R.id.webView2);
        WebSettings webSettings = myWebView.getSettings();

        Log.d(TAG, "url "+ urlInit);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to an external browser.
        myWebView.setWebViewClient(new WebViewClient());

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        myWebView.loadUrl(urlInit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity is not closed while pages remain in the
        // WebView history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
