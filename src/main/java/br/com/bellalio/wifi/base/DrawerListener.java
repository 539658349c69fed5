/*
 * Callbacks a drawer host can invoke when the model is ready, on attach, on create, on permission
 * results and on deep links; the activity and array arguments are annotated non-null, while the
 * bundle and URI are not.
 */
package br.com.bellalio.wifi.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface DrawerListener {
  void onModelReady(@NotNull Activity activity, @NotNull BaseDrawerModel model);
  void onAttach(@NotNull Activity activity);
  void onCreate(@NotNull Activity activity, Bundle savedInstanceState);
  void onRequestPermissionsResult(@NotNull Activity activity, int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults);
  void onDeepLink(@NotNull Activity activity, Uri uri);
}
