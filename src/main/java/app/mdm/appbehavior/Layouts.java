package app.mdm.appbehavior;

import br.com.bellalio.net.wifi.R;

/**
 * Holds the layout ids of the app-behaviour screen, one per name.
 */
public final class Layouts {

  public static final int activity_mdmappbehavior = R.layout.activity_mdmappbehavior;

  public static final int view_app_bottom_dialog = R.layout.view_app_bottom_dialog;

  public static final int view_app_row = R.layout.view_app_row;

  private Layouts() {
  }
}
