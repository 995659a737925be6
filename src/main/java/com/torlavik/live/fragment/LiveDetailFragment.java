/*
 * Shows the details of one live session that is passed in as fragment arguments. newInstance
 * stores the entity under the "liveEntity" key. onCreateView inflates the layout and keeps the
 * title and image views. onActivityCreated then reads the entity back, sets the trimmed title and
 * loads the banner with Glide. The host activity is held from onAttach to onDetach, and the back
 * button closes it.
 */
package com.torlavik.live.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlavik.entity.LiveEntity;
import com.torlavik.live.R;

public class LiveDetailFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    // Live
    private LiveEntity mLiveEntity;

    // View
    private TextView liveTitleTextView;
    private ImageView mImageView;

    /**
     * The "liveEntity" key must match the one read in onActivityCreated, which expects this
     * factory to have set the arguments.
     */
    public static LiveDetailFragment newInstance(LiveEntity entity) {
        LiveDetailFragment fragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("liveEntity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both overloads store the same host, so mActivity is set whichever one the platform calls;
     * this cast requires the host to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_live_detail_one, container, false);
        view.findViewById(R.id.back).setOnClickListener(this);
        liveTitleTextView = view.findViewById(R.id.title_text_view);
        mImageView = view.findViewById(R.id.image_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read only after onCreateView, so the cached views already exist; the
        // entity's title must be non-null because trim is called on it.
        mLiveEntity = (LiveEntity) getArguments().getSerializable("liveEntity");

        liveTitleTextView.setText(mLiveEntity.getTitle().trim());

        // The banner URL is appended to a fixed host prefix, so getBannerUrl has to return a path
        // rather than a full URL.
        Glide.with(mActivity).load("https://media.example" + mLiveEntity.getBannerUrl()).into(mImageView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field drops the reference to the host once the fragment detaches; onClick
        // and onActivityCreated rely on it only while attached.
        mActivity = null;
    }


    @Override
    public void onClick(View v) {
        // The back button finishes the whole host activity rather than popping this fragment.
        if (v.getId() == R.id.back) {
            mActivity.finish();
        }
    }
}
