/*
 * Live-room info that travels in Intents and Bundles through Parcelable. It carries one string
 * field.
 */
package com.torlavik.live.roomutil.commondef;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播房间信息，roomInfo 为房间对应的课程 id
 */
public class RoomInfo implements Parcelable {
    public String roomInfo;

    public RoomInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. Any new field must be added to both methods in
     * matching order.
     */
    protected RoomInfo(Parcel in) {
        roomInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomInfo);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a public CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}
