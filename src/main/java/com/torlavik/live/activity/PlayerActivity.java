/*
 * Plays a course's chapters: it loads the chapter list for mParentId, plays the first chapter, and
 * switches chapters on row taps. playNewVideo looks up a local order record to decide whether the
 * full or the trial video plays and whether the pay bar shows. The pay button opens PayDialog, and
 * an OrderEntity posted on EventBus is then completed from the current chapter, stored, and the
 * chapter replayed so the saved order now counts as a purchase. Lifecycle callbacks forward to the
 * player view, and the EventBus registration made in initView is removed in onDestroy.
 */
package com.torlavik.live.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLiveBase;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.ChapterEntity;
import com.torlavik.entity.OrderEntity;
import com.torlavik.entity.greendao.OrderEntityDao;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.DateUtil;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.wx.WxUtlis;
import com.torlavik.libsuperplayer.SuperPlayerModel;
import com.torlavik.libsuperplayer.SuperPlayerView;
import com.torlavik.live.LiveNetRequest;
import com.torlavik.live.R;
import com.torlavik.live.adapter.ChapterAdapter;
import com.torlavik.live.view.PayDialog;
import com.torlavik.live.view.SharePopWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * module：单路播放器示例
 */
@Route(path = "/live/play")
public class PlayerActivity extends BaseActivity implements SuperPlayerView.OnSuperPlayerViewCallback, View.OnClickListener {

    private SuperPlayerView mSuperPlayerView;
    /**
     * Set by ARouter injection from "parentId" and used as the key for loading chapters; public so
     * the injector can assign it.
     */
    public int mParentId;
    public String mRemark;
    public String mContent;

    private TextView teacherDetailTextView;
    private TextView courseDetailTextView;
    private TextView courseStartTimeTextView;
    private TextView courseTitleTextView;
    private TextView courseTeacherTextView;
    private TextView coursePriceTextView;

    private RecyclerView mRecyclerView;
    private ChapterAdapter mAdapter;
    private PayDialog mPayDialog;
    /**
     * Null until the first chapter plays. The share callback checks for null, but the pay and
     * order handlers read it directly, so they rely on a chapter having been played.
     */
    private ChapterEntity mCurChapterEntity;

    private SharePopWindow sharePopWindow;
    private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel() {
        @Override
        public void onSel(int shareType) {
            // Without a current chapter the share is refused with a "no video file found" toast.
            if (mCurChapterEntity == null) {
                ToastUtils.showToast(mActivity, "没找到相关视频文件");
                return;
            }
            String shareUrl = mCurChapterEntity.getShareUrl();
            String url;
            // An empty share path falls back to a fixed redirect endpoint, otherwise the relative
            // path is appended to the API host.
            if (StringUtils.isEmpty(shareUrl)) {
                url = "http://api.training.example/app/redict";
            } else {
                url = "https://api.training.example" + shareUrl;
            }
            // With no image path the share passes a null thumbnail, otherwise it passes the image
            // path made absolute on the API host.
            if (StringUtils.isEmpty(mCurChapterEntity.getImageUrl())) {
                WxUtlis.wxShare(PlayerActivity.this, url,
                        mCurChapterEntity.getTitle(),
                        mCurChapterEntity.getCourseInfo(), null,
                        shareType);
            } else {
                WxUtlis.wxShare(PlayerActivity.this, url,
                        mCurChapterEntity.getTitle(),
                        mCurChapterEntity.getCourseInfo(),
                        "https://api.training.example" + mCurChapterEntity.getImageUrl(),
                        shareType);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Injection fills mParentId, mRemark and mContent, which initView and initData read.
        ARouter.getInstance().inject(this);
        return R.layout.activity_player;
    }

    public RecyclerView.ItemDecoration getRecyclerViewDivider(int ids) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(ids));
        return dividerItemDecoration;
    }

    @Override
    protected void initView() {
        // Subscribes onMessageEvent to OrderEntity posts; onDestroy removes this registration.
        EventBus.getDefault().register(this);
        // Keeps the screen awake while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        courseStartTimeTextView = findViewById(R.id.course_start_time_text_view);
        courseTitleTextView = findViewById(R.id.course_title_text_view);
        courseTeacherTextView = findViewById(R.id.course_teacher_text_view);
        coursePriceTextView = findViewById(R.id.course_price_text_view);
        teacherDetailTextView = findViewById(R.id.teacher_detail_text_view);
        // Remark and content show first, and updateChapterView later replaces them with the
        // current chapter's teacher and course info.
        teacherDetailTextView.setText(mRemark);
        courseDetailTextView = findViewById(R.id.course_detail_text_view);
        courseDetailTextView.setText(mContent);

        mSuperPlayerView = findViewById(R.id.superVodPlayerView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSuperPlayerView.setPlayerViewCallback(this);
        findViewById(R.id.pay_text_view).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(R.drawable.inset_recyclerview_divider));
        mRecyclerView.setNestedScrollingEnabled(true);
        // A grid with one span, and every item spans 1, so the rows behave as a plain vertical
        // list.
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(mRecyclerView.getContext(),
                1, GridLayoutManager.VERTICAL, false);
        mAdapter = new ChapterAdapter();
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                playNewVideo(mAdapter.getData().get(position));
            }
        });

        checkPermission();
    }

    @Override
    protected void initData() {
        // Parses "rows" into chapters, appends them and autoplays the first one. With an empty
        // list nothing plays and mCurChapterEntity stays null.
        LiveNetRequest.loadChapter(this, mParentId, new LiveNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject object) {
                List<ChapterEntity> chapterEntityList =
                        JSON.parseArray(object.getJSONArray("rows").toString(), ChapterEntity.class);
                mAdapter.addData(chapterEntityList);
                if (chapterEntityList.size() > 0)
                    playNewVideo(chapterEntityList.get(0));
            }
        });
        // Gives the player SDK its app id from the string resource.
        TXLiveBase.setAppID(getResources().getString(R.string.tx_app_id));

    }

    /**
     * On API 23 and above, collects only the camera and storage permissions not yet granted and
     * requests them together with request code 100. Nothing is requested when both are already
     * granted.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lacksPermissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                lacksPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (lacksPermissions.size() != 0)
                ActivityCompat.requestPermissions(this, lacksPermissions.toArray(new String[0]), 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes only when its play state is 1, and if its mode is 3 at that point it
        // is asked to switch to mode 1.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }

        // In play mode 2 the system bars are hidden again after returning to the screen.
        if (mSuperPlayerView.getPlayMode() == 2) {
            View decorView = getWindow().getDecorView();
            // Without a decor view there is nothing to change, so the method stops here.
            if (decorView == null) {
                return;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Between API 11 and 18 the View.GONE constant is passed as the visibility flags,
                // and from API 19 fullscreen, sticky immersive and hidden navigation are combined.
                int uiOptions = View.GONE;
                decorView.setSystemUiVisibility(uiOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;             // hide navbar
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing is skipped in mode 3, so playback goes on in that mode while the activity is
        // paused.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is always released, and it is reset only when not in mode 3.
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the header from mCurChapterEntity, which must be set before this is called.
     */
    private void updateChapterView() {
        courseTitleTextView.setText(mCurChapterEntity.getTitle());
        //保留两位小数点  没有则为零
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // The "#0.00" pattern always gives two decimals, so 12.5 shows "12.50" and 0 shows "0.00".
        coursePriceTextView.setText("价格  " + decimalFormat.format(mCurChapterEntity.getPrice()) + "  ￥");
        courseTeacherTextView.setText("讲师:" + mCurChapterEntity.getTeacherName());
        teacherDetailTextView.setText(mCurChapterEntity.getTeacherInfo());
        courseDetailTextView.setText(mCurChapterEntity.getCourseInfo());
        try {
            // Shows the start time, its weekday and the total chapter count. Any exception from
            // the weekday conversion is swallowed, and the line keeps its previous text.
            courseStartTimeTextView.setText(mCurChapterEntity.getStartTime() + "  " + DateUtil.dateToWeek(mCurChapterEntity.getStartTime()) + "|共 " + mAdapter.getData().size() + " 课时");
        } catch (Exception ex) {
        }
    }

    /**
     * Counts a chapter as bought when a local order exists with this chapter id as goods id and
     * goods type 1. greenDAO's unique() returns null when there is no match and throws when more
     * than one order matches.
     */
    private void playNewVideo(ChapterEntity chapterEntity) {
        AdoDb adoDb = AdoDb.instance(this);
        OrderEntity orderEntity = adoDb.getOrderEntityDao()
                .queryBuilder()
                .where(OrderEntityDao.Properties.GoodsId.eq(chapterEntity.getId()),
                        OrderEntityDao.Properties.GoodsType.eq(1))
                .unique();
        //是否购买过
        boolean isBuyIt = orderEntity != null;
        // The pay bar and the trial label are hidden for free or bought chapters and shown for all
        // others.
        if (chapterEntity.getPrice() == 0d || isBuyIt) {
            findViewById(R.id.pay_line).setVisibility(View.GONE);
            findViewById(R.id.try_text_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_line).setVisibility(View.VISIBLE);
            findViewById(R.id.try_text_view).setVisibility(View.VISIBLE);
        }
        // Set before updateChapterView, which reads it.
        mCurChapterEntity = chapterEntity;
        updateChapterView();
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 0; // 配置 AppId
        model.title = mCurChapterEntity.getTitle();
        // Free or bought chapters play the full video path and others play the trial path, both
        // made absolute on the API host.
        if (chapterEntity.getPrice() == 0 || isBuyIt) {
            model.url = "https://api.training.example" + chapterEntity.getVideoUrl();
        } else {
            model.url = "https://api.training.example" + chapterEntity.getVideoTryUrl();
        }
        model.qualityName = "原画";
        mSuperPlayerView.playWithModel(model);
        // Saves the played chapter locally, replacing any stored row with the same key.
        adoDb.getChapterEntityDao().insertOrReplace(mCurChapterEntity);
    }

    @Override
    public void onStartFullScreenPlay() {

    }

    @Override
    public void onStopFullScreenPlay() {

    }

    @Override
    public void onClickFloatCloseBtn() {
        // Both the float close button and the small return button end the activity.
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        finish();
    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_text_view) {
            // Opens the pay dialog for the current chapter. A new dialog is made on each tap.
            mPayDialog = new PayDialog(this, mCurChapterEntity, null);
            mPayDialog.show();
        } else if (view.getId() == R.id.weixin) {
            share();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderEntity event) {
        event.setGoodsId(String.valueOf(mCurChapterEntity.getId()));
        event.setGoodsType(1);
        event.setPayMoney(String.valueOf(mCurChapterEntity.getPrice()));
        // Records the payment time as epoch milliseconds.
        event.setPayTime(System.currentTimeMillis());
        event.setTitle(mCurChapterEntity.getTitle());
        event.setImageUrl(mCurChapterEntity.getImageUrl());
        event.setContent(mCurChapterEntity.getCourseInfo());
        AdoDb db = AdoDb.instance(this);
        // insert, not insertOrReplace, so it fails if an order with the same key is already
        // stored.
        db.getOrderEntityDao().insert(event);
        // Replays the chapter so the new order is seen: the pay bar hides and the full video
        // starts.
        playNewVideo(mCurChapterEntity);
    }

    public void share() {
        // The popup is built once and reused on later share taps.
        if (sharePopWindow == null) {
            sharePopWindow = new SharePopWindow(this, onTypeSel);
        }
        // Shows the share choices anchored to the bottom of the root view; a choice then runs
        // onTypeSel.
        sharePopWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
    }
}
