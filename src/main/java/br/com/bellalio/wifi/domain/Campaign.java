/*
 * A campaign with no fields, passed to NotificationForegroundService as a Parcelable intent extra.
 * It writes nothing to the parcel and reads nothing back, so those two always match.
 */
package br.com.bellalio.wifi.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign attached to the connected-network notification; handed to
 * NotificationForegroundService as an intent extra.
 */
public class Campaign implements Parcelable {

    public Campaign() {
    }

    protected Campaign(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the campaign from a parcel and to create arrays of it.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };
}
