/*
 * Lets the user pick one image from the gallery or camera, crop it square, preview it and upload
 * it as the new avatar. initData opens the picker straight away. MyResultCallback stores the crop
 * path in mPath and shows it, or closes the screen on cancel. The title bar's save action calls
 * submit, which posts mPath as a multipart file with the stored token. On a 200 code it writes the
 * returned image URL into the first locally stored UserInfo, broadcasts it on EventBus and closes.
 * mPath is the only state the picker callback and the upload share.
 */
package com.torlavik.user.activity;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;
import com.torlavik.user.fragment.GlideEngine;
import com.torlavik.login.view.Loading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ShowPicActivity extends BaseActivity {
    private String TAG = ShowPicActivity.class.getSimpleName();
    protected TitleBar mTitleBar;
    protected Loading mLoading;
    private ImageView imageView;
    /**
     * Local file path of the cropped image; it stays null until the picker returns a selection,
     * and submit refuses to upload while it is empty.
     */
    private String mPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_pic;
    }

    @Override
    protected void initView() {
        mLoading = new Loading(mActivity);
        imageView = findViewById(R.id.image_view);
        mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle("编辑个人头像");
        mTitleBar.setImmersive(false);
        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This text action is the only trigger for the upload; the left back icon just closes the
        // screen without saving.
        mTitleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
    }

    /**
     * The picker opens as soon as the data stage runs, so the user lands directly in the gallery;
     * cancelling it closes this screen through onCancel.
     */
    @Override
    protected void initData() {
        //相册
        openPhoto();
    }

    //更新头像
    private void submit() {
        // Stops the upload when no picture has been chosen yet, for example when save is pressed
        // before any picker result has arrived.
        if (StringUtils.isEmpty(mPath)) {
            ToastUtils.showToast(this, "请选择图片");
            return;
        }
        // The loading dialog is dismissed in both onError and onResponse, so every completed
        // request closes it.
        mLoading.show();
        // Uses the part after the last slash as the upload file name: /sdcard/crop/a1.jpg gives
        // a1.jpg, while a path with no slash gives lastIndexOf -1, so the whole path is kept.
        String headImgIdStr = mPath.substring(mPath.lastIndexOf("/") + 1);
        // Sends the image as the multipart field avatarfile, with the token saved in preferences
        // in the Auth-Token header.
        OkHttpUtils.post().addFile("avatarfile", headImgIdStr, new File(mPath))
                .url("https://train.example/app/system/user/profile/avatar")
                .addHeader("Auth-Token", PreferencesUtils.getString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mLoading.dismiss();
                        ToastUtils.showToast(ShowPicActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String str, int i) {
                        mLoading.dismiss();
                        try {
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, str);
                            }
                            // A parse failure, a missing code (unboxing a null Integer throws) or
                            // an empty local user table all end in the catch below and show the
                            // data-error toast.
                            final JSONObject obj = JSON.parseObject(str);
                            // Any other code does nothing further: the dialog is already gone and
                            // the screen stays open without a message.
                            if (obj.getInteger("code") == 200) {
                                String url = obj.getString("imgUrl");
                                //更新头像
                                UserInfo userInfo = AdoDb.instance(ShowPicActivity.this).getUserInfoDao().loadAll().get(0);
                                userInfo.setAvatar(url);
                                AdoDb.instance(ShowPicActivity.this).update(userInfo);
                                // Posting the updated UserInfo lets EventBus subscribers refresh
                                // their avatar display before this screen finishes.
                                EventBus.getDefault().post(userInfo);
                                finish();
                            }
                        } catch (Exception ex) {
                            Log.i(TAG, String.valueOf(ex.getMessage()));
                            ToastUtils.showToast(ShowPicActivity.this, "数据异常");
                        }
                    }
                });
    }

    private void openPhoto() {
        // Set up for one image with direct return after a single pick, with the camera allowed,
        // square 1:1 free-style cropping with no frame or grid, and synchronous compression; the
        // result arrives in MyResultCallback.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                //图片或视频混选模式；默认不混合
                .isWithVideoImage(false)
                //正常状态下[isEnabledMask(false) && chooseMode == PictureMimeType.ofAll()] 建议isMaxSelectEnabledMask(true) 相反 如果想让disableMedia生效 需要将此方法设置为false
                .isMaxSelectEnabledMask(false)
                //最大选择数量模式 默认 { 图片|视频|音频 } 共用
                .maxSelectNum(1)
                //最小选择数量
                .minSelectNum(1)
                //视频可选数量
                .maxVideoSelectNum(1)
                //每行展示数(不配置默认为四)
                .imageSpanCount(4)
                //如果没有任何选中图片点击确定按钮，是否执行返回
                .isReturnEmpty(false)
                //设置相册Activity方向，不设置默认使用系统
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                //是否开启原图功能 冲突 PictureConfig.SINGLE
                .isOriginalImageControl(false)
                //PictureConfig.MULTIPLE : 多选  PictureConfig.SINGLE : 单选
                .selectionMode(PictureConfig.SINGLE)
                //是否单选并执行返回
                .isSingleDirectReturn(true)
                //是否预览图片 true or false
                .previewImage(true)
                //是否预览视频 true or false
                .previewVideo(false)
                //设置是否显示拍照按钮 true or false
                .isCamera(true)
                //是否打开默认动画效果
                .isZoomAnim(true)
                //开启图片裁剪
                .enableCrop(true)
                //是否开启压缩
                .compress(true)
                //同步true或异步false 压缩
                .synOrAsy(true)
                //裁剪尺寸 1:1 宽高比
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                //圆形裁剪效果
                .circleDimmedLayer(false)
                //是否显示裁剪矩形边框
                .showCropFrame(false)
                //是否显示裁剪矩形网格
                .showCropGrid(false)
                //拍摄声音
                .openClickSound(false)
                //裁剪质量
                .cutOutQuality(90)
                //压缩尺寸
                .minimumCompressSize(100)
                .forResult(new MyResultCallback());
    }

    /**
     * 自定义回调接口
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyResultCallback() {
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Logs each returned item's paths and flags, which shows which of the crop, compress
            // and original paths the picker filled.
            for (LocalMedia media : result) {
                Log.i(TAG, "是否压缩:" + media.isCompressed());
                Log.i(TAG, "压缩:" + media.getCompressPath());
                Log.i(TAG, "原图:" + media.getPath());
                Log.i(TAG, "是否裁剪:" + media.isCut());
                Log.i(TAG, "裁剪:" + media.getCutPath());
                Log.i(TAG, "是否开启原图:" + media.isOriginal());
                Log.i(TAG, "原图路径:" + media.getOriginalPath());
                Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i(TAG, "Size: " + media.getSize());
            }
            // An empty result leaves mPath untouched, so any earlier choice is still the one that
            // gets uploaded.
            if(result.size()==0){
                return;
            }
            // Takes the crop path because cropping is enabled in openPhoto; with single selection
            // only the first item matters.
            mPath = result.get(0).getCutPath();
            Glide.with(ShowPicActivity.this).load(mPath).into(imageView);
        }

        @Override
        public void onCancel() {
            // Cancelling the picker closes the whole screen, since there is no image left to edit.
            ShowPicActivity.this.finish();
        }
    }
}
