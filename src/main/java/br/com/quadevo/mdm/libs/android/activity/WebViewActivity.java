/*
 * Shows a notification's web content in a WebView. setupView reads the JSON string in the "mdm"
 * extra, takes the page URL from its "wc" key and the title from "t", inflates the layout and
 * loads the page; it runs after creation and after every resume. Navigation to a URL containing
 * the wc value stays inside the WebView, while any other link opens in an external viewer and
 * closes this activity. Back, Home and the close button all finish the activity, and the lifecycle
 * overrides report launch timings to Firebase Performance.
 */
package br.com.quadevo.mdm.libs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.quadevo.mdm.libs.android.R;

import com.google.firebase.perf.metrics.AppStartTrace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  An activity that shows URLs in a WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView mWebview;
    private ProgressBar progressBar;
    /**
     * Guards against re-entry while setupView runs. It is reset at the end of a successful setup,
     * so each resume rebuilds the view.
     */
    private Boolean setupData = false;
    private TextView title;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes the new intent's extras the ones setupView reads on the following onPostResume.
        setIntent(intent);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupView();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        setupView();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of stepping back through the WebView's page history.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes, and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void close(View v) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupView() {

        if(!setupData) {

            setupData = true;

            //Check if there is data to process
            JSONObject data;
            // Missing extras, a missing "mdm" value or invalid JSON all land in this catch and end
            // the activity; setupData stays true on these early returns.
            try {
                data = new JSONObject(getIntent().getExtras().getString("mdm"));
            } catch (Exception ex) {
                Log.e("HANDS/MbhManager", "WebViewActivity has not data to process. Ending activity.");
                finish();
                return;
            }

            //Extract URL from data
            String wc;

            try {
                wc = data.getString("wc");

                if(wc == null) {
                    throw new NullPointerException("WC does not exists in notification data.");
                }
            } catch(NullPointerException ex) {
                Log.e("HANDS/MbhManager", "Notification data null.", ex);
                finish();
                return;
            } catch(JSONException ex) {
                Log.e("HANDS/WebViewActivity", "Error getting URL from WC.", ex);
                finish();
                return;
            }

            final String finalWc = wc;

            //If none of previous checks met, set content view on MDM first WebView InApp Activity
            setContentView(R.layout.activity_web_view);

            //Add MDM message to it
            try {
                title = (TextView)findViewById(R.id.mbhWebViewTitle);
                // A missing or unreadable title is only logged; the page still loads.
                title.setText(data.getString("t"));
            } catch(JSONException ex) {
                Log.e("HANDS/WebViewActivity", "Error getting message title from data.", ex);
            }


            if(getActionBar() != null) {
                getActionBar().hide();
            }

            mWebview = (WebView)findViewById(R.id.mbhWebView);
            mWebview.getSettings().setJavaScriptEnabled(true); //Required
            mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //Required

            mWebview.setWebViewClient(new WebViewClient() {

                // This is a containment check, not equality. With wc set to X, any URL with X
                // anywhere in it loads in place. Every other URL goes to an external ACTION_VIEW
                // intent in a new task, and then this activity finishes.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //Close webview and open link outside of it
                    if (url != null && url.contains(finalWc)) {
                        return false;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    }
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Looks up the loader when a page finishes and hides it, so the spinner
                    // remains until the first load completes.
                    progressBar = (ProgressBar) findViewById(R.id.loader);
                    progressBar.setVisibility(View.INVISIBLE);

                }
            });

            mWebview.loadUrl(finalWc);
            // Reset so the next onPostResume runs the full setup again with the current intent.
            setupData = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes this class name to Firebase Performance's app start trace before the superclass
        // step runs; onResume and onStart do the same.
        AppStartTrace.setLauncherActivityOnCreateTime("br.com.quadevo.mdm.libs.android.activity.WebViewActivity");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("br.com.quadevo.mdm.libs.android.activity.WebViewActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("br.com.quadevo.mdm.libs.android.activity.WebViewActivity");
        super.onStart();
    }
}
