/*
 * Carries a dialog's content and notification text between processes as a Parcelable. Each image
 * is a DrawableDes entry holding a description, a resource id and an asset path. writeToParcel and
 * the Parcel constructor must keep one field order: package name, title, list size then each
 * entry, continue button, notification title, notification content, button state. If that order
 * differs, every later field is read wrongly. A null drawable list is written as size 0 and read
 * back as an empty list, so the list is never null after unparceling.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DialogParams implements Parcelable {
    /**
     * Left null by the no-arg constructor; DialogUtils.showDialog fills it from the plugin context
     * while it is still null.
     */
    public String mPackageName;

    public String mTitle;

    /**
     * Stays null until addDrawableDes or a direct assignment; only the Parcel constructor creates
     * it eagerly.
     */
    public List<DrawableDes> mDrawableList;

    public String mContinueButton;

    public String mNotificationTile;

    public String mNotificationContent;

    public int mButtonState;

    public static final Parcelable.Creator<DialogParams> CREATOR = new Parcelable.Creator<DialogParams>() {
        public DialogParams createFromParcel(Parcel in) {
            return new DialogParams(in);
        }

        public DialogParams[] newArray(int size) {
            return new DialogParams[size];
        }
    };

    public DialogParams() {
        this.mButtonState = 0;
        // Only this constructor defaults the notification strings to empty; after unparceling they
        // hold whatever was written, including null.
        this.mNotificationTile = "";
        this.mNotificationContent = "";
    }

    public DialogParams(Parcel in) {
        this.mButtonState = 0;
        this.mPackageName = in.readString();
        this.mTitle = in.readString();
        // The count comes first so the loop knows how many entries follow; for example, a count of
        // 2 reads exactly two DrawableDes before the continue button string.
        int listSize = in.readInt();
        this.mDrawableList = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            // The DrawableDes class loader lets readParcelable resolve the nested type by name.
            DrawableDes des = in.readParcelable(DrawableDes.class.getClassLoader());
            this.mDrawableList.add(des);
        }
        this.mContinueButton = in.readString();
        this.mNotificationTile = in.readString();
        this.mNotificationContent = in.readString();
        this.mButtonState = in.readInt();
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setPackageName(String name) {
        this.mPackageName = name;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPackageName);
        dest.writeString(this.mTitle);
        if (this.mDrawableList == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.mDrawableList.size());
            for (DrawableDes des : this.mDrawableList)
                dest.writeParcelable(des, 0);
        }
        dest.writeString(this.mContinueButton);
        dest.writeString(this.mNotificationTile);
        dest.writeString(this.mNotificationContent);
        dest.writeInt(this.mButtonState);
    }

    /**
     * Describes one image of the dialog; its parcel order of description, id and asset path
     * matches its Parcel constructor.
     */
    public static class DrawableDes implements Parcelable {
        public String description;

        public int drawableId;

        public String assetPath;

        public static final Parcelable.Creator<DrawableDes> CREATOR = new Parcelable.Creator<DrawableDes>() {
            public DialogParams.DrawableDes createFromParcel(Parcel in) {
                return new DialogParams.DrawableDes(in);
            }

            public DialogParams.DrawableDes[] newArray(int size) {
                return new DialogParams.DrawableDes[size];
            }
        };

        public DrawableDes() {
        }

        public DrawableDes(Parcel in) {
            this.description = in.readString();
            this.drawableId = in.readInt();
            this.assetPath = in.readString();
        }

        public DrawableDes(String description, int drawableId, String assetPath) {
            this.description = description;
            this.drawableId = drawableId;
            this.assetPath = assetPath;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeInt(this.drawableId);
            dest.writeString(this.assetPath);
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getDrawableId() {
            return this.drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public String getAssetPath() {
            return this.assetPath;
        }

        public void setAssetPath(String assetPath) {
            this.assetPath = assetPath;
        }
    }

    /**
     * Creates the list lazily, so a default-constructed instance can collect entries; null and
     * duplicate entries are added as given.
     */
    public void addDrawableDes(DrawableDes des) {
        if (this.mDrawableList == null)
            this.mDrawableList = new ArrayList<>();
        this.mDrawableList.add(des);
    }

    /**
     * Returns the live list, so caller changes affect what is parceled later; may be null.
     */
    public List<DrawableDes> getDrawableDes() {
        return this.mDrawableList;
    }

    public String getContinueButton() {
        return this.mContinueButton;
    }

    public void setContinueButton(String continueButton) {
        this.mContinueButton = continueButton;
    }

    public String getNotificationTile() {
        return this.mNotificationTile;
    }

    public void setNotificationTile(String notificationTile) {
        this.mNotificationTile = notificationTile;
    }

    public String getNotificationContent() {
        return this.mNotificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.mNotificationContent = notificationContent;
    }

    public int getButtonState() {
        return this.mButtonState;
    }

    public void setButtonState(int state) {
        this.mButtonState = state;
    }
}
