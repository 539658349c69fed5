/*
 * Shows a message's web content in an in-app WebView. The page comes either from a full message
 * extra, which is also marked as opened, or from a bare web view extra. loadContent runs after
 * creation and on every new intent: it sets up the layout, then on a background thread resolves
 * one redirect step and appends the advertising id. The page is then loaded back on the UI thread.
 * Links under the resolved page stay in the WebView, while any other link opens in an external
 * activity and this one finishes.
 */
package br.com.quadevo.mdm.libs.android.notification.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import app.notification.messaging.LayoutIds;
import app.notification.messaging.NotificationHelper;
import app.resource.ids.ResourceIds;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class MDMWebViewActivity extends AppCompatActivity
{
    /**
     * Blocks re-entry into loadContent while it runs; it is cleared once the background thread has
     * been started, not when the page finishes loading.
     */
    private Boolean loading = false;

    /**
     * Adds the stored user's advertising id as an "adid" query parameter. With no stored user, the
     * url is returned as reparsed by Uri, without the parameter.
     */
    public static String appendAdvertisingId(Context context, String url)
    {
        MDMUser user = MdmStarter.loadUser(context);

        String ret = Uri.parse(url).toString();

        if (user != null)
        {
            Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("adid", user.getAdvertisingId());
            ret = builder.build().toString();
        }

        return ret;
    }

    /**
     * Makes one request without following redirects and returns its Location header. When there is
     * no such header, or anything fails (a malformed url, a network error), the original url is
     * returned. Only one hop is taken: if the Location target redirects again, that second target
     * is not followed.
     */
    public static String resolveRedirect(String baseUrl)
    {
        String ret = baseUrl;

        try
        {
            URL base = new URL(baseUrl);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(base.openConnection(Proxy.NO_PROXY));
            // Redirects are turned off so the first response's Location header can be read;
            // reading the header field is what performs the request.
            conn.setInstanceFollowRedirects(false);

            String location = conn.getHeaderField("Location");

            conn.disconnect();

            if (location != null)
            {
                ret = location;
            }
        }
        catch (Throwable tr)
        {
            MdmLogger.logError(tr, "mdm-notification", Log.INFO);
        }

        return ret;
    }

    /**
     * True when the url has the page's scheme and authority, compared ignoring case, and its full
     * text begins with the page url. A url on the same host but outside the page's path prefix
     * fails.
     */
    private static boolean isWithinPage(String url, String pageUrl)
    {
        Uri target = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);

        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(page.getScheme())
                && target.getAuthority() != null && target.getAuthority().equalsIgnoreCase(page.getAuthority())
                && url.startsWith(pageUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadContent()
    {
        if (loading)
        {
            return;
        }

        loading = true;

        try
        {
            MDMWebView webView = null;

            // A full message extra takes precedence over a bare web view extra and also marks the
            // message as opened. With neither, or with no web view in the message, the activity
            // closes through onBackPressed.
            if (NotificationHelper.hasDataExtra(getIntent()))
            {
                MDMData data = NotificationHelper.getDataExtra(getIntent());

                NotificationHelper.markOpened(data, null, getApplicationContext());

                webView = data.getContent().getWebView();
            }
            else if (NotificationHelper.hasWebViewExtra(getIntent()))
            {
                webView = NotificationHelper.getWebViewExtra(getIntent());
            }

            if (webView == null)
            {
                onBackPressed();

                return;
            }

            setContentView(LayoutIds.activity_web_view);

            ((TextView)findViewById(ResourceIds.mbhWebViewTitle)).setText(webView.getTitle());

            if (getActionBar() != null)
            {
                getActionBar().hide();
            }

            final WebView wv = (WebView) findViewById(ResourceIds.mbhWebView);

            // JavaScript and automatic window opening are enabled for the loaded page.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            final String pageUrl = webView.getUrl();

            // Redirect resolution makes a network request, so it runs off the UI thread; only the
            // WebView calls go back through runOnUiThread.
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String url = resolveRedirect(pageUrl);

                        // The url without the advertising id is kept for the within-page check,
                        // while the url with the id is the one loaded.
                        final String resolvedUrl = url;

                        url = appendAdvertisingId(getApplicationContext(), url);

                        final String adUrl = url;

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    wv.setWebViewClient(new WebViewClient()
                                    {
                                        @Override
                                        public void onPageFinished(WebView view, String url)
                                        {
                                            // Hides the loading indicator once a page has
                                            // finished.
                                            super.onPageFinished(view, url);
                                            ((ProgressBar) findViewById(ResourceIds.loader)).setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                                        {
                                            // Pages of the loaded url stay in the web view, any other url opens outside
                                            if (url != null && isWithinPage(url, resolvedUrl))
                                            {
                                                return false;
                                            }

                                            // Other urls go to whatever activity handles
                                            // ACTION_VIEW, and this activity closes. Returning
                                            // true keeps the WebView from loading them.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(Uri.parse(url));

                                            startActivity(intent);

                                            finish();

                                            return true;
                                        }
                                    });

                                    wv.loadUrl(adUrl);
                                }
                                catch (Throwable tr)
                                {
                                    MdmLogger.logError(new Throwable("Error while loading url.", tr), "mdm-notification", Log.INFO);
                                }
                            }
                        });
                    }
                    catch (Throwable tr)
                    {
                        MdmLogger.logError(new Throwable("Error while setting url.", tr), "mdm-notification", Log.INFO);
                    }
                }
            }.start();
        }
        catch (Throwable uncatched)
        {
            MdmLogger.logError(new Throwable("Error while setting view up.", uncatched), "mdm-notification", Log.INFO);
        }

        loading = false;
    }

    /**
     * Closes the same way as the back key.
     */
    public void close(View view)
    {
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);

        // Runs after setIntent, so loadContent reads the new intent's extras.
        loadContent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        loadContent();
    }
}
