/*
 * Looks up addresses for a place name off the main thread and passes up to five matches back on
 * the main thread through GeocodeCallback. The name is the first argument given to execute.
 */
package br.com.bellalio.wifi.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<String, Void, List<Address>> {

    public interface GeocodeCallback {
        void onAddressesFound(List<Address> addressList);
    }

    private Context context;
    private GeocodeCallback callback;

    public GeocodeTask(Context context, GeocodeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<Address> doInBackground(String... params) {
        // Starts empty, so an IOException still ends with an empty list delivered to the callback.
        List<Address> addressList = Collections.emptyList();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Only params[0] is used, and at most 5 results are asked for.
            addressList = geocoder.getFromLocationName(params[0], 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressList;
    }

    @Override
    protected void onPostExecute(List<Address> addressList) {
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onAddressesFound(addressList);
        }
    }
}
