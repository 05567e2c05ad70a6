/*
 * Carries an app id, a package name and a process id through a Parcel. The no-argument constructor
 * and the setters fill the fields, writeToParcel flattens them as two strings and an int, and
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the accessory service who registered a death listener. The parcel layout is positional,
 * so writeToParcel and the Parcel constructor must keep the same field order.
 */
public class RemoteMessenger implements Parcelable {
    public String mAppId;

    public String mPackageName;

    public int mProcessId;

    public static final Parcelable.Creator<RemoteMessenger> CREATOR = new Parcelable.Creator<RemoteMessenger>() {
        public RemoteMessenger createFromParcel(Parcel in) {
            return new RemoteMessenger(in);
        }

        public RemoteMessenger[] newArray(int size) {
            return new RemoteMessenger[size];
        }
    };

    public RemoteMessenger() {
    }

    /**
     * Reads in the order writeToParcel writes; a null string written by writeString reads back as
     * null.
     */
    public RemoteMessenger(Parcel in) {
        this.mAppId = in.readString();
        this.mPackageName = in.readString();
        this.mProcessId = in.readInt();
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setProcessId(int processId) {
        this.mProcessId = processId;
    }

    /**
     * 0 marks that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAppId);
        dest.writeString(this.mPackageName);
        dest.writeInt(this.mProcessId);
    }
}
