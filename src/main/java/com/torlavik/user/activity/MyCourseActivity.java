/*
 * Hosts one class's course content. initView reads the class title and id from the launching
 * intent, shows the title, and places the fragment returned by the ARouter path "/app/group" (with
 * type 1 and that id) into the R.id.fragment container. initData does nothing, so all setup
 * happens in initView.
 */
package com.torlavik.user.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;

public class MyCourseActivity extends BaseActivity {
    protected TitleBar mTitleBar;

    private String mTitleString;

    private int mId;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    public void initView() {
        mTitleString = getIntent().getStringExtra("title");
        // A missing "id" extra yields 0, and that 0 is forwarded to the fragment unchanged.
        mId = getIntent().getIntExtra("id", 0);

        mTitleBar = findViewById(R.id.titlebar);

        mTitleBar.setImmersive(false);


        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle(mTitleString);

        // The navigation result is cast to Fragment, so the route must resolve to a Fragment.
        // replace drops whatever the container already holds, and commit applies the change
        // asynchronously.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/app/group").withInt("type", 1).withInt("id", mId).navigation();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {

    }
}
