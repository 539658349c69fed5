/*
 * Builds the network list screen from its layout and turns user actions into ListenerTypes events
 * for a presenter. Those actions are pull-to-refresh, tapping a network row, the bottom warning
 * banner button and the empty-state action button. The presenter feeds in scan results through
 * updateNetworks and switches the empty area between its idle, searching and message states. Rows
 * come from a NetworkListAdapter, and clicks are mapped back to results through the scanResults
 * list kept here.
 */
package br.com.bellalio.wifi.networks;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

import java.util.List;

public class BaseNetworkListView extends BaseDrawerView {

    /**
     * Events this view sends. ITEM_LIST_CLICKED carries the tapped ScanResult; the others carry no
     * data.
     */
    public enum ListenerTypes {
        ITEM_LIST_CLICKED,
        CALL_LIST_REFRESH,
        WARNING_BUTTON_PRESSED,
        EMPTY_STATUS_BUTTON_PRESSED
    }

    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    NetworkListAdapter adapter;
    /**
     * The same list handed to the adapter, so a clicked row position indexes the matching result
     * here.
     */
    List<ScanResult> scanResults;

    //BOTTOM WARNING BANNER
    LinearLayout warningLayout;
    Button warningButton;
    RelativeLayout emptyView;
    TextView emptyStatusText;
    Button emptyActionButton;
    ImageView emptyStatusImage;
    ProgressBar progressBar;

    public BaseNetworkListView(Activity activity) {
        super(activity);
        // Tints the empty-state progress bar with the app's indeterminate progress color resource.
        ToolbarUtils.setIndeterminateColorRes(activity, progressBar, R.color.indeterminate_progress_color);
    }

    /**
     * Lifecycle hooks called by the fragment. They are empty here, for subclasses to override.
     */
    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    protected void findViews(View v) {

        swipeRefresh = (SwipeRefreshLayout)v.findViewById(R.id.network_list_swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color_one, R.color.swipe_refresh_color_two,
                R.color.swipe_refresh_color_three,
                R.color.swipe_refresh_color_four);
        warningLayout = (LinearLayout)v.findViewById(R.id.network_list_warning_layout);
        warningButton = (Button)v.findViewById(R.id.network_list_warning_button);
        emptyView = (RelativeLayout)v.findViewById(R.id.network_empty_view);
        emptyActionButton= (Button)v.findViewById(R.id.network_list_empty_action_button);
        emptyStatusImage = (ImageView)v.findViewById(R.id.network_empty_status_img);
        progressBar = (ProgressBar)v.findViewById(R.id.network_empty_status_progress);
        emptyStatusText = (TextView)v.findViewById(R.id.network_empty_status);
        // The adapter is created before the list view is found, so it can be attached right away.
        adapter = new NetworkListAdapter(context);
        listView = (ListView)v.findViewById(R.id.network_list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {

        // A swipe only sends CALL_LIST_REFRESH; the spinner keeps turning until stopRefreshing is
        // called.
        swipeRefresh.setOnRefreshListener(
                () -> {
                    notifyListener(ListenerTypes.CALL_LIST_REFRESH);
                }
        );

        listView.setOnItemClickListener(
                createItemClickListener()
        );

        warningButton.setOnClickListener(
                v-> notifyListener(ListenerTypes.WARNING_BUTTON_PRESSED)
        );

        emptyActionButton.setOnClickListener(
                v-> notifyListener(ListenerTypes.EMPTY_STATUS_BUTTON_PRESSED)
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_network_list;
    }

    public void hideEmptyView() {
        // INVISIBLE keeps the empty view's space in the layout, unlike GONE.
        emptyView.setVisibility(View.INVISIBLE);
    }

    public void stopRefreshing() {
        // The guard makes a call with no refresh running a no-op.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    protected AdapterView.OnItemClickListener createItemClickListener() {
        return (parent, view, position, id) -> {
            // Reads from scanResults, so updateNetworks must have run before a row tap can be
            // resolved. The position is the row index in the adapter.
            ScanResult result = scanResults.get(position);
            notifyListener(ListenerTypes.ITEM_LIST_CLICKED, result);
        };
    }

    public void showNoNetworks() {
        setEmptyButtonText(context.getString(R.string.networks_empty_button));
        setEmptyMessage(context.getString(R.string.networks_empty_message));
    }

    public void showPermissionRequired() {
        setEmptyButtonText(context.getString(R.string.networks_permission_button));
        setEmptyMessage(context.getString(R.string.networks_permission_message));
    }

    public void showWaiting() {
        // Changes only the button text; the message shown before stays.
        setEmptyButtonText(context.getString(R.string.networks_wait_button));
    }

    /**
     * Idle state: the image and an enabled action button are shown and the spinner is hidden.
     * showSearching is the reverse and also hides the button.
     */
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyActionButton.setVisibility(View.VISIBLE);
        emptyActionButton.setEnabled(true);
        emptyStatusImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showSearching() {
        emptyStatusImage.setVisibility(View.GONE);
        emptyActionButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setEmptyMessage(context.getString(R.string.networks_searching_message));
    }

    public void updateNetworks(List<ScanResult> result) {
        // The list is kept here and also copied into the adapter, then the list view is redrawn.
        scanResults = result;
        adapter.setResults(scanResults);
        adapter.notifyDataSetChanged();
    }

    public void setEmptyMessage(String message) {
        emptyStatusText.setText(message);
    }

    //START WARNING BANNER CONTROL
    public void setWarningVisibility(int visibility) {
        warningLayout.setVisibility(visibility);
    }
    //END WARNING BANNER CONTROL

    public void setEmptyButtonText(String text) {
        emptyActionButton.setText(text);
    }

    public void setEmptyButtonEnabled(boolean enabled) {
        emptyActionButton.setEnabled(enabled);
    }

}
