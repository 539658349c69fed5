/*
 * Contract for drawer content that can be refreshed and exposes its root view.
 */
package br.com.bellalio.wifi.base;

import android.view.View;

public interface DrawerContentView {

  void refresh();

  View getRootView();
}
