/*
 * Shows a summary screen after a live session ends. newInstance bundles the room creator's name,
 * the audience count and the live entity. onCreateView caches the views and wires the back button.
 * onActivityCreated reads the three arguments back, fills the title, creator and audience count,
 * and loads the same banner twice with Glide: blurred for the background and with rounded corners
 * for the header image. The host activity is kept from onAttach until onDetach.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torlavik.entity.LiveEntity;
import com.torlavik.live.R;
import com.torlavik.live.view.GlideBlurTransformation;

public class LiveEndFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; Glide and the back button both use it, so they work
     * only while the fragment is attached.
     */
    private Activity mActivity;
    private String mRoomCreator;
    private int mAudienceCount;
    // Live
    private LiveEntity mLiveEntity;

    // View
    private ImageView mBgImageView;
    private ImageView mHeadImageView;
    private TextView mNameTextView;
    private TextView mTeacherTextView;
    private TextView mTimeTextView;
    private TextView mPersonTextView;
    private TextView mPraiseTextView;

    /**
     * These three keys must match the ones read in onActivityCreated.
     */
    public static LiveEndFragment newInstance(String roomCreator, int audienceCount, LiveEntity entity) {
        LiveEndFragment fragment = new LiveEndFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomCreator", roomCreator);
        bundle.putInt("audienceCount", audienceCount);
        bundle.putSerializable("liveEntity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        View view = inflater.inflate(R.layout.fragment_live_room_end, container, false);
        mBgImageView = view.findViewById(R.id.bg_image_view);

        mHeadImageView = view.findViewById(R.id.head_image_view);
        mNameTextView = view.findViewById(R.id.name_text_view);
        mTeacherTextView = view.findViewById(R.id.teacher_text_view);
        mTimeTextView = view.findViewById(R.id.time_text_view);
        mPersonTextView = view.findViewById(R.id.person_text_view);
        mPraiseTextView = view.findViewById(R.id.praise_text_view);

        // onBackPressed runs first so the activity's own back handling happens, and finish then
        // closes the activity regardless of what that handling did.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
                mActivity.finish();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        mRoomCreator = arguments.getString("roomCreator");
        // getInt returns 0 when the key is absent, so a fragment built without newInstance would
        // show an audience of 0.
        mAudienceCount = arguments.getInt("audienceCount");
        mLiveEntity = (LiveEntity) arguments.getSerializable("liveEntity");

        mNameTextView.setText(mLiveEntity.getTitle());
        mTeacherTextView.setText(mRoomCreator);
        // The count is converted to a String because setText(int) would treat the number as a
        // string resource id.
        mPersonTextView.setText(String.valueOf(mAudienceCount));

        // The banner is blurred through GlideBlurTransformation and used as the full background.
        Glide.with(mActivity).load("https://media.example" + mLiveEntity.getBannerUrl()).apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(mActivity))).into(mBgImageView);

        // RoundedCorners takes its radius in pixels, so 10 gives the same corner in pixels on
        // every screen density.
        RoundedCorners roundedCorners = new RoundedCorners(10);
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        // A second, separate request loads the same banner for the header, so each ImageView gets
        // its own transformation.
        Glide.with(mActivity).load("https://media.example" + mLiveEntity.getBannerUrl()).apply(options).into(mHeadImageView);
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
        // Clearing the field releases the host; after detach the back button and Glide calls can
        // no longer use it.
        mActivity = null;
    }

}
