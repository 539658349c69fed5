/*
 * Shows one page of a wizard: an image, a title, a body text, an optional background and a button
 * whose role is chosen by a ButtonAction. The static newInstance overloads pack these choices into
 * the arguments Bundle. onCreateView reads them back into fields, looks up the views and sets up
 * the button; onViewCreated, which Android calls after onCreateView returns, then applies the
 * background, texts and image. The remaining overridden hooks, onPageShown through
 * getFragmentTitle, do nothing or return null.
 */
package br.com.bellalio.wifi.wizard.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.wizard.DefaultWizardFactory;
import br.com.bellalio.wifi.wizard.WizardFactory;
import br.com.bellalio.wifi.wizard.WizardPage;

public class WizardPhonePageFragment extends BaseFragment implements WizardPage
{
    /**
     * Set in onCreateView and used only by the click listener of the wifi-settings branch.
     */
    private EventTracker analytics;

    protected ImageView phoneImageView;
    protected TextView titleView;
    protected TextView textView;
    protected ViewGroup backgroundLayout;
    protected Button wizardButton;

    /**
     * Read from the arguments in onCreateView, where a null value makes the switch on it throw
     * NullPointerException.
     */
    protected ButtonAction buttonAction;

    /**
     * The resource ids below come from the arguments, and a missing key reads as 0. The background
     * and button text are applied only when non-zero, but the title, text and image ids are
     * applied as given.
     */
    protected int backgroundRes;
    protected int phoneImageRes;
    protected int titleTextRes;
    protected int textTextRes;
    protected int buttonTextRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_wizard_phone, null);
        analytics = CompositeTracker.getInstance(getActivity());

        // This is non-null only when the fragment was given arguments, as newInstance does.
        Bundle args = getArguments();
        phoneImageRes = args.getInt("phoneImageRes");
        titleTextRes = args.getInt("titleTextRes");
        textTextRes = args.getInt("textTextRes");
        backgroundRes = args.getInt("backgroundRes");
        args.getBoolean("showButton");
        buttonTextRes = args.getInt("buttonTextRes");
        buttonAction = (ButtonAction) args.getSerializable("buttonAction");

        // Do not modify the argument names, they must match with the "newInstance" method.
        this.phoneImageView = (ImageView) view.findViewById(R.id.fragment_wizard_phone_imageview_phone);
        this.titleView = (TextView) view.findViewById(R.id.fragment_wizard_phone_page_textview_title);
        this.textView = (TextView) view.findViewById(R.id.fragment_wizard_phone_page_textview_text);
        // If the view with this id is not a ViewGroup, the cast fails and backgroundLayout stays
        // null, which onViewCreated treats as no background. A missing id also leaves it null.
        try
        {
            this.backgroundLayout = (ViewGroup) view.findViewById(R.id.fragment_wizard_phone_background_layout);
        }
        catch (ClassCastException e)
        {
        }

        this.wizardButton = (Button) view.findViewById(R.id.fragment_wizard_phone_page_wizard_button);
        final WizardFactory wizardFactory = new DefaultWizardFactory();

        switch (this.buttonAction)
        {
            case HIDE_BUTTON:
                wizardButton.setVisibility(View.GONE);
                break;

            case CLOSE_WIZARD:
                // A value of 0 keeps the layout's own label. For example, the four-argument
                // newInstance passes 0, so no text is set here.
                if (buttonTextRes != 0)
                    wizardButton.setText(buttonTextRes);
                wizardButton.setVisibility(View.VISIBLE);
                wizardButton.setOnClickListener(wizardFactory.createLoginListener(getActivity()));
                break;
            case OPEN_WIFI_SETTINGS:
                if (buttonTextRes != 0)
                    wizardButton.setText(buttonTextRes);
                wizardButton.setVisibility(View.VISIBLE);
                // Logs the click under the enum constant's name before opening settings.
                // getActivity() is called when the button is clicked, not when the listener is set
                // up.
                wizardButton.setOnClickListener(v ->
                {
                    analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_WIFI_SETTINGS.name());
                    wizardFactory.openWifiSettings(getActivity());
                });
                break;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Both checks are needed: a null layout comes from the failed cast above, and 0 comes from
        // the overloads that pass no background.
        if (this.backgroundLayout != null && this.backgroundRes != 0)
            this.backgroundLayout.setBackgroundResource(this.backgroundRes);
        // setText(int) looks the id up in resources, so titleTextRes and textTextRes must name
        // real strings; a 0 from a missing argument makes this lookup fail.
        this.titleView.setText(this.titleTextRes);
        this.textView.setText(this.textTextRes);
        this.phoneImageView.setImageResource(this.phoneImageRes);
    }

    public static WizardPhonePageFragment newInstance(int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction buttonAction, int buttonTextRes)
    {
        // Same as the six-argument form with backgroundRes set to 0, so no background is applied.
        return newInstance(0, phoneImageRes, titleTextRes, textTextRes, buttonAction, buttonTextRes);
    }

    public static WizardPhonePageFragment newInstance(int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction buttonAction)
    {
        // Passes backgroundRes 0 to the five-argument form, which in turn passes buttonTextRes 0,
        // so neither the background nor the button text is set.
        return newInstance(0, phoneImageRes, titleTextRes, textTextRes, buttonAction);
    }

    /**
     * This overload differs from the first one only in where ButtonAction sits. With the action
     * last, the leading int is taken as the background, not the image.
     */
    public static WizardPhonePageFragment newInstance(int backgroundRes, int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction buttonAction)
    {
        return newInstance(backgroundRes, phoneImageRes, titleTextRes, textTextRes, buttonAction, 0);
    }

    /**
     * Every other overload ends here, and the Bundle is the only way the values reach
     * onCreateView.
     */
    public static WizardPhonePageFragment newInstance(int backgroundRes, int phoneImageRes, int titleTextRes, int textTextRes, ButtonAction buttonAction, int buttonTextRes)
    {
        Bundle args = new Bundle();
        args.putInt("backgroundRes", backgroundRes);
        args.putInt("phoneImageRes", phoneImageRes);
        args.putInt("titleTextRes", titleTextRes);
        args.putInt("textTextRes", textTextRes);
        args.putSerializable("buttonAction", buttonAction);
        args.putInt("buttonTextRes", buttonTextRes);
        WizardPhonePageFragment fragment = new WizardPhonePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stored in the Bundle through putSerializable, which works because Java enums are
     * Serializable.
     */
    public enum ButtonAction
    {
        HIDE_BUTTON,
        CLOSE_WIZARD,
        OPEN_WIFI_SETTINGS
    }

    @Override
    public void onPageShown()
    {
    }

    @Override
    public void onPageHidden()
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public View getRootView()
    {
        // Returns null, not the view built in onCreateView.
        return null;
    }

    @Override
    public String getFragmentTitle()
    {
        return null;
    }
}
