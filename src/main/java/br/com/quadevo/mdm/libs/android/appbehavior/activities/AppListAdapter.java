/*
 * Feeds the activity's AppItem list to a RecyclerView as one card per app. Each card shows the
 * app's label, icon, package, version, size in MB, the store flag and its install and update
 * times. Tapping a card opens the system's application details screen for that package. The
 * adapter keeps the caller's list itself rather than a copy, so the activity sorts that list in
 * place before it attaches a new adapter.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ids.ResourceIds;
import app.mdm.appbehavior.Layouts;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;
    private List<AppItem> items;

    /**
     * The list is kept by reference, so the activity must finish sorting it before setting this
     * adapter on the RecyclerView.
     */
    public AppListAdapter(Context context, List<AppItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        holder.icon.setImageDrawable(items.get(position).getIcon());
        holder.name.setText(items.get(position).getLabel());
        holder.packageName.setText(items.get(position).getApp().getPackageName());
        holder.version.setText(items.get(position).getApp().getVersionName());
        // Bytes become mebibytes with two decimals, e.g. 52428800 / 1024 / 1024 gives "50.00 MB";
        // the decimal separator follows the default locale.
        holder.size.setText(String.format(Locale.getDefault(), "%.2f MB", (double)items.get(position).getApp().getTotalSizeBytes() / 1024.0 / 1024.0));
        holder.store.setText(items.get(position).getApp().isStore() ? "Yes" : "No");
        // The pattern has a newline, so each date takes two lines, e.g. "05/03/2021" above
        // "14:07".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy\nHH:mm", Locale.getDefault());
        holder.install.setText(format.format(items.get(position).getApp().getFirstInstall()));
        holder.update.setText(format.format(items.get(position).getApp().getLastUpdate()));

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so the
                // package matches the row the holder shows now.
                String packageName = items.get(holder.getAdapterPosition()).getApp().getPackageName();

                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", packageName, null));
                // NEW_TASK is required because the activity passes the application context, which
                // is not an Activity and cannot start one otherwise.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(Layouts.view_app_row, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Looks up every child view once, when the row is inflated, so binding reuses those references
     * instead of searching again.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView icon;
        private TextView name, packageName, version, size, store, install, update;

        public AppViewHolder(View v)
        {
            super(v);
            card = (CardView)v.findViewById(ResourceIds.app_card);
            icon = (ImageView)v.findViewById(ResourceIds.app_icon);
            name = (TextView)v.findViewById(ResourceIds.app_name);
            packageName = (TextView)v.findViewById(ResourceIds.app_package);
            version = (TextView)v.findViewById(ResourceIds.app_version);
            size = (TextView)v.findViewById(ResourceIds.app_size);
            store = (TextView)v.findViewById(ResourceIds.app_store);
            install = (TextView)v.findViewById(ResourceIds.app_install);
            update = (TextView)v.findViewById(ResourceIds.app_update);
        }
    }

}
