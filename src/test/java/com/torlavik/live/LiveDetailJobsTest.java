/*
 * Drives LiveDetailActivity under Robolectric with intents built from the lives the backend lists.
 * It checks which fragment a live gets, its title and cover, the playback list and player for an
 * ended live, and paying for a live with Alipay. setUp signs in and loads the live list into
 * mLives before each test, and each test opens a live by its index in that list. The tests
 * therefore depend on the order the backend returns them: index 0 opens the detail fragment
 * without a pay button, 1 shows the pay button, and 2 opens the end fragment with two recorded
 * lessons.
 */
package com.torlavik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.LiveEntity;
import com.torlavik.entity.OrderEntity;
import com.torlavik.live.activity.LiveDetailActivity;
import com.torlavik.live.activity.PlayBackListActivity;
import com.torlavik.live.fragment.LiveDetailFragment;
import com.torlavik.live.fragment.LiveEndFragment;
import com.torlavik.live.playback.TCPlaybackActivity;
import com.torlavik.puyao.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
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

/** The live detail as the live lists open it: the live, the end page, paying for a live, its recorded lessons. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailJobsTest {

    private Application mApp;
    /**
     * Filled by the loadLive callback. setUp waits only until it holds at least one row, and the
     * tests index it directly, so a list shorter than three rows fails with an index error rather
     * than an assertion.
     */
    private final List<LiveEntity> mLives = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Backend.signIn(mApp);
        LiveNetRequest.loadLive(mApp, "", "", o -> mLives.addAll(JSON.parseArray(o.getJSONArray("rows").toString(), LiveEntity.class)));
        Backend.await("the lives", () -> !mLives.isEmpty());
    }

    /** Opens a live as LiveFragment does. */
    private ActivityController<LiveDetailActivity> open(int position) {
        Bundle bundle = new Bundle();
        // The entity goes into a Bundle under "liveEntity", and the bundle goes into the intent
        // under "data". LiveTabTest checks the same nesting on the intent LiveFragment starts.
        bundle.putSerializable("liveEntity", mLives.get(position));
        Intent intent = new Intent(mApp, LiveDetailActivity.class).putExtra("data", bundle);
        ActivityController<LiveDetailActivity> controller = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        // setup() runs create, start and resume. Idling the main looper then runs the work they
        // posted, so the fragment's views exist before the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The address Glide was asked to load into the view. */
    private static Object image(Activity activity, int id) throws Exception {
        // The request Glide attached to the view under its custom target tag. If Glide never
        // loaded into this view there is no tag, and getClass() throws a NullPointerException.
        Object request = activity.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The private field model holds what was passed to load(). If that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static boolean payShown(Activity activity) {
        // A visible pay button is what the tests take to mean the live is not yet paid for.
        return activity.findViewById(R.id.pay_text_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openLive() throws Exception {
        ActivityController<LiveDetailActivity> controller = open(0);
        LiveDetailActivity activity = controller.get();
        // The container is read through the platform fragment manager, not the support one.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof LiveDetailFragment);
        assertEquals("声乐公开课：如何唱好高音", text(activity, R.id.title_text_view));
        assertEquals("https://media.example/upload/lv/l1.jpg", image(activity, R.id.image_view));
        assertFalse(payShown(activity));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the controller finishes the lifecycle that setup() started.
        controller.destroy();
    }

    @Test
    public void endedLiveAndPlayback() throws Exception {
        ActivityController<LiveDetailActivity> controller = open(2);
        LiveDetailActivity activity = controller.get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof LiveEndFragment);
        assertEquals("书法讲座回放", text(activity, R.id.name_text_view));
        assertEquals("陈老师", text(activity, R.id.teacher_text_view));
        assertEquals("https://media.example/upload/lv/l3.jpg", image(activity, R.id.head_image_view));

        activity.findViewById(R.id.play_back_text_view).performClick();
        // Robolectric records started activities without launching them, so the intent is popped
        // here and built into a real activity.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        PlayBackListActivity list = Robolectric.buildActivity(PlayBackListActivity.class, intent).setup().get();
        assertEquals("书法讲座回放", text(list, R.id.title_text_view));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The lessons arrive asynchronously after the list opens, so the check waits until the
        // adapter holds both of them.
        Backend.await("the lessons", () -> rows.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so both
        // lessons must fit on the screen.
        assertEquals("第 1 节", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_text_view)).getText().toString());
        assertEquals("第 2 节", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_text_view)).getText().toString());

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking the second lesson starts TCPlaybackActivity. Its VideoView's shadow records the
        // address it was given, which is checked below.
        ActivityController<TCPlaybackActivity> player = Robolectric.buildActivity(TCPlaybackActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        assertEquals("第 2 节", text(player.get(), R.id.superplayer_tv_title));
        assertEquals("https://api.training.example/vod/live3-2.mp4",
                shadowOf((VideoView) player.get().findViewById(R.id.superplayer_video_view)).getVideoURIString());
        player.get().findViewById(R.id.superplayer_iv_back).performClick();
        assertTrue(player.get().isFinishing());
        // pause, stop and destroy take the player through the rest of its lifecycle before the
        // list's owner closes.
        player.pause().stop().destroy();

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    /**
     * Opens the pay dialog from the pay button, selects Alipay, then confirms. getLatestDialog
     * returns the dialog shown most recently.
     */
    private static Dialog pay(Activity activity) {
        activity.findViewById(R.id.pay_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alipy_image_view).performClick();
        dialog.findViewById(R.id.pay_button).performClick();
        return dialog;
    }

    @Test
    public void payForLive() {
        ActivityController<LiveDetailActivity> controller = open(1);
        LiveDetailActivity activity = controller.get();
        assertTrue(payShown(activity));
        Dialog dialog = pay(activity);
        assertEquals("民族舞直播课", ((TextView) dialog.findViewById(R.id.goods_name_text_view)).getText().toString());
        assertEquals("价格: 29.9", ((TextView) dialog.findViewById(R.id.price_text_view)).getText().toString());
        // A log line under the tag msp is taken as the sign that Alipay has answered. Until
        // answerPaid(true) that answer is not a payment, so no order is stored and the pay button
        // stays.
        Backend.await("Alipay's answer", () -> !ShadowLog.getLogsForTag("msp").isEmpty());
        List<OrderEntity> orders = AdoDb.instance(mApp).getOrderEntityDao().loadAll();
        assertTrue(orders.isEmpty());
        assertTrue(payShown(activity));

        PayTask.answerPaid(true);
        // The finally block sets the answer back to false even if the wait fails, so a later
        // payment is not answered as paid.
        try {
            pay(activity);
            Backend.await("the paid order", () -> !AdoDb.instance(mApp).getOrderEntityDao().loadAll().isEmpty());
        } finally {
            PayTask.answerPaid(false);
        }
        OrderEntity order = AdoDb.instance(mApp).getOrderEntityDao().loadAll().get(0);
        // Goods id "2" is the id of the live at index 1. Goods type 0 marks a live, whereas
        // PlayerJobsTest expects 1 for a chapter.
        assertEquals("2", order.getGoodsId());
        assertEquals(0, order.getGoodsType());
        assertEquals("29.9", order.getPayMoney());
        assertFalse(payShown(activity));
        controller.destroy();

        // A new activity for the same live also hides the pay button, so the paid state outlives
        // the screen that made the payment.
        ActivityController<LiveDetailActivity> again = open(1);
        assertFalse(payShown(again.get()));
        again.destroy();
    }
}
