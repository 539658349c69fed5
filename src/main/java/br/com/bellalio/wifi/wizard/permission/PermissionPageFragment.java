/*
 * Wizard page that walks the user through the location permissions and then the special permission
 * that PermissionUtils.checkWifiHandler tests. onCreateView picks the starting state from what is
 * already granted, and showState sets the texts for each state. The button runs performAction,
 * which requests the runtime permissions, opens the write-settings request, or tells the hosting
 * activity that all is granted. Results arrive as local broadcasts, which are heard only between
 * onPageShown and onPageLeft or onDestroy. They move the state through setRequestState, which also
 * redraws the texts.
 */
package br.com.bellalio.wifi.wizard.permission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.wizard.WizardButtonStyler;
import br.com.bellalio.wifi.wizard.WizardPage;

import logging.LogWriter;

public class PermissionPageFragment extends BaseFragment implements WizardPage
{
  /**
   * The steps in order: nothing missing, runtime location permissions missing, or only the special
   * permission missing.
   */
  private enum RequestState {
    ALL_GRANTED,
    DANGEROUS_PERMISSIONS,
    SPECIAL_PERMISSIONS,
  }

  /**
   * The hosting activity must implement this. Only onPermissionsGranted is called here, from
   * performAction.
   */
  public interface PermissionPageListener {
    public void onPermissionsGranted();
    public void onPermissionsDenied();
  }

  protected ImageView phoneImage;
  protected TextView titleView;
  protected TextView descriptionView;
  protected Button actionButton;
  protected RequestState requestState = RequestState.ALL_GRANTED;
  /**
   * Location permissions still denied, passed to requestPermissions. Refreshed in onCreateView and
   * whenever a result leaves some of them denied.
   */
  protected String[] missingPermissions;
  private Activity activity;
  PermissionPageListener listener;
  EventTracker analytics;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
    // With a null parent, the layout_* attributes of the layout's root are not applied.
    View view = inflater.inflate(R.layout.fragment_wizard_permissions, null);
    analytics = CompositeTracker.getInstance(getActivity());

    this.activity = getActivity();
    phoneImage = (ImageView) view.findViewById(R.id.fragment_wizard_permission_imageview_phone);
    titleView = (TextView) view.findViewById(R.id.fragment_wizard_permission_textview_title);
    descriptionView = (TextView) view.findViewById(R.id.fragment_wizard_permission_textview_text);
    actionButton = (Button) view.findViewById(R.id.fragment_wizard_permission_button);

    actionButton.setVisibility(View.VISIBLE);
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        performAction();
      }
    });

    //determina qual é o primeiro estado
    missingPermissions = PermissionUtils.getDeniedPermissions(activity, PermissionUtils.LOCATION_PERMISSIONS);
    // Location comes first, then the special permission. For example, location granted but
    // checkWifiHandler false gives SPECIAL_PERMISSIONS.
    if (missingPermissions.length > 0) {
      requestState = RequestState.DANGEROUS_PERMISSIONS;
    } else if(PermissionUtils.checkWifiHandler(activity)) {
      requestState = RequestState.ALL_GRANTED;
    } else {
      requestState = RequestState.SPECIAL_PERMISSIONS;
    }
    //configura visual
    showState(requestState);

    return view;
  }

  public static PermissionPageFragment newInstance() {
      return new PermissionPageFragment();
  }

  private void showState(RequestState state) {
    switch (state) {
      case DANGEROUS_PERMISSIONS:
      {
        descriptionView.setText(getText(R.string.wizard_pagepermission_text));
        actionButton.setText(getText(R.string.wizard_permission_button_text));
        break;
      }
      case SPECIAL_PERMISSIONS:
      {
        //tratamento específico para samsung
        int stringId = Build.MANUFACTURER.equals("samsung") ? R.string.wizard_pagepermission_special_samsung_text
          : R.string.wizard_pagepermission_special_text;
        descriptionView.setText(stringId);
        actionButton.setText(getText(R.string.wizard_permission_button_special_text));
        break;
      }
      case ALL_GRANTED:
      {
        descriptionView.setText(getText(R.string.wizard_pagepermission_ok_text));
        actionButton.setText(getText(R.string.wizard_permission_button_ok_text));
        // Only the ALL_GRANTED state styles the button.
        new WizardButtonStyler().apply(actionButton);
        break;
      }
    }
  }

  public void performAction() {
    switch (requestState) {
      case DANGEROUS_PERMISSIONS:
      {
        analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_PERMISSION_LOCATION.name());
        // Request code 115. resultReceiver expects the outcome as an ePermissionRequestResult
        // broadcast carrying kRequest, kPermissions and kGrantResults.
        ActivityCompat.requestPermissions(activity, missingPermissions, 115);
        break;
      }
      case SPECIAL_PERMISSIONS:
      {
        analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_PERMISSION_SPECIAL.name());
        // The outcome is expected as an eSpecialPermissionRequestResult broadcast, which rechecks
        // both permission groups.
        PermissionUtils.requestWriteSettings(activity);
        break;
      }
      case ALL_GRANTED:
      {
        try {
          // If the host activity does not implement the listener, the exception is printed and the
          // page stays as it is.
          this.listener = (PermissionPageListener) getActivity();
          this.listener.onPermissionsGranted();
        } catch (ClassCastException cce) {
          cce.printStackTrace();
        }
        break;
      }
    }
  }

  /**
   * Every state change goes through here so the texts stay in step with requestState.
   */
  public void setRequestState(RequestState state) {
    this.requestState = state;
    showState(requestState);
  }

  private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Concatenation turns a null action into the text "null", so neither branch below matches
      // it.
      String action = "" + intent.getAction();

      //requisição de permissões normais
      if("ePermissionRequestResult".equals(action))
      {
        // All three extras are required. If one is missing, an error is logged and the state is
        // left unchanged.
        if (intent.hasExtra("kRequest") && intent.hasExtra("kPermissions") && intent.hasExtra("kGrantResults") ) {
          int request = intent.getIntExtra("kRequest", 0);
          String[] permissions = intent.getStringArrayExtra("kPermissions");
          int[] grantResults = intent.getIntArrayExtra("kGrantResults");

          handlePermissionsResult(request, permissions, grantResults);
        } else {
          LogWriter.logError(PermissionPageFragment.class.getSimpleName(), "request, permissions and grant results extras are required!");
        }
      }

      //requisição de permissões especiais
      if("eSpecialPermissionRequestResult".equals(action))
      {
        //confere permissões
        if( PermissionUtils.hasPermissions(context, PermissionUtils.Operators.AND, PermissionUtils.LOCATION_PERMISSIONS))
        {
          // With location granted but the special permission still missing, the state is left
          // unchanged.
          if( PermissionUtils.checkWifiHandler(context) ) {
            //com todas as permissões concedidas
            setRequestState(RequestState.ALL_GRANTED);
          }
        } else {
          //volta ao estado das permissões normais
          setRequestState(RequestState.DANGEROUS_PERMISSIONS);
        }
      }
    }
  };


  @Override
  public void onPageShown() {
    // The receiver only listens from onPageShown until onPageLeft or destroy, so results broadcast
    // before that are lost.
    unregisterReceivers();
    // Unregistering first keeps repeated onPageShown calls from registering the receiver twice,
    // which would run each broadcast twice. Unregistering a receiver that is not registered does
    // nothing.
    registerReceivers();
  }

  @Override
  public void onPageHidden() {

  }

  @Override
  public String getFragmentTitle() {
    return null;
  }

  @Override
  public View getRootView()  {
    return null;
  }

  @Override
  public void refresh() {
  }

  public void onPageLeft() {
    unregisterReceivers();
  }

  @Override
  public void onDestroy() {
    // Runs before super.onDestroy, while getActivity still returns the host that
    // unregisterReceivers needs.
    unregisterReceivers();
    super.onDestroy();
  }


  /**
   * Necessário para interceptar callbacks dos resultados das requisições de permissão
   */
  public void handlePermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // An empty grantResults, as when the request was interrupted, leaves the state unchanged.
    // Otherwise requestCode and permissions are ignored and the state comes from fresh checks.
    if (grantResults.length > 0) {
      //se tem as permissões
      if(PermissionUtils.hasPermissions(getActivity(), PermissionUtils.Operators.AND, PermissionUtils.LOCATION_PERMISSIONS))
      {
        //se tem as permissões obrigatórias
        if( PermissionUtils.checkWifiHandler(getActivity()) ) {
          //com todas as permissões obrigatórias concedidas
          setRequestState(RequestState.ALL_GRANTED);
        } else {
          setRequestState(RequestState.SPECIAL_PERMISSIONS);
        }
      } else {
        // The list is refreshed so the next request asks only for what is still denied, for
        // example one of two location permissions.
        missingPermissions = PermissionUtils.getDeniedPermissions(getActivity(), PermissionUtils.LOCATION_PERMISSIONS);
        setRequestState(RequestState.DANGEROUS_PERMISSIONS);
      }

    }
  }

  public void registerReceivers(){
    // These two actions are the ones resultReceiver branches on.
    IntentFilter filter = new IntentFilter("ePermissionRequestResult");
    filter.addAction("eSpecialPermissionRequestResult");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resultReceiver, filter);
  }

  public void unregisterReceivers() {
    // Uses getActivity, so it must run while the fragment is still attached.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
  }

}
