/*
 * Opens PlayerActivity through ARouter with course 1. It checks the chapter shown and the video
 * chosen for it, buying a chapter by WeChat Pay and Alipay, sharing to WeChat, and closing the
 * player. The video depends on the order table in AdoDb. A chapter without a matching order plays
 * its trial file and shows the pay line; one with an order of goods type 1 under its id plays the
 * full file. Each test starts signed in with camera and storage permissions granted, and
 * buyChapter also checks that the server refuses a second purchase.
 */
package com.torlavik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.OrderEntity;
import com.torlavik.entity.greendao.OrderEntityDao;
import com.torlavik.live.activity.PlayerActivity;
import com.torlavik.puyao.Backend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stub.backend.BackendServer;

/** The course player as ARouter opens it: chapters, free and trial video, buying a chapter, sharing, leaving. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * The common prefix of the video addresses. The tests append a file name to it.
     */
    private static final String VIDEO = "https://api.training.example/vod/";
    /**
     * Kept so the tests can ask the server side what it recorded for a phone.
     */
    private BackendServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.server();
        mApp = RuntimeEnvironment.getApplication();
        Backend.signIn(mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens course 1 as GroupChildFragment does and waits for its chapters. */
    private ActivityController<PlayerActivity> open() {
        // The route and extras match what GroupChildFragment sends. navigation() only records the
        // start, so the intent is popped and built below.
        ARouter.getInstance().build("/live/play").withInt("parentId", 1)
                .withString("remark", "零基础适用").withString("content", "从呼吸到共鸣").navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        RecyclerView chapters = controller.get().findViewById(R.id.recyclerView);
        // The chapters load asynchronously. Opening is complete only once both of course 1's
        // chapters are in the adapter.
        Backend.await("the chapters", () -> chapters.getAdapter().getItemCount() == 2);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String playing(Activity activity) {
        // This reads the address the VideoView's shadow recorded, not anything actually played.
        return shadowOf((VideoView) activity.findViewById(R.id.superplayer_video_view)).getVideoURIString();
    }

    private static boolean payLine(Activity activity) {
        // Both the pay line and the trial label must be visible. If either is hidden, the chapter
        // counts as not on the pay line.
        return activity.findViewById(R.id.pay_line).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.try_text_view).getVisibility() == View.VISIBLE;
    }

    private static void pick(Activity activity, int position) {
        RecyclerView chapters = activity.findViewById(R.id.recyclerView);
        // Idling first makes pending layout run. Without it the row may not be bound yet, and
        // findViewHolderForAdapterPosition would return null.
        shadowOf(Looper.getMainLooper()).idle();
        chapters.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private List<OrderEntity> orders() {
        return AdoDb.instance(mApp).getOrderEntityDao().loadAll();
    }

    @Test
    public void openCourse() {
        PlayerActivity activity = open().get();
        assertEquals("第一课 认识呼吸", text(activity, R.id.course_title_text_view));
        assertEquals("价格  0.00  ￥", text(activity, R.id.course_price_text_view));
        assertEquals("讲师:王老师", text(activity, R.id.course_teacher_text_view));
        assertEquals("声乐教师", text(activity, R.id.teacher_detail_text_view));
        assertEquals("胸腹式呼吸的要领", text(activity, R.id.course_detail_text_view));
        // The lesson count at the end matches the two chapters the course has.
        assertEquals("2021-03-08 19:00:00  星期一|共 2 课时", text(activity, R.id.course_start_time_text_view));
        assertEquals(VIDEO + "ch1.mp4", playing(activity));
        assertFalse(payLine(activity));

        pick(activity, 1);
        assertEquals("第二课 气息支撑", text(activity, R.id.course_title_text_view));
        assertEquals("价格  19.90  ￥", text(activity, R.id.course_price_text_view));
        assertEquals(VIDEO + "ch2-try.mp4", playing(activity));
        assertTrue(payLine(activity));
        assertEquals("试看", text(activity, R.id.try_text_view));

        OrderEntity live = new OrderEntity();
        live.setGoodsId("2");
        live.setGoodsType(0);
        AdoDb.instance(activity).getOrderEntityDao().insert(live);
        // Selecting the chapter again makes the player look up the orders afresh.
        pick(activity, 1);
        // An order with the chapter's id but goods type 0 is for a live and does not unlock the
        // chapter. The match needs both the id and the type.
        assertEquals("live 2 bought, not chapter 2", VIDEO + "ch2-try.mp4", playing(activity));
        assertTrue(payLine(activity));

        OrderEntity bought = new OrderEntity();
        bought.setGoodsId("2");
        bought.setGoodsType(1);
        AdoDb.instance(activity).getOrderEntityDao().insert(bought);
        pick(activity, 1);
        assertEquals(VIDEO + "ch2.mp4", playing(activity));
        assertFalse(payLine(activity));
    }

    /** Opens the pay dialog, picks the way to pay and confirms. */
    private static Dialog pay(Activity activity, int way) {
        activity.findViewById(R.id.pay_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(way).performClick();
        dialog.findViewById(R.id.pay_button).performClick();
        return dialog;
    }

    @Test
    public void buyChapter() throws Exception {
        // A newly signed-up phone, so the server holds no earlier purchase for it.
        String phone = "13911110005";
        Backend.signUp(mApp, phone);
        PlayerActivity activity = open().get();
        pick(activity, 1);

        activity.findViewById(R.id.pay_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("第二课 气息支撑", text(dialog, R.id.goods_name_text_view));
        assertEquals("价格: 19.9 ￥", text(dialog, R.id.price_text_view));
        // Confirming without picking a way pays with WeChat Pay. The test requires only that the
        // dialog closes and that this toast is not shown.
        dialog.findViewById(R.id.pay_button).performClick();
        Backend.await("WeChat Pay's order", () -> !dialog.isShowing());
        assertFalse(ShadowToast.showedToast("调起支付"));

        pay(activity, R.id.alipy_image_view);
        // The first Alipay payment is answered as unpaid, so no order is stored and the trial
        // video stays.
        Backend.await("Alipay's answer", () -> !ShadowLog.getLogsForTag("msp").isEmpty());
        assertTrue(orders().isEmpty());
        assertEquals(VIDEO + "ch2-try.mp4", playing(activity));

        PayTask.answerPaid(true);
        try {
            pay(activity, R.id.alipy_image_view);
            Backend.await("the paid order", () -> !orders().isEmpty());
        } finally {
            PayTask.answerPaid(false);
        }
        OrderEntity order = orders().get(0);
        assertEquals("2", order.getGoodsId());
        assertEquals(1, order.getGoodsType());
        assertEquals("19.9", order.getPayMoney());
        // A stored order carries a pay time above zero.
        assertTrue(order.getPayTime() > 0);
        assertEquals(VIDEO + "ch2.mp4", playing(activity));
        assertFalse(payLine(activity));
        assertEquals(3, mServer.markPaid(phone));

        // Clearing the local orders makes the chapter look unbought again. The server still knows
        // this phone paid, and it answers a new order with the toast checked below.
        AdoDb.instance(activity).getOrderEntityDao().deleteAll();
        pick(activity, 1);
        ShadowToast.reset();
        pay(activity, R.id.wx_image_view);
        // Toasts are reset just before, so the wait ends on the server's answer and not on an
        // earlier message.
        Backend.await("the server's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("您已购买过该课程", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Shares through the popup's row and returns the request handed to WeChat, or null. */
    private SendMessageToWX.Req share(Activity activity, int row) {
        activity.findViewById(R.id.weixin).performClick();
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listView);
        // The row is clicked with a null view, passing the adapter's item id for it.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        assertFalse(popup.isShowing());
        if (row > 1) {
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(mApp).getNextStartedActivity());
            return null;
        }
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it. The
        // next line then pops it.
        Backend.await("the share", () -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // The request is rebuilt from the extras of the intent sent to WeChat's package.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void share() {
        PlayerActivity activity = open().get();
        activity.findViewById(R.id.weixin).performClick();
        ListView list = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals("分享给好友", list.getAdapter().getItem(0));
        assertEquals("分享到朋友圈", list.getAdapter().getItem(1));
        assertEquals("取消", list.getAdapter().getItem(2));

        SendMessageToWX.Req req = share(activity, 0);
        // Row 0 shares to a chat session with the current chapter's title and address.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://api.training.example/share/ch/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("第一课 认识呼吸", req.message.title);
        // A non-empty thumbData means a thumbnail was attached.
        assertTrue(req.message.thumbData.length > 0);

        pick(activity, 1);
        req = share(activity, 1);
        // Row 1 shares to the timeline, here for chapter 2, with a different page address.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://api.training.example/app/redict", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        share(activity, 2);
    }

    @Test
    public void leave() {
        ActivityController<PlayerActivity> controller = open();
        PlayerActivity activity = controller.get();
        activity.findViewById(R.id.superplayer_iv_back).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        VideoView video = activity.findViewById(R.id.superplayer_video_view);
        // After the back button and the full teardown of the lifecycle, the VideoView's shadow
        // must be in the stopped state.
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }
}
