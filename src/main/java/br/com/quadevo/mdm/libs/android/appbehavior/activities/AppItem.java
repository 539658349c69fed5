/*
 * Holds one list row's data: the app's display label and icon, which the activity loads from the
 * package manager, together with the MDMApp record they belong to. The constructor sets all three
 * fields and nothing changes them afterwards.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.activities;

import android.graphics.drawable.Drawable;

import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMApp;

class AppItem {
    private String label;
    private Drawable icon;
    private MDMApp app;

    public AppItem(String label, Drawable icon, MDMApp app)
    {
        this.label = label;
        this.icon = icon;
        this.app = app;
    }

    public Drawable getIcon()
    {
        return this.icon;
    }

    public MDMApp getApp()
    {
        return this.app;
    }

    public String getLabel()
    {
        return this.label;
    }

}
