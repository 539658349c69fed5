/*
 * View behind the wizard screen. It asks DefaultWizardFactory for the pages and the skip listener,
 * wraps the pages in a WizardPagerAdapter and sets that on the ViewPager. A page-change listener
 * notifies the page being left and the page arriving, which must implement WizardPage, and
 * switches the skip text to its close wording on the last page. showNextPage and showPreviousPage
 * let WizardActivity move the pager when asked to navigate.
 */
package br.com.bellalio.wifi.wizard;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.net.wifi.R;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

import java.util.List;

public class WizardView extends BaseDrawerView {

    private ViewPager viewPager;
    private PageIndicatorView pageIndicator;
    private TextView skipButton;
    private WizardPagerAdapter pagerAdapter;

    private WizardFactory factory;

    public WizardView(WizardActivity activity) {
        super(activity);
        factory = new DefaultWizardFactory();

        // The page list is built once here, so later permission changes do not add or remove
        // pages.
        List<Fragment> pages = factory.createPages(activity);
        pagerAdapter = new WizardPagerAdapter(activity, pages.toArray(new Fragment[pages.size()]));

        // viewPager and skipButton are used right after super, so findViews must have run by this
        // point.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, factory.getPageTransformer());
        // The base view's context is cast to Activity, so this view must be built with an
        // activity, as WizardActivity does.
        skipButton.setOnClickListener(factory.createSkipListener((Activity) context));

    }

    @Override
    protected void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 to match the pager's first page, so the first selection change hides
            // page 0.
            int selectedPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((WizardPage) pagerAdapter.getItem(position)).onPageShown();
                ((WizardPage) pagerAdapter.getItem(selectedPage)).onPageHidden();

                selectedPage = position;

                // With four pages getCount() - 1 is 3, so only position 3 shows the close text;
                // earlier pages show the skip text.
                if (position >= pagerAdapter.getCount() - 1) {
                    skipButton.setText(R.string.wizard_close);
                } else {
                    skipButton.setText(R.string.wizard_skip);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void hideSkipButton() {
        skipButton.setVisibility(View.GONE);
    }

    public void showNextPage() {
        // ViewPager clamps the index, so a step past either end stays on the first or last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void showPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    protected void findViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.activity_wizard_viewpager);
        pageIndicator = (PageIndicatorView) view.findViewById(R.id.activity_wizard_indicator);
        pageIndicator.setAnimationType(AnimationType.THIN_WORM);

        skipButton = (TextView) view.findViewById(R.id.activity_wizard_textview_skip);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wizard;
    }

    public enum ListenerTypes {
        SKIP_PRESSED
    }
}
