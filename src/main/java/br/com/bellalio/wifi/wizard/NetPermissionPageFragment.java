/*
 * Wizard page that takes the user through the location permission and then the wifi-handler check,
 * one request per button press. A RequestState decides both the texts shown and what the button
 * does. onCreateView picks the starting state, each request's result comes back through
 * onRequestPermissionsResult or onActivityResult, and checkPermissions then works out the state
 * again. Once both checks pass, the advertising consent request is sent and the page settles in
 * ALL_GRANTED, where the button moves to the next wizard page.
 */
package br.com.bellalio.wifi.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.util.PermissionUtils;

import core.framework.consent.sdk.api.client.advertising.AdvertisingConsent;

public class NetPermissionPageFragment extends BaseFragment implements WizardPage {

    /**
     * Overwritten in onCreateView before any click; later changes go through setRequestState so
     * the stored state and the visible texts stay in step.
     */
    private RequestState requestState = RequestState.ALL_GRANTED;

    private Button actionButton;
    private TextView titleText;

    /**
     * Touches titleText and actionButton, so it may only run after onCreateView.
     * ADVERTISING_CONSENT is passed through, not kept: it recurses once into ALL_GRANTED, so
     * onActionClicked, which has no case for it, never finds it stored.
     */
    private void applyState(RequestState state) {

        switch (state) {
            case ALL_GRANTED:
                titleText.setText(getText(R.string.wizard_pagepermission_ok_text));
                actionButton.setText(getText(R.string.wizard_permission_button_ok_text));
                break;
            case DANGEROUS_PERMISSIONS:
                titleText.setText(getText(R.string.wizard_pagepermission_text));
                actionButton.setText(getText(R.string.wizard_permission_button_text));
                break;
            case SPECIAL_PERMISSIONS:
                titleText.setText(R.string.wizard_pagepermission_special_text);
                actionButton.setText(getText(R.string.wizard_permission_button_special_text));
                break;
            case ADVERTISING_CONSENT:
                // All permissions are granted: start the consent flow, then show the final state
                if (context != null) {
                    AdvertisingConsent.request(context.getApplicationContext());
                }
                setRequestState(RequestState.ALL_GRANTED);
                break;
        }
    }

    /**
     * Taken from getContext in onCreateView; the consent request is skipped while it is null.
     */
    private Context context;

    private EventTracker analytics;

    public static NetPermissionPageFragment newInstance() {
        return new NetPermissionPageFragment();
    }

    /**
     * Missing location permissions take priority over a failing wifi-handler check. For example,
     * with both missing the state becomes DANGEROUS_PERMISSIONS, and SPECIAL_PERMISSIONS is
     * reached only after location is granted.
     */
    private void checkPermissions() {

        if (!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.Operators.AND, PermissionUtils.LOCATION_PERMISSIONS)) {
            setRequestState(RequestState.DANGEROUS_PERMISSIONS);
            return;
        }

        if (!PermissionUtils.checkWifiHandler(getActivity())) {
            setRequestState(RequestState.SPECIAL_PERMISSIONS);
            return;
        }

        setRequestState(RequestState.ADVERTISING_CONSENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_permissions, null);

        analytics = CompositeTracker.getInstance(getActivity());

        try {
            context = getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText = (TextView) view.findViewById(R.id.fragment_wizard_permission_textview_text);
        actionButton = (Button) view.findViewById(R.id.fragment_wizard_permission_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(v -> onActionClicked());

        // Same priority as checkPermissions, except that location counts as missing when the
        // denied list is non-empty.
        if (PermissionUtils.getDeniedPermissions(getActivity(), PermissionUtils.LOCATION_PERMISSIONS).length > 0) {
            requestState = RequestState.DANGEROUS_PERMISSIONS;
        } else if (PermissionUtils.checkWifiHandler(getActivity())) {
            requestState = RequestState.ADVERTISING_CONSENT;
        } else {
            requestState = RequestState.SPECIAL_PERMISSIONS;
        }
        applyState(requestState);

        return view;
    }

    /**
     * ALL_GRANTED advances the wizard. The two permission states log the click and launch the
     * matching request, and the state stays unchanged until the result arrives.
     */
    public void onActionClicked() {
        switch (requestState) {
            case ALL_GRANTED:
                if (getActivity() instanceof WizardNavigator) {
                    ((WizardNavigator) getActivity()).goToNextPage();
                }
                break;
            case DANGEROUS_PERMISSIONS:
                analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_PERMISSION_LOCATION.name());
                // The request code is not checked on return; any permission result with entries
                // triggers a re-check.
                requestPermissions(PermissionUtils.LOCATION_PERMISSIONS, 4429);
                break;
            case SPECIAL_PERMISSIONS:
                analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_PERMISSION_SPECIAL.name());
                PermissionUtils.requestWriteSettings(getActivity());
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than the write-settings request are ignored; WizardActivity forwards every
        // activity result to its fragments.
        if (requestCode == 125) {
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An interrupted request comes back with empty arrays, which leaves the state and texts
        // unchanged.
        if (grantResults.length > 0) {
            checkPermissions();
        }
    }

    public void setRequestState(RequestState state) {
        requestState = state;
        applyState(state);
    }

    private enum RequestState {
        ALL_GRANTED,
        DANGEROUS_PERMISSIONS,
        SPECIAL_PERMISSIONS,
        ADVERTISING_CONSENT
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getFragmentTitle() {
        return null;
    }
}
