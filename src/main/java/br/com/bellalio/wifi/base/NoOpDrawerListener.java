/*
 * Implements every DrawerListener callback with an empty body, so it can stand in wherever a
 * listener is required but nothing should happen, and can be extended to override only chosen
 * callbacks.
 */
package br.com.bellalio.wifi.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public class NoOpDrawerListener implements DrawerListener {

    @Override
    public void onModelReady(@NotNull Activity activity, @NotNull BaseDrawerModel model) {
    }

    @Override
    public void onAttach(@NotNull Activity activity) {
    }

    @Override
    public void onCreate(@NotNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(@NotNull Activity activity, int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
    }

    @Override
    public void onDeepLink(@NotNull Activity activity, Uri uri) {
    }
}
