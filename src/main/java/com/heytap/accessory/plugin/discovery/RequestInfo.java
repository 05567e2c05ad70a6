package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One discovery request handed to the accessory service. It carries no field, so its parcel is
 * empty.
 */
public class RequestInfo implements Parcelable {
    public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };

    public RequestInfo() {
    }

    public RequestInfo(Parcel in) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
