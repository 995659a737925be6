/*
 * Shows a static about screen: BaseActivity takes the layout from getLayoutId, and initView
 * configures the title bar.
 */
package com.torlavik.user.activity;

import android.view.View;

import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;

public class AboutActivity extends BaseActivity {
    protected TitleBar mTitleBar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        mTitleBar=findViewById(R.id.titlebar);
        mTitleBar.setImmersive(false);
        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        // Tapping the green back icon finishes the activity, returning to the previous screen.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBar.setTitle("关于");
    }

    @Override
    protected void initData() {

    }

}
