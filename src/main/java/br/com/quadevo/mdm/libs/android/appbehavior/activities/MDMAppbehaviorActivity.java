/*
 * Shows the installed apps recorded by the MDM library, together with a device storage summary.
 * onCreate reads the stored app list as JSON and keeps only the packages the package manager still
 * knows, wrapped as AppItems. It then fills in the storage bar, sorts and shows the list, and sets
 * up the filter button. Each choice in the filter sheet re-sorts the shared appItems list in place
 * and attaches a fresh adapter. If nothing is stored, the screen keeps its layout defaults and the
 * filter button gets no listener.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.activities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ids.ResourceIds;
import app.mdm.appbehavior.Layouts;

import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMApp;
import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMInstalledApps;
import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMAppbehaviorActivity extends AppCompatActivity {

    /**
     * Shared by onCreate, which fills it once, and applyFilter, which sorts it in place; the
     * adapters read it directly.
     */
    private List<AppItem> appItems = new ArrayList<>();

    /**
     * Only registers the listener on the filter button; every tap then builds and shows a new
     * bottom sheet.
     */
    private void showFilterDialog()
    {
        findViewById(ResourceIds.app_filter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog dialog = new BottomSheetDialog(MDMAppbehaviorActivity.this);
                View view = getLayoutInflater().inflate(Layouts.view_app_bottom_dialog,null);

                view.findViewById(ResourceIds.app_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option sorts first and then dismisses the sheet, so the list is
                        // already updated when the sheet closes.
                        applyFilter(AppsFilter.ALL);
                        dialog.dismiss();
                    }
                });

                view.findViewById(ResourceIds.app_size_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter(AppsFilter.SIZE_MORE);
                        dialog.dismiss();
                    }
                });

                view.findViewById(ResourceIds.app_size_less).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter(AppsFilter.SIZE_LESS);
                        dialog.dismiss();
                    }
                });

                view.findViewById(ResourceIds.app_update_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter(AppsFilter.UPDATE_MORE);
                        dialog.dismiss();
                    }
                });

                view.findViewById(ResourceIds.app_update_less).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter(AppsFilter.UPDATE_LESS);
                        dialog.dismiss();
                    }
                });

                view.findViewById(ResourceIds.app_install_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter(AppsFilter.INSTALL_MORE);
                        dialog.dismiss();
                    }
                });

                view.findViewById(ResourceIds.app_install_less).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilter(AppsFilter.INSTALL_LESS);
                        dialog.dismiss();
                    }
                });


                dialog.setContentView(view);
                dialog.show();
            }
        });
    }

    private void updateStorageInfo()
    {
        // Capacity is summed over the root directory's file system and the external storage
        // directory's file system.
        StatFs internalStatFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        StatFs externalStatFs= new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        long block, count, free;

        // The Long getters exist only from API 18; older releases use the int getters cast to
        // long, so block count times block size does not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Integer division truncates each file system to whole gigabytes before they are
            // added, e.g. 5.7 GB free counts as 5.
            free = internalStatFs.getAvailableBlocksLong() * internalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);
            block = internalStatFs.getBlockCountLong() * internalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);


            free += externalStatFs.getAvailableBlocksLong() * externalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);
            block += externalStatFs.getBlockCountLong() * externalStatFs.getBlockSizeLong() / (1024 * 1024 * 1024);

        }
        else
        {
            free = (long) internalStatFs.getAvailableBlocks() * (long) internalStatFs.getBlockSize() / (1024L * 1024L * 1024L);
            block = (long) internalStatFs.getBlockCount() * (long) internalStatFs.getBlockSize() / (1024L * 1024L * 1024L);

            free += (long) externalStatFs.getAvailableBlocks() * (long) externalStatFs.getBlockSize() / (1024L * 1024L * 1024L);
            block += (long) externalStatFs.getBlockCount() * (long) externalStatFs.getBlockSize() / (1024L * 1024L * 1024L);
        }

        // Round the total capacity (in GB) up to the next power of two
        int total = 1;

        // Example: a total of 100 GB doubles through 2, 4 … 128 and becomes 128. A value that is
        // already a power of two, such as 64, ends the loop with no change, and 0 or 1 never
        // enters it.
        while (total < block)
        {
            total *= 2;

            if (total > block)
            {
                block = total;
                break;
            }
        }

        // This is the free share of the rounded capacity, so rounding up makes the free part look
        // smaller against the total.
        double div  = (double)free / (double)block;

        TextView percent = (TextView)findViewById(ResourceIds.apps_storage_percentage);
        // Shows the used percentage, 100 minus the truncated free percentage, e.g. div 0.305 gives
        // 30 and then 70%.
        percent.setText(String.format(Locale.getDefault(), "%d%%", (((int)(div * 100.0)) - 100) * -1));

        ProgressBar progressBar = (ProgressBar)findViewById(ResourceIds.apps_storage_progress);
        progressBar.setProgress((((int)(div * 100.0)) - 100) * -1);

        TextView usedStorage = (TextView)findViewById(ResourceIds.apps_storage_used);
        // Used space is derived from the rounded total minus free, not measured directly, e.g. 128
        // − 40 shows "88 GB".
        usedStorage.setText(String.format(Locale.getDefault(), "%d GB", block - free));

        TextView totalStorage = (TextView)findViewById(ResourceIds.apps_storage_total);
        totalStorage.setText(String.format(Locale.getDefault(), "%d GB", block));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_mdmappbehavior);

        // Returns null only when the stored JSON string is empty; in that case none of the setup
        // below runs.
        MDMInstalledApps installedApps = loadInstalledApps(getApplicationContext());

        if (installedApps != null)
        {
            MDMApp[] apps = installedApps.getApps();

            for (MDMApp app : apps)
            {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo appInfo = null;

                try
                {
                    // GET_META_DATA asks for the manifest meta-data as well; a
                    // NameNotFoundException leaves appInfo null, so uninstalled apps are dropped.
                    appInfo = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                }
                catch (PackageManager.NameNotFoundException e) {}

                // Apps that can no longer be found are skipped
                if (appInfo != null)
                {
                    AppItem appItem = new AppItem(appInfo.loadLabel(packageManager).toString(), appInfo.loadIcon(packageManager), app);
                    appItems.add(appItem);
                }
            }

            // Runs after the list is built and is not tied to it; it sits inside the null check,
            // so storage is only shown when app data exists.
            updateStorageInfo();

            // The first display is sorted by label, which also sets the filter label text.
            applyFilter(AppsFilter.ALL);
            showFilterDialog();
        }
    }

    private void applyFilter(final AppsFilter filter)
    {
        // The comparator sets the filter label on every comparison. With fewer than two items
        // Collections.sort never calls it, so the label keeps its layout text.
        Collections.sort(appItems, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                TextView filterLabel = (TextView)findViewById(ResourceIds.app_filter_label);

                switch (filter)
                {
                    case ALL:
                        filterLabel.setText("Todos os aplicativos");
                        return o1.getLabel().compareToIgnoreCase(o2.getLabel());

                    case SIZE_MORE:
                        filterLabel.setText("Aplicativos mais pesados");
                        // Swapping o2 and o1 gives descending order, largest first; the SIZE_LESS
                        // case below uses the normal order, so the smallest app comes first.
                        return Double.compare(o2.getApp().getTotalSizeBytes(), o1.getApp().getTotalSizeBytes());

                    case SIZE_LESS:
                        filterLabel.setText("Aplicativos mais leves");
                        return Double.compare(o1.getApp().getTotalSizeBytes(), o2.getApp().getTotalSizeBytes());

                    case UPDATE_MORE:
                        filterLabel.setText("Aplicativos mais atualizados");
                        // Dates compare in reverse here, so the newest update comes first; the
                        // _LESS cases keep the natural order, so the oldest comes first.
                        return (o2.getApp().getLastUpdate().compareTo(o1.getApp().getLastUpdate()));

                    case UPDATE_LESS:
                        filterLabel.setText("Aplicativos menos atualizados");
                        return (o1.getApp().getLastUpdate().compareTo(o2.getApp().getLastUpdate()));

                    case INSTALL_MORE:
                        filterLabel.setText("Aplicativos mais recentes");
                        return (o2.getApp().getFirstInstall().compareTo(o1.getApp().getFirstInstall()));

                    case INSTALL_LESS:
                        filterLabel.setText("Aplicativos mais antigos");
                        return (o1.getApp().getFirstInstall().compareTo(o2.getApp().getFirstInstall()));
                }

                // Reached only for a filter value with no case above; it falls back to the same
                // alphabetical order as ALL.
                filterLabel.setText("Todos os aplicativos");
                return o1.getLabel().compareToIgnoreCase(o2.getLabel());
            }
        });

        // A new layout manager and adapter are set on every filter change, so the RecyclerView
        // rebinds everything from the newly sorted list.
        RecyclerView recyclerView = (RecyclerView)findViewById(ResourceIds.app_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        AppListAdapter adapter = new AppListAdapter(getApplicationContext(), appItems);
        recyclerView.setAdapter(adapter);
    }

    private static MDMInstalledApps loadInstalledApps(Context context)
    {
        // The stored file is looked up by the MDMInstalledApps class, so this reads whatever the
        // library last saved for that type.
        String strJson = FileStorage.readJsonFile(context.getApplicationContext(), MDMInstalledApps.class);

        if (strJson.isEmpty())
            return null;

        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject = new JSONObject(strJson);
        }
        catch (JSONException e)
        {
            // When parsing fails, the error is only printed, and the empty JSONObject made above
            // is passed on instead.
            e.printStackTrace();
        }

        // A JSON object is always passed here, even an empty one, so this method returns null only
        // in the empty-string case.
        MDMInstalledApps installedApps = new MDMInstalledApps(jsonObject);
        return installedApps;
    }
}
