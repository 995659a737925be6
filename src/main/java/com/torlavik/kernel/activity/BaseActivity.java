/*
 * Base for activities that sets the layout, then calls initView, then calls initData, all inside
 * onCreate.
 */
package com.torlavik.kernel.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The content view must exist before initView so that subclasses can call findViewById
        // there. initData runs last, once the views are bound.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
