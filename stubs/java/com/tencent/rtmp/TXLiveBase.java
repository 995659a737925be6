// Stand-in for Tencent LiteAV's TXLiveBase (com.tencent.liteav:LiteAVSDK_Professional:9.1.10566). The served
// aar's classes are Java 7 class files without stack map frames: this JVM refuses to load them (VerifyError in
// TXLiveBase itself), and its native engine is ARM-only. Like the real one, setAppID only keeps the id.
package com.tencent.rtmp;

public class TXLiveBase {

    private static String sAppID = "";

    public static void setAppID(String appID) {
        sAppID = appID;
    }
}
