/*
 * Lists LogStore entries in a ListView and opens a dialog with type, tag and message when one is
 * tapped. The activity subscribes to the store between onStart and onStop and asks it to notify
 * listeners on each onResume so the list is refreshed. Updates are applied on the UI thread
 * through onLogsChanged, which also keeps the delivered list so a tap position can be mapped back
 * to its entry.
 */
package br.com.bellalio.mobioda.logging;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import br.com.bellalio.mobioda.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class LogViewer extends AppCompatActivity implements LogStore.LogListener {

    private LogStore logStore = LogStore.getInstance();
    private ArrayAdapter<LogEntry> adapter;
    private ListView listView;
    private List<LogEntry> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        logStore.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logStore.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers a notification right after subscribing, so the list is filled without waiting
        // for a new log.
        logStore.notifyListeners();
    }

    @Override
    public void onLogsChanged(List<LogEntry> logEntries) {
        // Adapter and ListView changes must happen on the UI thread, whatever thread the store
        // calls from.
        runOnUiThread(() -> {
            if (adapter == null) {
                // Built on its own empty list on first delivery; later deliveries clear it and add
                // the new entries.
                adapter = new ArrayAdapter<>(LogViewer.this, android.R.layout.simple_expandable_list_item_1, new ArrayList<>());
                listView.setAdapter(adapter);
            } else {
                adapter.clear();
            }

            // Kept in step with the adapter's contents so a click position selects the entry shown
            // at that row.
            entries = logEntries;

            adapter.addAll(logEntries);
            adapter.notifyDataSetChanged();
        });
    }

    public View createContentView() {
        FrameLayout layout = new FrameLayout(this);
        listView = new ListView(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Skips the dialog while the activity is finishing.
            if (!isFinishing()) {
                LogEntry entry = entries.get(position);
                AlertDialog alertDialog = new AlertDialog.Builder(LogViewer.this)
                        .setTitle(entry.getLogTypeName() + " - " + entry.getTag())
                        .setMessage(entry.getMessage())
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .create();
                alertDialog.show();
            }
        });
        layout.addView(listView);
        return layout;
    }
}
