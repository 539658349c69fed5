/*
 * Adapter that renders each Setting as a row with a title, an optional summary and a switch. Rows
 * are reused through a ViewHolder kept in the view's tag. A tap flips the switch and writes the
 * new state into the Setting object. It then reports the position to the listener, which
 * SettingsView uses to tell checked from unchecked.
 */
package br.com.bellalio.wifi.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.Setting;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    public interface OnSettingClickListener {
        void onSettingClick(View view, int position);
    }

    /**
     * The list is stored as passed in, and getCount and getItem read it directly.
     */
    private List<Setting> settings;
    private LayoutInflater inflater;
    private OnSettingClickListener listener;

    public SettingsAdapter(Context context, List<Setting> settings) {
        this.settings = settings;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnSettingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Setting getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the Setting's hashCode, so settings with equal hashes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its children; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preference_checkbox, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.preference_checkbox_title);
            holder.summaryView = convertView.findViewById(R.id.preference_checkbox_summary);
            holder.checkBox = convertView.findViewById(R.id.preference_checkbox_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Setting setting = getItem(position);
        final String title = setting.getTitle();
        final String summary = setting.getSummary();
        final boolean checked = setting.isChecked();
        holder.titleView.setText(title);
        holder.checkBox.setChecked(checked);

        // An empty or null summary hides the summary view so the row shows only its title. The
        // explicit VISIBLE in the other branch is needed because a recycled row may have been
        // hidden.
        if (!TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(summary);
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;
        // The click handler is replaced on every bind, so a recycled row acts on the setting now
        // at its position. Toggle and setChecked run before the listener, so the listener already
        // sees the new state.
        convertView.setOnClickListener(view -> {
            finalHolder.checkBox.toggle();
            setting.setChecked(finalHolder.checkBox.isChecked());
            if (listener != null) listener.onSettingClick(view, position);
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView summaryView;
        SwitchCompat checkBox;
    }
}
