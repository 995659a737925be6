/*
 * Exercises the team page (ZhengTuanActivity), the web viewer, search and CourseActivity, reaching
 * each through ARouter routes and clicks. Before each test, an OkHttp interceptor records the
 * encoded path of every outgoing request into mSent. The seed account is also signed in against
 * the backend on loopback, so tests can check which endpoints a screen calls. The helpers idle the
 * main looper and take the next started activity's intent. opened keeps clicking until something
 * starts, because some views only act once their data has arrived. Backend.await then pumps the
 * looper until network-filled content appears.
 */
package com.torlavik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.torlavik.course.PlayerRoute;
import com.torlavik.kernel.view.X5WebView;
import com.torlavik.main.activity.CourseActivity;
import com.torlavik.main.activity.SearchActivity;
import com.torlavik.main.activity.WebActivity;
import com.torlavik.main.activity.ZhengTuanActivity;
import com.torlavik.main.adapter.CommonPagerAdapter;
import com.torlavik.main.fragment.ZhengTuanTwoFragment;
import com.torlavik.puyao.Backend;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Team page, its catalogs, the web viewer, search and CourseActivity, reached the way the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    /**
     * Synchronized because the interceptor adds paths from OkHttp's worker threads while the test
     * thread reads and clears the list.
     */
    private final List<String> mSent = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The path is recorded before proceeding, so a request counts as sent even if its answer
        // never arrives.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            mSent.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build());
        Backend.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        OkHttpUtils.initClient(null);
    }

    private static Intent started() {
        // Idling first runs any start that a click or ARouter posted to the main looper; the
        // result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the view until it opens a screen (its data may still be on the way). */
    private static Intent opened(View view) {
        // A one-element array lets the lambda hand the intent back, since a lambda cannot assign a
        // local variable.
        Intent[] intent = new Intent[1];
        Backend.await("a screen opened", () -> {
            // Every poll clicks again: a click made before the listener or data is ready starts
            // nothing and is simply repeated until await's ten-second deadline.
            view.performClick();
            return (intent[0] = started()) != null;
        });
        return intent[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row at that position must be laid out, since findViewHolderForAdapterPosition gives
        // null for unbound rows and this line would then throw.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static ZhengTuanActivity team(int type) {
        // The type extra selects the team; the tests use 1 to 4 and compare titles, menu images
        // and colors for each.
        ARouter.getInstance().build("/app/zhengtuan").withInt("type", type).navigation();
        // The activity is built from the intent that ARouter actually started, so the extras
        // arrive through the route instead of being set by hand.
        return Robolectric.buildActivity(ZhengTuanActivity.class, started()).setup().get();
    }

    /** The resource the team page's first menu image was loaded from. */
    private static int menuImage(ZhengTuanActivity team) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the test can
        // compare it with R.drawable ids rather than bitmaps.
        return shadowOf(((ImageView) team.findViewById(R.id.image_view1)).getDrawable()).getCreatedFromResId();
    }

    /** A pull on the view, as a finger does it. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Moves advance in 50-pixel steps while they do not pass toY. For example, 10 to 900 sends
        // moves at 10, 60, … 860, which is 18 moves, and then an up event at 900.
        for (float y = fromY; y <= toY; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void teamPage() throws Exception {
        ZhengTuanActivity team = team(1);
        assertEquals("淇水筝团", text(team, R.id.title_text_view));
        assertEquals(R.drawable.qishui1, menuImage(team));
        assertEquals(ContextCompat.getColor(team, R.color.qishui),
                ((ColorDrawable) team.findViewById(R.id.title_bg).getBackground()).getColor());

        // The banner's first child is its ViewPager, whose adapter is only set once the banner
        // list has been loaded, hence the wait below.
        ViewPager banners = (ViewPager) ((BGABanner) team.findViewById(R.id.banner_view)).getChildAt(0);
        Backend.await("the banners", () -> banners.getAdapter() != null);
        assertEquals(1, banners.getAdapter().getCount());
        // Clicking the first banner page opens the web viewer, with that banner's url and title as
        // extras.
        Intent web = opened(banners.getChildAt(0));
        assertEquals("https://media.example/p/team1.html", web.getStringExtra("url"));
        assertEquals("合唱团招募", web.getStringExtra("title"));

        web = opened(team.findViewById(R.id.team));
        assertEquals("https://px.training.example/html/team/1/team.html", web.getStringExtra("url"));
        assertEquals("团队", web.getStringExtra("title"));
        web = opened(team.findViewById(R.id.study));
        assertEquals("https://media.example/html/team/1/study.html", web.getStringExtra("url"));

        TabLayout tabs = team.findViewById(R.id.tab_layout);
        // The tabs are built from the catalogs the backend returns, so the count stays 0 until
        // that answer is handled.
        Backend.await("the team's catalogs", () -> tabs.getTabCount() > 0);
        assertEquals("整团课程", tabs.getTabAt(0).getText());
        BGARefreshLayout refresh = team.findViewById(R.id.rl_modulename_refresh);
        RecyclerView list = refresh.findViewById(R.id.recyclerView);
        Backend.await("the team's courses", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("美声发声基础", text(list, 0, R.id.title_text_view));
        // The intent started by clicking the first course carries its parentId and remark as
        // extras.
        Intent play = PlayerRoute.started(() -> list.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals(1, play.getIntExtra("parentId", 0));
        assertEquals("零基础适用", play.getStringExtra("remark"));

        // Clearing first means the wait below only matches requests caused by the pull, not those
        // of the initial load.
        mSent.clear();
        // A long downward drag on the refresh layout must make the page ask for the course list
        // again.
        drag(refresh, 10, 900);
        Backend.await("the courses reloaded", () -> mSent.contains("/puyao/course/group/listByType"));

        team.findViewById(R.id.back).performClick();
        assertTrue(team.isFinishing());
    }

    @Test
    public void teamTypesAndEmptyLink() {
        // Each team call consumes the intent it just started, so two pages can be built back to
        // back without their intents getting mixed up.
        ZhengTuanActivity shiyi = team(2), lianyao = team(3);
        assertEquals("一•十教学法", text(shiyi, R.id.title_text_view));
        assertEquals(R.drawable.shiyi1, menuImage(shiyi));
        assertEquals("莲谣筝团", text(lianyao, R.id.title_text_view));
        assertEquals(R.drawable.lianyao1, menuImage(lianyao));
        // The pager adapter is built directly to check that position 1 gives the second-style
        // fragment.
        assertTrue(new CommonPagerAdapter(shiyi.getSupportFragmentManager(), Arrays.asList("一", "二")).getItem(1) instanceof ZhengTuanTwoFragment);
        ZhengTuanActivity team = team(4);
        assertEquals("筝承", text(team, R.id.title_text_view));
        assertEquals("课程简介", text(team, R.id.menu1_text_view));
        // This click's intent is thrown away, which also empties the started queue before the
        // sign-up link is checked.
        opened(team.findViewById(R.id.team));
        // Type 4 has an empty sign-up link, so the click shows a toast and starts nothing, which
        // started() returning null confirms.
        team.findViewById(R.id.sign).performClick();
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void webViewer() {
        // The sign-up button's intent from team 1 is what WebActivity is built from, so its title
        // and the url loaded into the X5WebView come from those extras.
        Intent intent = opened(team(1).findViewById(R.id.sign));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("报名", text(web, R.id.title_text_view));
        X5WebView view = web.findViewById(R.id.web_filechooser);
        assertEquals("https://px.training.example/html/team/1/signup.html", view.getUrl());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void search() throws Exception {
        ARouter.getInstance().build("/app/search").navigation();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started()).setup().get();
        // Clicking search with an empty keyword comes first; the later check that mSent holds
        // exactly one search path shows that this click sent nothing.
        search.findViewById(R.id.search_btn).performClick();

        EditText keyword = search.findViewById(R.id.content_edit);
        keyword.setText("声");
        // The keyboard's search action, not the button, submits the filled keyword here.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        Backend.await("the results", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("/train/course/group/searchGroup"), mSent);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("合唱声部训练", text(list, 1, R.id.title_text_view));

        Intent play = PlayerRoute.started(() -> list.findViewHolderForAdapterPosition(1).itemView.performClick());
        assertEquals(2, play.getIntExtra("parentId", 0));
        assertEquals("声部配合与音准练习", play.getStringExtra("content"));
    }

    @Test
    public void courseActivity() {
        // No wait is needed here: the four items and their like counts are present right after
        // setup, and only a range is asserted for the likes, not an exact value.
        CourseActivity activity = Robolectric.setupActivity(CourseActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        int likes = Integer.parseInt(text(list, 0, R.id.like_text_view));
        assertTrue(likes >= 1000 && likes <= 5000);
    }
}
