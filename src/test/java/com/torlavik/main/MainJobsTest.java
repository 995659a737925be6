/*
 * Covers the path from sign-in to MainActivity, its four bottom tabs, the home page's banners,
 * live carousel, courses, news and shortcuts, and the start-up update check, all against the
 * backend on loopback. setUp starts the server and installs an OkHttp client that appends each
 * path to mAnswered once its response is back, so tests can wait for particular answers.
 * mainWindow signs in directly and opens /app/main through ARouter, whereas signInToTheMainWindow
 * goes through LoginActivity. tearDown puts the server's latest version back to 1, so a test that
 * raises it does not change what the others see.
 */
package com.torlavik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torlavik.entity.LiveEntity;
import com.torlavik.live.MLVBLiveRoomImpl;
import com.torlavik.live.TCUserMgr;
import com.torlavik.login.activity.LoginActivity;
import com.torlavik.main.activity.MainActivity;
import com.torlavik.puyao.Backend;
import com.zhy.http.okhttp.OkHttpUtils;

import cn.bingoogolapple.bgabanner.BGABanner;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sign-in to the main window, its tabs, the home page and the update check, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Paths whose answers have arrived. */
    private final List<String> mAnswered = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        Backend.server();
        countAnswers();
    }

    /** LoginActivity sets its own client: this one also notes each answer's path. */
    private void countAnswers() {
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // The path is added only after proceed returns, so an entry means the response came
            // back, not merely that the request left.
            Response response = chain.proceed(chain.request());
            mAnswered.add(chain.request().url().encodedPath());
            return response;
        }).build());
    }

    @After
    public void tearDown() {
        OkHttpUtils.initClient(null);
        // Version 1 matches the installed one, so the raised version from
        // newerVersionIsOfferedAtStartUp cannot make later tests show the update dialog.
        Backend.server().setLatestVersion(1, "1.0");
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent opened(View view) {
        // Unlike the helper in CourseScreensTest, this clicks only once and returns null when
        // nothing starts; homePage relies on that for the news row without a link.
        view.performClick();
        return started();
    }

    /** The main window as the app opens it after sign-in (ARouter's /app/main). */
    private ActivityController<MainActivity> mainWindow() throws Exception {
        Backend.signIn(app);
        ARouter.getInstance().build("/app/main").navigation();
        // The route must resolve to MainActivity; its intent, with any extras, is what the
        // controller is built from.
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Setup queues further starts, which are dropped here so that later started() calls only
        // see starts caused by clicks.
        shadowOf(app).clearNextStartedActivities();    // the permission requests
        return controller;
    }

    private static Fragment tab(MainActivity main, int title) {
        // Each tab fragment is tagged with its title string, so it is looked up by the resolved
        // title text.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(title));
    }

    private static void assertShown(MainActivity main, int shown) {
        int[] titles = {R.string.first_title, R.string.second_title, R.string.third_title, R.string.setting_title};
        for (int i = 0; i < titles.length; i++) {
            // Each of the four tabs must be visible exactly when its index equals shown; for
            // example, shown 2 expects hidden, hidden, visible, hidden.
            assertEquals("tab " + i, i == shown, !tab(main, titles[i]).isHidden());
        }
    }

    @Test
    public void signInToTheMainWindow() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText(Backend.PHONE);
        ((EditText) login.findViewById(R.id.password_edit)).setText(Backend.PASSWORD);
        // This runs again after the login screen is set up, so the client in use while the main
        // window starts still records the update-check answer.
        countAnswers();
        login.findViewById(R.id.login_button).performClick();
        // peek rather than get, so the intent stays queued for the next line to take.
        Backend.await("the main window", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        shadowOf(app).clearNextStartedActivities();
        assertShown(main, 0);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // Visits tabs 1, 2 and 3 and then returns to 0, idling after each selection so fragment
        // transactions finish before visibility is checked.
        for (int i : new int[]{1, 2, 3, 0}) {
            bar.selectTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(main, i);
        }

        // the "我的" tab posts the signed-in user: the live tab signs in to the live room with it
        Backend.await("the live-room sign-in", () -> MLVBLiveRoomImpl.sharedInstance(app).getLoginInfo() != null);
        assertEquals(Backend.PHONE, TCUserMgr.getInstance().getUserId());
        // the version on the server is the installed one: nothing is said at start-up
        Backend.await("the update check", () -> mAnswered.contains("/app/version/latest"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back is consumed (true) and sends the user to the home screen instead of only finishing
        // the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        controller.pause().stop().destroy();
        // Destroying the main window must also clear the live room's login info that its tab set
        // up.
        assertNull(MLVBLiveRoomImpl.sharedInstance(app).getLoginInfo());
    }

    @Test
    public void newerVersionIsOfferedAtStartUp() throws Exception {
        // Raised before the main window opens, because the version check runs as it starts.
        Backend.server().setLatestVersion(2, "2.0");
        mainWindow();
        Backend.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
    }

    @Test
    public void homePage() throws Exception {
        ActivityController<MainActivity> controller = mainWindow();
        MainActivity main = controller.get();
        View home = tab(main, R.string.first_title).getView();

        ViewPager banners = (ViewPager) ((BGABanner) home.findViewById(R.id.banner_view)).getChildAt(0);
        // Both conditions are needed: the adapter must exist and must already hold the loaded
        // banners.
        Backend.await("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
        // The server's banner list is filtered by status, leaving two pages.
        assertEquals("status 1 only", 2, banners.getAdapter().getCount());
        Intent web = opened(banners.getChildAt(0));
        assertEquals("https://media.example/p/summer.html", web.getStringExtra("url"));
        assertEquals("暑期班招生", web.getStringExtra("title"));

        RecyclerView lives = home.findViewById(R.id.item_picker);
        Backend.await("the live carousel", () -> lives.getChildCount() > 0);
        // The image opens LiveDetailActivity with a LiveEntity stored under "liveEntity" inside
        // the "data" bundle.
        Intent live = opened(lives.getChildAt(0).findViewById(R.id.image_view));
        assertEquals("com.torlavik.live.activity.LiveDetailActivity", live.getComponent().getClassName());
        assertTrue(live.getBundleExtra("data").getSerializable("liveEntity") instanceof LiveEntity);

        RecyclerView courses = home.findViewById(R.id.two_recyclerView);
        Backend.await("the recommended courses", () -> courses.getChildCount() > 0);
        Intent play = opened(courses.getChildAt(0));
        assertEquals("com.torlavik.live.activity.PlayerActivity", play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("parentId", 0));

        RecyclerView news = home.findViewById(R.id.three_recyclerView);
        // Exactly three news rows are expected: the first has a link, and the third has none.
        Backend.await("the news", () -> news.getChildCount() == 3);
        assertEquals("https://px.portal.example/html/news/1.html", opened(news.getChildAt(0)).getStringExtra("url"));
        assertNull(opened(news.getChildAt(2)));
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast());

        int[] teams = {R.id.line1, R.id.line2, R.id.line3, R.id.line4};
        for (int i = 0; i < teams.length; i++) {
            Intent team = opened(home.findViewById(teams[i]));
            assertEquals("com.torlavik.main.activity.ZhengTuanActivity", team.getComponent().getClassName());
            assertEquals(i + 1, team.getIntExtra("type", 0));
        }
        assertEquals("com.torlavik.main.activity.SearchActivity",
                opened(home.findViewById(R.id.search_view)).getComponent().getClassName());

        // These two links switch the main window to tab 2 and tab 1 rather than starting an
        // activity, so only visibility is checked.
        home.findViewById(R.id.all_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, 2);
        home.findViewById(R.id.all_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, 1);

        // Cleared so the wait below only matches answers caused by the pull.
        mAnswered.clear();
        CourseScreensTest.drag(home.findViewById(R.id.rl_modulename_refresh), 10, 900);
        Backend.await("the home page reloaded", () -> mAnswered.contains("/api/home/slideshow/list")
                && mAnswered.contains("/api/home/archives/list"));
        assertFalse(main.isFinishing());

        // recreated (rotation): the restored home page still switches tabs
        main = controller.recreate().get();
        tab(main, R.string.first_title).getView().findViewById(R.id.all_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, 2);
    }
}
