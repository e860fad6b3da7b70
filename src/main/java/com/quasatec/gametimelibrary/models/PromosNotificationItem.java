/*
 * Carries one promotional notification setting (a label, a type, a channel and an enabled flag)
 * and can be passed between Android components as a Parcelable.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PromosNotificationItem implements Parcelable {
    private boolean isEnabled;
    private String label;
    private String type;
    private String channel;

    public PromosNotificationItem (String label, String type, boolean isEnabled, String channel) {
        this.label = label;
        this.type = type;
        this.isEnabled = isEnabled;
        this.channel = channel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /** Save the item object data to a parcel object that let you retrieve another instance. */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The boolean is written as one byte, and the four values must be read back in this same
        // order by the Parcel constructor.
        out.writeByte((byte) (isEnabled ? 1 : 0));
        out.writeString(label);
        out.writeString(type);
        out.writeString(channel);
    }

    /**
     * Android finds this field by name to rebuild instances from a parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<PromosNotificationItem> CREATOR = new Creator<PromosNotificationItem>() {
        @Override
        public PromosNotificationItem createFromParcel(Parcel source) {
            return new PromosNotificationItem(source);
        }

        @Override
        public PromosNotificationItem[] newArray(int size) {
            return new PromosNotificationItem[size];
        }
    };

    public PromosNotificationItem(Parcel in){
        // Any nonzero byte counts as enabled, matching the 1 or 0 written above.
        this.isEnabled = (in.readByte() != 0);
        this.label = in.readString();
        this.type = in.readString();
        this.channel = in.readString();
    }
}
