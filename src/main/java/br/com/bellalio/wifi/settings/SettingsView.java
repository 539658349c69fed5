/*
 * Inflates the settings layout and shows the settings in its ListView through a SettingsAdapter.
 * Each tap becomes a SETTING_CHECKED or SETTING_UNCHECKED event for the BaseView listeners. The
 * choice depends on the state the adapter has just written into the clicked Setting.
 */
package br.com.bellalio.wifi.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.Setting;

import mobile.app.core.view.base.BaseView;

import java.util.List;

public class SettingsView extends BaseView {

    public enum ListenerTypes {
        SETTING_CHECKED,
        SETTING_UNCHECKED
    }

    private View rootView;
    private Context context;
    private ListView listView;
    private SettingsAdapter adapter;

    public SettingsView(Context context) {
        this.context = context;
        // The layout is inflated with a null parent, so the root's layout params apply only once
        // the view is attached by the fragment.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_settings, null);
        listView = rootView.findViewById(R.id.fragment_settings_listview);
    }

    public void showSettings(List<Setting> settings) {
        // Each call builds a new adapter, so calling showSettings again replaces the previous
        // adapter and its click listener.
        adapter = new SettingsAdapter(context, settings);
        adapter.setListener((view, position) -> {
            final Setting clickedItem = adapter.getItem(position);
            if (clickedItem.isChecked()) {
                notifyListener(ListenerTypes.SETTING_CHECKED, clickedItem);
            } else {
                notifyListener(ListenerTypes.SETTING_UNCHECKED, clickedItem);
            }
        });
        listView.setAdapter(adapter);
    }

    public View getRootView() {
        return rootView;
    }
}
