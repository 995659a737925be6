/*
 * Host screen contract: set title, print or toggle a global log, expose the room and self
 * identity.
 */
package com.torlavik.live;

public interface LiveRoomActivityInterface {
    void setTitle(String title);

    void printGlobalLog(String format, Object... args);

    void showGlobalLog(final boolean show);

    MLVBLiveRoom getLiveRoom();

    String getSelfUserName();

    String getSelfUserID();

}
