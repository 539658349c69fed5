package app.mobile.libs.android.push.notification.messaging;

import br.com.bellalio.net.wifi.R;

/**
 * Holds the menu ids of the inbox, one per name.
 */
public final class MenuIds {

  public static final int inbox_menu_search = R.menu.inbox_menu_search;

  public static final int inbox_menu_selection = R.menu.inbox_menu_selection;

  private MenuIds() {
  }
}
