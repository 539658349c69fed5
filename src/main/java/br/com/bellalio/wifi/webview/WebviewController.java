/*
 * Builds and drives the web page screen for `WebviewActivity`. The constructor tints the progress
 * bar, styles the toolbar and installs it as the activity's action bar. It then wires a progress
 * callback and a link-handling client into the web view and loads the given URL. Page progress is
 * mirrored on the progress bar and the toolbar subtitle. `destroyWebView` is the teardown step the
 * activity calls when it is destroyed.
 */
package br.com.bellalio.wifi.webview;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

public class WebviewController extends BaseDrawerView {

	private WebviewActivity activity;
	private WebView webView;
	private Toolbar toolbar;
	private LinearLayout placeholder;
	private ProgressBar progressBar;
	
	public WebviewController(WebviewActivity activity, String title, String url) {
		super(activity);
		this.activity = activity;
		// setupWebView reads webView, toolbar and progressBar, which only findViews assigns, so
		// they must be bound before this call.
		setupWebView(title, url);
	}

	public void destroyWebView() {
		// The web view is detached from its container before being destroyed. The null check lets
		// the call return quietly if the web view was never bound.
		if (webView != null) {
			placeholder.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void setupWebView(String title, String url) {

		// The accent tint is skipped when the bar has no progress drawable.
		if (progressBar.getProgressDrawable() != null) {
			progressBar
					.getProgressDrawable()
					.setColorFilter(
							ContextCompat.getColor(activity, R.color.color_accent),
							PorterDuff.Mode.SRC_ATOP);
		}

		ToolbarUtils.setupStatusBar(activity, toolbar);
		ToolbarUtils.setToolbarElevation(toolbar);
		ToolbarUtils.setTitleWithFont(activity, toolbar, title);

		activity.setSupportActionBar(toolbar);
		// Reading the action bar right after `setSupportActionBar` returns the toolbar just
		// installed. The up arrow is hidden, so leaving the screen goes through the menu's close
		// item or back navigation.
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar and the "please wait" subtitle show only for values strictly between 0
				// and 100. For example, 45 shows both, while 0 or 100 hides the bar and clears the
				// subtitle.
				if (progressBar.getProgress() != 100
						&& progressBar.getProgress() != 0) {
					progressBar.setVisibility(View.VISIBLE);
					toolbar.setSubtitle(context.getString(R.string.webview_please_wait));
				} else {
					progressBar.setVisibility(View.INVISIBLE);
					toolbar.setSubtitle("");
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page loads in this same web view. Returning true
				// reports the navigation as already handled.
				view.loadUrl(url);
				return true;
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);

		// Password saving is switched off only on API 18 and lower, while form data saving is
		// switched off on every version.
		if (android.os.Build.VERSION.SDK_INT <= 18) {
			webView.getSettings().setSavePassword(false);
		}

		webView.loadUrl(url);
	}
	
	@Override
	protected void findViews(View root) {
		webView = (WebView) root.findViewById(R.id.activity_webview_webview);
		toolbar = (Toolbar) root.findViewById(R.id.toolbar);
		placeholder = (LinearLayout) root
				.findViewById(R.id.activity_webview_placeholder);
		TextView tvTitle = (TextView) root
				.findViewById(R.id.actionbar_customtitle_textview);
		progressBar = (ProgressBar) root
				.findViewById(R.id.activity_webview_progress);
	}

	@Override
	protected void bindListeners() {	
	}

	@Override
	protected int getLayoutId() {
		// Layout resource this view is built from.
		return R.layout.activity_webview;
	}

}
