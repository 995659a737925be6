/*
 * Base for fragments. It inflates the subclass layout into mRootView, then runs initView and an
 * optional initData before returning the view.
 */
package com.torlavik.kernel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken when the view is created, so it is null for code that runs before onCreateView.
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Optional hook. It does nothing unless a subclass overrides it.
     */
    protected void initData() {
    }
}
