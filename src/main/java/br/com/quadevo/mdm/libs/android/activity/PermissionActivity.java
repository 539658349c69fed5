/*
 * Requests location permission for MDM geotracking, starts MDM initialization once the user grants
 * it, and hands notification extras that launched or re-entered the activity to the MDM
 * notification handler. requestMDMGeoTrackingPermissions first checks Google Play Services, then
 * asks for coarse and fine location under request code 1; the answer arrives in
 * onRequestPermissionsResult. onPostCreate, onPostResume and onNewIntent share processedIntent so
 * that the extras of each delivered intent are processed once: onNewIntent swaps in the new
 * intent, and the next resume processes it.
 */
package br.com.quadevo.mdm.libs.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.MDM;
import br.com.quadevo.mdm.libs.android.MDMInitializable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The intent whose extras were last passed to processNotification, compared by reference and
     * not by content, so a new intent object with equal extras is processed again.
     */
    private Intent processedIntent;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Change permissions no result process, add new permission that you want to the Android config. <uses-permission > and request it here
        switch (requestCode) {
            // Request code 1 matches the code used in requestMDMGeoTrackingPermissions; any other
            // code falls through and nothing is done.
            case 1: {
                //Geolocation permissions
                if (grantResults.length > 0) {
                    // An empty grantResults (an interrupted request) does nothing. Only the first
                    // entry is checked, and that is coarse location because it is listed first in
                    // the request.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //Initialize MDM services
                        try {
                            //Run in new Thread to not interfere with the main Thread
                            MDM.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    MDM.getInstance().init(getApplicationContext(),
                                            new MDMInitializable() {
                                                @Override
                                                public void onFinished(MDM object) {
                                                    if(MDM.debugMode) {
                                                        Log.i("HANDS/initializeService", "Permissions granted. MDM services initialized.");
                                                    }
                                                }
                                            });
                                }
                            });
                        } catch (Exception ex) {
                            // This catch only covers errors thrown while submitting the task to
                            // the executor; exceptions thrown inside init on the worker thread
                            // never reach it.
                            Log.e("HANDS/initializeService", "Error during initializing MDM services:", ex);
                        }
                    } else {
                        Log.w("HANDS/PermissionActivit", "User does not grant permissions geolocation services to start.");
                    }
                }
                break;
            }

            //If you create new permission thats need a callback to finish you code flow, resume here (bellow that line), add your new permission code and its result
        }
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once per creation and records the launch intent, so onPostResume, which follows on
        // the first start, does not process the same extras a second time.
        if(getIntent().getExtras() != null) {
            processedIntent = getIntent();
            if(MDM.debugMode) {
                Log.i("HANDS/PermissionActivit", "Extras: " + getIntent().getExtras().get("mdm"));
            }
            MDM.getInstance().getHNS().init(getApplicationContext()).processNotification(getIntent().getExtras(), this);
        }
    }

    @Override
    protected void onPostResume() {
        // After onNewIntent has replaced the intent, the reference differs from processedIntent
        // and the new extras are processed; on an ordinary resume the same intent is skipped.
        if(getIntent().getExtras() != null && getIntent() != processedIntent) {
            processedIntent = getIntent();
            if(MDM.debugMode) {
                Log.i("HANDS/PermissionActivit", "Extras: " + getIntent().getExtras().get("mdm"));
            }
            MDM.getInstance().getHNS().init(getApplicationContext()).processNotification(getIntent().getExtras(), this);
        }
        super.onPostResume();
    }

    protected void requestMDMGeoTrackingPermissions() {
        //Requesting geolocation permissions, if not granted
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());

        // If Play Services is missing or outdated, no permission is requested. A resolvable error
        // shows the library's fix dialog with 9000 as its request code, and a warning is logged
        // either way.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(this, status, 9000);
                dialog.show();
            }
            Log.w("HANDS/requestMDMGeoTrac", "User must update Google Play Services");
        } else {

            // Asks only when neither fine nor coarse location is granted. Holding either one skips
            // the request, so onRequestPermissionsResult is not called in that case.
            if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if(MDM.debugMode) {
                    Log.i("HANDS/requestMDMGeoTrac", "Requesting geolocation permissions");
                }
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent becomes getIntent() for the next onPostResume; a null intent keeps the
        // old one.
        if(intent != null) {
            setIntent(intent);
        }
        super.onNewIntent(intent);
    }
}
