/*
 * Main screen that hosts four tab fragments in one container and switches between them with a
 * bottom navigation bar. onCreate builds the fragments and the bar, asks for runtime permissions
 * and starts an update check. Each fragment is added once under a tag taken from mNavigationTg and
 * is afterwards only shown or hidden, so index i means the same tab in mNavigationTg, mFragments
 * and the bar. The back key sends the user to the home screen instead of finishing. MainTabBack
 * lets other code switch tabs through tabSel.
 */
package com.torlavik.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.course.fragment.CourseFragment;
import com.torlavik.live.MLVBLiveRoom;
import com.torlavik.live.fragment.LiveFragment;
import com.torlavik.main.R;
import com.torlavik.main.fragment.FirstFragment;
import com.torlavik.upload.Update;
import com.torlavik.user.fragment.SettingFragment;

@Route(path = "/app/main")
public class MainActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener, MainTabBack {
    private BottomNavigationBar bottomNavigationBar;
    private FragmentManager mFragmentManager;

    /**
     * These title strings also serve as the fragment tags, and the array length sets how many
     * fragment slots exist.
     */
    private int[] mNavigationTg = {
            R.string.first_title, R.string.second_title, R.string.third_title,
            R.string.setting_title
    };
    /**
     * Filled by addFragment during initView; every slot must be set before a tab is selected,
     * because onTabSelected shows or hides each one.
     */
    private Fragment[] mFragments = new Fragment[mNavigationTg.length];
    private FrameLayout mainContainer;
    //需要请求授权的权限
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

        ImmersionBar.with(this).statusBarColor(R.color.courseCatalog).fitsSystemWindows(true)
                .navigationBarColor(R.color.courseCatalog).init();

        // Checked only on API levels above 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //查看是否有权限
            for(int i=0;i<PERMISSIONS_STORAGE.length;i++){
                // Any permission not yet granted triggers a request for the whole list with
                // request code 1000.
                if (ActivityCompat.checkSelfPermission(MainActivity.this,PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE,1000);
                }
            }

        }

        new Update(this, false).check();
    }

    private void initView() {

        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mainContainer = findViewById(R.id.main_container);
        //获取Fragment管理者
        mFragmentManager = getSupportFragmentManager();
        addFragment(FirstFragment.newInstance(this), 0);
        addFragment(CourseFragment.newInstance(), 1);
        addFragment(LiveFragment.newInstance(), 2);
        addFragment(SettingFragment.newInstance(), 3);
        // Fragments are added before the bar is set up, because initBottomNavigation selects tab
        // 0, and that runs onTabSelected over every slot.
        initBottomNavigation();
    }

    /**
     * 加入Fragment到容器中,已存在同标签的Fragment时复用
     */
    private void addFragment(Fragment fragment, int TgIndex) {
        // The tag lookup first reuses a fragment the manager already holds, as after the activity
        // is recreated. The new instance passed in is used only when none is found, which avoids
        // adding a duplicate.
        mFragments[TgIndex] = mFragmentManager.findFragmentByTag(getString(mNavigationTg[TgIndex]));
        if (mFragments[TgIndex] == null) {
            mFragments[TgIndex] = fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_container, mFragments[TgIndex], getString(mNavigationTg[TgIndex]));
            transaction.commit();
        }
    }

    /**
     * 初始化BottomNavigationBar
     */
    private void initBottomNavigation() {

        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT);

        BottomNavigationItem bottomNavigationItem1 = new BottomNavigationItem(R.drawable.tab_first_selected, mNavigationTg[0])
                .setInactiveIconResource(R.drawable.tab_first_normal)
                .setActiveColorResource(R.color.bottomBarSel)
                .setInActiveColor(R.color.bottomBarNormal);

        BottomNavigationItem bottomNavigationItem2 = new BottomNavigationItem(R.drawable.tab_second_selected, mNavigationTg[1])
                .setInactiveIconResource(R.drawable.tab_second_normal)
                .setActiveColorResource(R.color.bottomBarSel)
                .setInActiveColor(R.color.bottomBarNormal);

        BottomNavigationItem bottomNavigationItem3 = new BottomNavigationItem(R.drawable.tab_third_selected, mNavigationTg[2])
                .setInactiveIconResource(R.drawable.tab_third_normal)
                .setActiveColorResource(R.color.bottomBarSel)
                .setInActiveColor(R.color.bottomBarNormal);

        BottomNavigationItem bottomNavigationItem4= new BottomNavigationItem(R.drawable.tab_my_selected, mNavigationTg[3])
                .setInactiveIconResource(R.drawable.tab_my_normal)
                .setActiveColorResource(R.color.bottomBarSel)
                .setInActiveColor(R.color.bottomBarNormal);

        // Items are added in index order, so bar position i matches mNavigationTg[i] and
        // mFragments[i].
        bottomNavigationBar.addItem(bottomNavigationItem1)
                .addItem(bottomNavigationItem2)
                .addItem(bottomNavigationItem3)
                .addItem(bottomNavigationItem4)
                .initialise();

        // Passing true makes the bar call onTabSelected(0), so the first fragment is shown and the
        // others are hidden at start.
        bottomNavigationBar.selectTab(0, true);
    }

    @Override
    public void onTabSelected(int position) {

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // One transaction shows the chosen fragment and hides all others; for example, position 2
        // shows slot 2 and hides 0, 1 and 3.
        for (int i = 0; i < mNavigationTg.length; i++) {
            if (i == position) {
                fragmentTransaction.show(mFragments[i]);
            } else {
                fragmentTransaction.hide(mFragments[i]);
            }
        }
        // Allowing state loss lets a tab switch go through even after the activity state has been
        // saved; that switch may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen and consumes the event, so this activity is left in the
        // background rather than finished. The menu key is consumed with no action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void tabSel(int index) {
        // Selecting through the bar keeps its highlight in step with the shown fragment, since the
        // bar calls onTabSelected for the change.
        bottomNavigationBar.selectTab(index);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Logs out of the live room's shared instance when the activity is destroyed, passing the
        // application context rather than the activity.
        MLVBLiveRoom.sharedInstance(getApplicationContext()).logout();
    }
}
