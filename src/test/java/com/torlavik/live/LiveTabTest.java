/*
 * Hosts LiveFragment in a bare FragmentActivity and checks several things: its grid of lives,
 * where a click on a card or on the search icon leads, that a pull-to-refresh reloads the list,
 * and that a UserInfo posted on EventBus signs the user into the live room. An OkHttp interceptor
 * counts requests to the live list path, which lets the test tell the refresh apart from the first
 * load.
 */
package com.torlavik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavik.entity.LiveEntity;
import com.torlavik.entity.UserInfo;
import com.torlavik.live.activity.LiveDetailActivity;
import com.torlavik.live.fragment.LiveFragment;
import com.torlavik.main.CourseScreensTest;
import com.torlavik.puyao.Backend;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The live tab (MainActivity's third tab, hosted here as MainActivity adds it) and the live-room sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        OkHttpUtils.initClient(null);
    }

    @Test
    public void liveTabAndLiveRoomSignIn() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        // The count is raised only after proceed() returns. A request that throws is therefore
        // never counted.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().equals("/app/live/livelist/list")) loads.incrementAndGet();
            return response;
        }).build());
        Backend.signIn(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragment.newInstance()).commitNow();

        RecyclerView list = host.findViewById(R.id.recyclerView);
        // The test also waits for more than one child view, because the click below uses child 1.
        Backend.await("the lives", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // With span sizes of 2 for position 0 and 1 for position 1, the first card takes twice the
        // width of the others. It also uses view type 1.
        assertEquals("the first live is the wide card", 2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, list.getAdapter().getItemViewType(0));

        // Child 1 is the second live, the same one LiveDetailJobsTest opens at index 1.
        list.getChildAt(1).performClick();
        Intent detail = started();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("民族舞直播课", ((LiveEntity) detail.getBundleExtra("data").getSerializable("liveEntity")).getTitle());
        host.findViewById(R.id.search_image_view).performClick();
        // Only the class name is compared. SearchActivity itself is not built here.
        assertEquals("com.torlavik.main.activity.SearchActivity", started().getComponent().getClassName());

        // a refresh before any user is known reloads the lives and signs nobody in
        CourseScreensTest.drag(host.findViewById(R.id.rl_modulename_refresh), 10, 900);
        Backend.await("the lives reloaded", () -> loads.get() == 2);
        // The short sleep gives a sign-in that might follow the reload time to land before the
        // test asserts that none happened. It can only show that none happened within 100 ms.
        Thread.sleep(100);
        assertNull(MLVBLiveRoomImpl.sharedInstance(app).getLoginInfo());

        UserInfo user = new UserInfo();
        user.setPhonenumber(Backend.PHONE);
        user.setNickName("小禾");
        user.setAvatar("/profile/avatar/seed-1.jpg");
        // Posting the user is what triggers the live-room sign-in. The avatar is set as a path,
        // and TCUserMgr ends up with the full media address built from it.
        EventBus.getDefault().post(user);
        Backend.await("the live-room sign-in", () -> MLVBLiveRoomImpl.sharedInstance(app).getLoginInfo() != null);
        assertEquals(Backend.PHONE, MLVBLiveRoomImpl.sharedInstance(app).getLoginInfo().userID);
        assertEquals("小禾", TCUserMgr.getInstance().getNickname());
        assertEquals("https://media.example/profile/avatar/seed-1.jpg", TCUserMgr.getInstance().getAvatar());
        assertEquals(Backend.PHONE, TCUserMgr.getInstance().getUserId());
    }

    private Intent started() {
        // The main looper is idled first so that starts posted from click handlers have happened
        // before the next intent is popped.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
