/*
 * Shows one of four variants of a page, chosen by the routed type 1 to 4. Each variant has its own
 * bar color, title, three menu images, an ad banner and a course-group fragment. initView builds
 * the views and embeds the /app/group fragment. initData loads the banner ads and three content
 * URLs from the server. Tapping a menu item opens its URL in the web screen, prefixing the site's
 * base address to relative paths; tapping a banner opens the ad's address there too.
 */
package com.torlavik.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.main.MainNetRequest;
import com.torlavik.main.R;
import com.torlavik.main.adapter.BannerAdapter;
import com.torlavik.main.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/zhengtuan")
public class ZhengTuanActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTitleTextView;

    private BGABanner mBanner;
    private BannerAdapter mBannerAdapter;

    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    /**
     * Content URLs stored by the loadZhengTuan response; they stay null until it arrives and are
     * read only on menu taps.
     */
    private String teamContents;
    private String studyContents;
    private String signupContents;

    /**
     * Picks the variant; the inject call at the start of initView sets it, so nothing may read it
     * before that call.
     */
    @Autowired(name = "type")
    public int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zheng_tuan1;
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);

        int colorId = 0;
        String title = "";
        // Each case from 1 to 4 picks the colour used for the status bar, navigation bar and title
        // bar, along with the title text.
        switch (type){
            case 1:
                colorId = R.color.qishui;
                title = "淇水筝团";
                break;
            case 2:
                title = "一•十教学法";
                colorId = R.color.shiyi;
                break;
            case 3:
                title = "莲谣筝团";
                colorId = R.color.lianyao;
                break;
            case 4:
                colorId = R.color.zhengcheng;
                title = "筝承";
                break;
        }
        ImmersionBar.with(this).statusBarColor(colorId).fitsSystemWindows(true).
                navigationBarColor(colorId).init();
        findViewById(R.id.title_bg).setBackgroundColor(getResources().getColor(colorId));

        initBanner();
        mTitleTextView = findViewById(R.id.title_text_view);
        mTitleTextView.setText(title);


        mImageView1 = findViewById(R.id.image_view1);
        mImageView2 = findViewById(R.id.image_view2);
        mImageView3 = findViewById(R.id.image_view3);

        mText1 = findViewById(R.id.menu1_text_view);
        mText2 = findViewById(R.id.menu2_text_view);
        mText3 = findViewById(R.id.menu3_text_view);

        findViewById(R.id.team).setOnClickListener(this);
        findViewById(R.id.sign).setOnClickListener(this);
        findViewById(R.id.study).setOnClickListener(this);
        // Only type 4 also renames the three menu labels; the other types keep the labels from the
        // layout.
        switch (type){
            case 1:
                mImageView1.setImageDrawable(getResources().getDrawable(R.drawable.qishui1));
                mImageView2.setImageDrawable(getResources().getDrawable(R.drawable.qishui2));
                mImageView3.setImageDrawable(getResources().getDrawable(R.drawable.qishui3));

                break;
            case 2:
                mImageView1.setImageDrawable(getResources().getDrawable(R.drawable.shiyi1));
                mImageView2.setImageDrawable(getResources().getDrawable(R.drawable.shiyi2));
                mImageView3.setImageDrawable(getResources().getDrawable(R.drawable.shiyi3));
                break;
            case 3:
                mImageView1.setImageDrawable(getResources().getDrawable(R.drawable.lianyao1));
                mImageView2.setImageDrawable(getResources().getDrawable(R.drawable.lianyao2));
                mImageView3.setImageDrawable(getResources().getDrawable(R.drawable.lianyao3));
                break;
            case 4:

                mImageView1.setImageDrawable(getResources().getDrawable(R.drawable.zhengcheng1));
                mImageView2.setImageDrawable(getResources().getDrawable(R.drawable.zhengcheng2));
                mImageView3.setImageDrawable(getResources().getDrawable(R.drawable.zhengcheng3));

                mText1.setText("课程简介");
                mText2.setText("基本功");
                mText3.setText("双师教学");
                break;
        }

        findViewById(R.id.back).setOnClickListener(this);

        // The group fragment is routed with type 2 and with this page's type as its id, then
        // replaces the contents of the fragment container.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/app/group")
                .withInt("type",2).withInt("id",type).navigation();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();

        initBanner();
    }

    @Override
    protected void initData() {

        // Asks for the banners of category "2" and this type; only entries whose status is "1"
        // reach the banner, so rows with statuses "1", "0", "1" give two slides.
        MainNetRequest.loadBanner(this, "2",String.valueOf(type), new MainNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                JSONArray array = jsonObject.getJSONArray("rows");
                List<BannerEntity> list = JSON.parseArray(array.toString(), BannerEntity.class);
                List<BannerEntity> adverts = new ArrayList<>();
                for(BannerEntity entity : list){
                    if(entity.getStatus().equals("1")){
                        adverts.add(entity);
                    }
                }
                mBanner.setData(adverts, null);
            }
        });

        MainNetRequest.loadZhengTuan(this, String.valueOf(type), new MainNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Keeps the three content URLs for onClick; a key missing from data yields null
                // for that field.
                JSONObject data = jsonObject.getJSONObject("data");
                teamContents = data.getString("teamContentsUrl");
                studyContents = data.getString("studyContentsUrl");
                signupContents = data.getString("signupContentsUrl");

            }
        });
    }

    private void initBanner(){
        mBanner = findViewById(R.id.banner_view);
        BGALocalImageSize localImageSize = new BGALocalImageSize(670,350, 670f, 350f);
        mBannerAdapter = new BannerAdapter(this);
        mBanner.setAdapter(mBannerAdapter);
        // The banner advances through its slides on its own.
        mBanner.setAutoPlayAble(true);

        mBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner bgaBanner, View view, Object o, int i) {
                // Each item is a BannerEntity from initData; its address and remarks become the
                // web screen's url and title.
                BannerEntity banner = (BannerEntity) o;
                ARouter.getInstance().build("/app/web").withString("url",banner.getAddressUrl())
                        .withString("title",banner.getRemarks()).navigation();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back){
            finish();
        }else if(id == R.id.team){//团队
            // Team link: a value like "/team.html" becomes the base address followed by
            // "/team.html", while one starting with http is used as it is.
            String address = teamContents;
            if(StringUtils.isEmpty(address)){
                ToastUtils.showToast(this,"链接地址为空");
                return;
            }
            if(!address.startsWith("http"))
                address = "https://px.training.example" + teamContents;
            // Opens WebActivity, which reads these "title" and "url" extras.
            ARouter.getInstance().build("/app/web").withString("title", "团队")
                    .withString("url",address).navigation();
        }else if(id == R.id.sign){//报名
            // Sign-up link, with the same empty check and base-address prefix as the team link.
            String address = signupContents;
            if(StringUtils.isEmpty(address)){
                ToastUtils.showToast(this,"链接地址为空");
                return;
            }
            if(!address.startsWith("http"))
                address = "https://px.training.example" + signupContents;
            ARouter.getInstance().build("/app/web").withString("title", "报名")
                    .withString("url",address).navigation();
        }else if(id == R.id.study){//学习
            // Study link, handled the same way before it opens in the web screen.
            String address = studyContents;
            if(StringUtils.isEmpty(address)){
                ToastUtils.showToast(this,"链接地址为空");
                return;
            }
            if(!address.startsWith("http"))
                address = "https://px.training.example" + studyContents;
            ARouter.getInstance().build("/app/web").withString("title", "学员学习")
                    .withString("url",address).navigation();
        }
    }
}
