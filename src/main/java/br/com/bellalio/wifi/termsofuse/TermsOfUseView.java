/*
 * Builds the terms-of-use screen for a TermsOfUseActivity. The constructor inflates the layout,
 * installs the toolbar as the activity's action bar with Back navigation, configures the WebView
 * and loads the terms into it. Content comes from TermsOfUseStorage when present, otherwise from a
 * page bundled in the app's assets. The activity must call destroyWebView when it is destroyed to
 * release the WebView.
 */
package br.com.bellalio.wifi.termsofuse;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.util.StringUtil;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

@SuppressLint("SetJavaScriptEnabled")
public class TermsOfUseView {

    private WebView webView;
    protected TermsOfUseActivity activity;
    private LinearLayout placeholder;
    private View fragmentView;
    private View actionBarView;
    private Toolbar toolbar;

    public TermsOfUseView(TermsOfUseActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.fragmentView = inflater.inflate(R.layout.fragment_termsofuse, null);
        this.actionBarView = inflater.inflate(R.layout.actionbar_customtitle, null);
        TextView tvTitle = actionBarView.findViewById(R.id.actionbar_customtitle_textview);
        this.placeholder = fragmentView.findViewById(R.id.fragment_termsofuse_webview_placeholder);
        this.toolbar = fragmentView.findViewById(R.id.toolbar);
        ToolbarUtils.setupStatusBar(this.activity, this.toolbar);
        ToolbarUtils.setToolbarElevation(this.toolbar);
        ToolbarUtils.setTitleWithFont(this.activity, this.toolbar, this.activity.getString(R.string.drawermenu_termsofuse));
        // setSupportActionBar must come first so the following getSupportActionBar call returns
        // the toolbar-backed action bar on which the up arrow is enabled.
        this.activity.setSupportActionBar(this.toolbar);
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> this.activity.onBackPressed());
        webView = this.fragmentView.findViewById(R.id.fragment_termsofuse_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Form data is not persisted, and on API 18 and older neither are passwords.
        webView.getSettings().setSaveFormData(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setSavePassword(false);
        }
        actionBarView.setOnClickListener(v -> this.activity.onBackPressed());
        // Stored terms take precedence over the bundled asset
        String htmlString = getTermsHtml();
        if (StringUtil.isNotEmpty(htmlString)) {
            // The stored HTML string is rendered directly, declared as UTF-8 text.
            webView.loadData(htmlString, "text/html; charset=utf-8", "UTF-8");
        } else {
            webView.loadUrl(getTermsUrl());
        }
    }

    public View getView() {
        return this.fragmentView;
    }

    public void destroyWebView() {
        if (this.webView != null) {
            // The WebView is detached from placeholder before destroy, since a WebView should not
            // be destroyed while still in the view hierarchy; the null check covers a layout
            // without that id.
            this.placeholder.removeView(this.webView);
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    public String getTermsHtml() {
        return TermsOfUseStorage.getTermsText();
    }

    public String getTermsUrl() {
        return "file:///android_asset/termosdeuso.htm";
    }
}
