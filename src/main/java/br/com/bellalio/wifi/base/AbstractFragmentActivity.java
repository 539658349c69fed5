/*
 * Base for secondary screens with a toolbar back arrow: onCreate inflates the container layout,
 * titles and styles the toolbar, makes it the support action bar with an up arrow that calls
 * onBackPressed, and lastly calls setupContent. Subclasses supply the title and fill contentFrame
 * in setupContent, which runs only after toolbar and contentFrame are assigned.
 */
package br.com.bellalio.wifi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

public abstract class AbstractFragmentActivity extends AppCompatActivity  {

    protected View containerView;
    protected FrameLayout contentFrame;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolbarUtils.lockPortraitIfTablet(this);
        containerView = LayoutInflater.from(this).inflate(R.layout.view_container, null);
        setContentView(containerView);
        toolbar = (Toolbar) containerView.findViewById(R.id.toolbar);
        contentFrame = (FrameLayout) containerView.findViewById(R.id.activity_basedrawer_viewcontent);
        // getToolbarTitle is called inside onCreate, before setupContent, so subclasses must
        // answer it without their own setup.
        ToolbarUtils.setTitleWithFont(this, toolbar, getToolbarTitle());
        ToolbarUtils.setupStatusBar(this, toolbar);
        ToolbarUtils.setToolbarElevation(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        setupContent();
    }

    protected abstract String getToolbarTitle();
    protected abstract void setupContent();
}
