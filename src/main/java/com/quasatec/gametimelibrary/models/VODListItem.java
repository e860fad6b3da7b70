/*
 * A list entry with optional nested child entries, passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * Subchannels recurse through CREATOR, so every level of the tree is written and rebuilt the same
 * way.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VODListItem implements Parcelable {
    private String name;
    private boolean paid;
    private String forDevices;
    private String url;
    private String type;
    private List<VODListItem> subchannels;
    private String eventDetail = null;

    /**
     * Only name and subchannels can be set afterwards; the other fields stay null or false unless
     * the item is built from a Parcel.
     */
    public VODListItem() {
    }

    /**
     * paid travels as the string "true" or "false" and is restored with Boolean.parseBoolean.
     */
    public VODListItem(Parcel source) {
        this.name = source.readString();
        this.paid = Boolean.parseBoolean(source.readString());
        this.forDevices = source.readString();
        this.url = source.readString();
        this.type = source.readString();
        this.subchannels = source.createTypedArrayList(VODListItem.CREATOR);
        this.eventDetail = source.readString();
    }

    public String getName() {
        return name;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getForDevices() {
        return forDevices;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public List<VODListItem> getSubchannels() {
        return subchannels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubchannels(List<VODListItem> items) {
        this.subchannels = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(Boolean.toString(paid));
        dest.writeString(this.forDevices);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeTypedList(this.subchannels);
        dest.writeString(this.eventDetail);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VODListItem> CREATOR = new Parcelable.Creator<VODListItem>() {
        public VODListItem createFromParcel(Parcel source) {
            return new VODListItem(source);
        }

        public VODListItem[] newArray(int size) {
            return new VODListItem[size];
        }
    };
}
