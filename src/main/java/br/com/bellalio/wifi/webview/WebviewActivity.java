/*
 * Full-screen activity that shows one web page. `start` packs a title and URL into the launching
 * intent, and `onCreate` unpacks them and sets the window title. `onCreate` then builds the
 * content through `getRootView`, which hands both values to a `WebviewController`. The controller
 * is kept in a field so `onDestroy` can tear down its web view, and the options menu handles only
 * a close item.
 */
package br.com.bellalio.wifi.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import logging.LogWriter;

public class WebviewActivity extends AppCompatActivity implements DrawerContentView {

	WebviewController controller;
	String url;
	String title;

	public static void start(final Context context, final String title, final String url) {
		final Intent intent = new Intent(context, WebviewActivity.class);

		// These extra keys must match the ones `onCreate` checks with `hasExtra`. A null passed
		// here still creates the extra, so `onCreate` reads null and logs it.
		intent.putExtra("kTitle", title);
		intent.putExtra("kUrl", url);

		context.startActivity(intent);
	}

	@Override
	public void refresh() {
	}

	@Override
	public View getRootView() {
		// Each call builds a new controller and replaces the field, so `onDestroy` only tears down
		// the web view of the latest one.
		controller = new WebviewController(this, title, url);
		return controller.getView();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ToolbarUtils.lockPortraitIfTablet(this);

		// unpack parameters
		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("kTitle")) {
				title = intent.getStringExtra("kTitle");
			}
			if (intent.hasExtra("kUrl")) {
				url = intent.getStringExtra("kUrl");
			}
		}
		// Missing values are only logged, never rejected. The screen is still built with a null
		// title or URL.
		if (title == null) {
			LogWriter.logError("WebviewActivity", "Received a null title.");
		}
		if (url == null) {
			LogWriter.logError("WebviewActivity", "Received a null url.");
		}
		
		setTitle(title);
		
		setContentView(getRootView());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview_activity, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.destroyWebView();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final int itemId = item.getItemId();
		// Only the close item is handled here. Every other item falls through to the superclass.
		if (itemId == R.id.menu_webview_close) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

}
