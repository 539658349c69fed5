/*
 * Turns a list of Wi-Fi scan results into list rows. Each row shows the network name, a signal
 * strength label and icon, and, for the network the device is on, a connection indicator with
 * status text. setResults replaces the adapter's own copy of the results, and getCount and getView
 * read only that copy, not ArrayAdapter's internal list. Rows are recycled through a ViewHolder
 * stored as the view tag, so every visible field is set on each call to avoid stale values from a
 * reused row.
 */
package br.com.bellalio.wifi.networks;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.util.WifiHelper;

import wifi.events.WifiEventManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkListAdapter extends ArrayAdapter<ScanResult> {

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        View connectedIndicator;
        TextView ssidName;
        TextView ssidDescription;
        TextView statusText;
        ImageView signalIcon;
    }

    /**
     * Four labels indexed by signal level 0 to 3. The array's length also sets how many levels
     * calculateSignalLevel produces.
     */
    private static final int[] signalLabels = {
            R.string.wifi_signal_0, R.string.wifi_signal_1,
            R.string.wifi_signal_2, R.string.wifi_signal_3
    };

    private LayoutInflater inflater;
    List<ScanResult> results = new ArrayList<>();
    Context context;

    public NetworkListAdapter(Context context) {
        // Resource 0 and no items are passed: rows come from getView and the count comes from
        // results.
        super(context, 0);
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Clears before copying, so a null argument leaves the adapter empty. The caller still has to
     * call notifyDataSetChanged to redraw.
     */
    public void setResults(List<ScanResult> res) {
        results.clear();
        if (res != null) {
            for (ScanResult r : res) {
                this.results.add(r);
            }
        }
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ScanResult result = results.get(position);
        ViewHolder holder;

        // Only a fresh row is inflated and has its children looked up; a reused row gets its
        // holder from the tag.
        if (view == null) {

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.comp_network_list_item, null);
            holder.connectedIndicator = view.findViewById(R.id.network_list_connected_indicator);
            holder.ssidName = (TextView) view.findViewById(R.id.network_list_ssid_name);
            holder.ssidDescription = (TextView) view.findViewById(R.id.network_list_ssid_desc);
            holder.signalIcon = (ImageView) view.findViewById(R.id.network_list_ssid_icon);
            holder.statusText = (TextView) view.findViewById(R.id.network_list_connected_status);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.network_list_item_container);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        // Looked up for every row. The indicator and status are shown only when this SSID equals
        // the row's SSID, ignoring case.
        String currentSsid = WifiHelper.getCurrentSsid(context);

        if (currentSsid != null) {
            String networkSsid = result.SSID;
            if (networkSsid != null && currentSsid.equalsIgnoreCase(networkSsid)) {
                holder.connectedIndicator.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);

                // Awaiting authentication hides the status text. Either known-network connected
                // state shows the connected label in the accent color. Any other state shows the
                // connecting label in gray.
                switch(WifiEventManager.getInstance().getCurrentState()) {
                    case CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION:
                        holder.statusText.setVisibility(View.GONE);
                        break;
                    case CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK:
                        holder.statusText.setText(R.string.networks_connected_label);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_accent));
                        break;
                    case CONNECTED_ON_KNOWN_WIFI_NETWORK:
                        holder.statusText.setText(R.string.networks_connected_label);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_accent));
                        break;
                    default:
                        holder.statusText.setText(R.string.networks_connecting_label);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray_evil));
                        break;
                }
            } else {
                holder.connectedIndicator.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.connectedIndicator.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }


        // With four levels the result lies from 0 to 3, so it is always a valid index into
        // signalLabels.
        int level = WifiManager.calculateSignalLevel(result.level, signalLabels.length);

        holder.ssidName.setText(result.SSID);
        // Puts a fixed prefix before the localised signal label.
        holder.ssidDescription.setText("Força do sinal: " + getContext().getString(signalLabels[level]));
        // Level 3 gets the full icon, levels 1 and 2 the medium one and level 0 the low one. The
        // default branch covers any other value.
        switch(level) {
            case 3:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_ok);
                break;
            case 2:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_med);
                break;
            case 1:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_med);
                break;
            case 0:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_low);
                break;
            default:
                holder.signalIcon.setImageResource(R.drawable.icon_wifi_med);
                break;
        }

        return view;
    }
}
