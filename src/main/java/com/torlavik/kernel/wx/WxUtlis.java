/*
 * Shares a web page to WeChat, either to a chat or to Moments. If an image URL is given, Glide
 * first loads it as a 120-pixel thumbnail. Whether that load succeeds or fails, send builds the
 * web-page message, using the launcher icon when no thumbnail is available, and sends it through
 * the WeChat open SDK.
 */
package com.torlavik.kernel.wx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavik.kernel.R;

/**
 * 微信分享：网页分享给好友（scene 0）或朋友圈（scene 1）
 */
public class WxUtlis {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * The thumbnail side in pixels. It is used both as the Glide target size and as the final
     * scaled size.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * With no image URL, the download is skipped and the message goes out at once with the default
     * icon.
     */
    public static void wxShare(final Activity activity, final String url, final String title,
                               final String description, String imageUrl, final int scene) {
        if (imageUrl == null) {
            send(activity, url, title, description, null, scene);
            return;
        }
        // The sizes given to CustomTarget make Glide decode at about 120x120. The share is sent
        // from the callback, so it happens after this method returns.
        Glide.with(activity).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                send(activity, url, title, description, resource, scene);
            }

            // A failed image load still sends the share, falling back to the launcher icon.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                send(activity, url, title, description, null, scene);
            }

            // Required by CustomTarget. No field keeps the bitmap, so there is nothing to release.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static void send(Activity activity, String url, String title, String description, Bitmap thumb, int scene) {
        // Covers both a null URL and a failed load.
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Scaled to exactly 120x120 whatever the source's aspect ratio, which keeps the thumbnail
        // small for the SDK.
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Scene 0 goes to a chat; every other value posts to Moments.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // A new API object is made for each share, using APP_ID.
        WXAPIFactory.createWXAPI(activity, APP_ID, false).sendReq(req);
    }
}
