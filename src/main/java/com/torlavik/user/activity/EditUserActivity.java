/*
 * Shows and edits the user's profile. The display starts from the first locally stored UserInfo
 * row plus a server fetch of the user's classes, and both go through mUserInfo, which uploadMyInfo
 * sets and every later request reads. Interest and sex changes are posted as JSON to the profile
 * endpoint and, on code 200, written back to mUserInfo and the database. Nickname, photo and
 * password open other screens. While the activity is registered on EventBus, a UserInfo posted
 * elsewhere refreshes the views. Account deletion clears the token and relaunches the app.
 */
package com.torlavik.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.DateUtil;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.ImageOptions;
import com.torlavik.user.R;
import com.torlavik.live.view.SexDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditUserActivity extends BaseActivity implements View.OnClickListener,SexDialog.OnSexChange {
    protected TitleBar mTitleBar;
    private ImageView mHeadImageView;
    private EditText mRemarkEdit;
    /**
     * Created the first time the sex row is tapped and reused afterwards.
     */
    private SexDialog mDialogSex;

    private TextView mNickTextView,mUserTextView,mTimeTextView,mGroupTextView,mSexTextView;
    /**
     * The current user. It must be set by uploadMyInfo before any click handler or request reads
     * it.
     */
    private UserInfo mUserInfo;
    @Override
    protected int getLayoutId(){
        // This registration pairs with the unregister in onDestroy. It must happen before the
        // nickname screen posts its UserInfo, or that update is missed.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.colorPrimaryDark)
                .init();
        return R.layout.activity_edit_user;
    }

    @Override
    protected void initView(){
        mTitleBar=findViewById(R.id.titlebar);
        mNickTextView=findViewById(R.id.nick_name_text_view);
        mHeadImageView=findViewById(R.id.head_image_view);
        mUserTextView=findViewById(R.id.duty_text_view);
        mTimeTextView=findViewById(R.id.time_text_view);
        mRemarkEdit=findViewById(R.id.remarks_edit);
        mGroupTextView=findViewById(R.id.group_text_view);
        mSexTextView=findViewById(R.id.sex_text_view);
        mTitleBar.setTitle("编辑");
        mTitleBar.setImmersive(false);
        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.personal_photo_layout).setOnClickListener(this);
        findViewById(R.id.nick_name_layout).setOnClickListener(this);
        findViewById(R.id.password_layout).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.unregister).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // loadAll().get(0) throws if no user is stored. Order matters: uploadMyInfo must run first
        // because loadMyClass reads mUserInfo's id.
        uploadMyInfo(AdoDb.instance(this).getUserInfoDao().loadAll().get(0));
        loadMyClass();
    }
    @Override
    public void onClick(View view){
        // Dispatches by view id among the six rows registered in initView.
        if(view.getId()==R.id.personal_photo_layout){
            startActivity(new Intent(this,ShowPicActivity.class));

        }else if(view.getId()==R.id.nick_name_layout){
            Intent intent=new Intent(this,EditPersonalnfoActivity.class);
            // The nickname shown here becomes the hint on the edit screen.
            intent.putExtra("content",mNickTextView.getText().toString());
            startActivity(intent);
        }
        else if(view.getId()==R.id.password_layout){
            // Opens the password change route with type 1 through ARouter.
            ARouter.getInstance().build("/usr/change_pwd")
                    .withInt("type",1)
                    .navigation();
        }else if(view.getId()==R.id.save_button){
            saveUserInfo();
        }else if(view.getId()==R.id.sex_layout){
            // The stored sex string is parsed as an integer, so a non-numeric value throws here.
            int sex=Integer.valueOf(mUserInfo.getSex());
            if (mDialogSex==null){
                mDialogSex=new SexDialog(mActivity);
            }
            // This activity is passed as the OnSexChange listener, and its change method posts the
            // picked value.
            mDialogSex.show(sex,this);
        }
        else if(view.getId()==R.id.unregister){
            // Deletion starts only after the user confirms; cancel just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("提醒")//设置对话框标题

                    .setMessage("您注销账后后，此账号将不能使用")//设置显示的内容

                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            dialog.dismiss();
                            unRegister();
                        }
                    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {//添加取消按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {//响应事件
                    dialog.dismiss();
                }

            }).show();//显示此对话框
        }
    }
    /**
     * Sends a DELETE for the current user id and toasts the server msg whatever the code. On 200
     * the stored token is replaced with an empty string. The app's launch intent is then started
     * with FLAG_ACTIVITY_CLEAR_TOP, so the user goes back to the entry screen without a token.
     */
    private void unRegister(){
        OkHttpUtils.delete().url("https://px.training.example/api/system/user/"+String.valueOf(mUserInfo.getUserId())).addHeader("Auth-Token",PreferencesUtils.getString(this,"token")).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    ToastUtils.showToast(EditUserActivity.this,jsonObject.getString("msg"));
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        PreferencesUtils.putString(mActivity,"token","");
                        Intent intent=getPackageManager().getLaunchIntentForPackage(getPackageName());

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                        finish();
                    }


                } catch (Exception e) {
                    ToastUtils.showToast(EditUserActivity.this, "数据异常");
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(EditUserActivity.this, "网络错误");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no further UserInfo event reaches this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread, so uploadMyInfo can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfo userInfo){
        uploadMyInfo(userInfo);
    }
    /**
     * Stores the given user as mUserInfo and fills the views from it. It sends nothing to the
     * server.
     */
    private void uploadMyInfo(UserInfo userInfo){
        mUserInfo = userInfo;
        mNickTextView.setText(userInfo.getNickName());
        // A dutyType of "1" shows teacher, and any other non-null value shows student.
        if(userInfo.getDutyType().equals("1")){
            mUserTextView.setText("老师");
        }else{
            mUserTextView.setText("学生");
        }
        try {
            Date date = DateUtil.str2Date(userInfo.getCreatetime(), DateUtil.FORMAT_YMDHMS);
            // Derives the year from the day count between the creation time and now. 0 to 364 days
            // give 1年, and 400 days give 400/365+1 = 2年. An unparsable creation time leaves the
            // text unchanged.
            int day = DateUtil.differentDaysByMillisecond(date, new Date());
            int year=day/365+1;
            mTimeTextView.setText(String.format("%d年", year));
        } catch (Exception e) {

        }
        mRemarkEdit.setText(userInfo.getInterest());
        // Sex 0 shows male, and every other number shows female.
        if(Integer.valueOf(String.valueOf(mUserInfo.getSex()))==0){
            mSexTextView.setText("男");
        }else{
            mSexTextView.setText("女");
        }
        // The avatar field is a path appended to the API host. It is loaded with the circular
        // preset, and a gray drawable serves for both loading and error.
        Glide.with(this).load("https://px.training.example"+userInfo.getAvatar()).apply(ImageOptions.getRequestCircleOptions(R.drawable.gray_avatar,R.drawable.gray_avatar)).into(mHeadImageView);

    }
    /**
     * Requires non-empty interest text, posts it on its own and toasts the server msg for any
     * code. On 200 it updates mUserInfo and the database row, then closes. Nickname and sex are
     * saved separately.
     */
    private void saveUserInfo(){
        final  String info=mRemarkEdit.getText().toString();
        if(StringUtils.isEmpty(info)){
            ToastUtils.showToast(this,"请输入感兴趣内容");
            return;
        }

        Map<String,String> map=new HashMap<>();
        map.put("interest",info);
        OkHttpUtils
                .postString()
                .url("https://px.training.example/api/system/user/profile")
                .addHeader("Auth-Token",PreferencesUtils.getString(this,"token"))
                .content(JSON.toJSON(map).toString())
                .mediaType(MediaType.parse("application/json"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            ToastUtils.showToast(EditUserActivity.this,jsonObject.getString("msg"));
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                // mUserInfo is the object the views were filled from, so this
                                // update keeps the local row in step with what the server
                                // accepted.
                                mUserInfo.setInterest(info);
                                AdoDb.instance(EditUserActivity.this).update(mUserInfo);
                                finish();
                            }


                        } catch (Exception e) {
                            ToastUtils.showToast(EditUserActivity.this, "数据异常");
                        }


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(EditUserActivity.this, "网络错误");
                    }
                });
    }

    /**
     * Relies on mUserInfo already being set. A failed request or parse leaves the class text
     * unchanged, with no message.
     */
    private void loadMyClass(){
        OkHttpUtils.get().url("https://px.training.example/api/class/sysClassUser/listByUserId").addHeader("Auth-Token",PreferencesUtils.getString(this,"token")).addParams("userId",String.valueOf(mUserInfo.getUserId())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray array =JSON.parseObject(response).getJSONArray("rows");
                    String info="";
                    for(int i=0;i<array.size();i++){
                        JSONObject object=array.getJSONObject(i);
                        // Joins the class names with commas; rows A and B give "A,B," before the
                        // trim below.
                        info=info+object.getString("className")+",";
                    }
                    // Drops the trailing comma. For an empty rows array, info is "", and Math.max
                    // keeps the end index at 0, giving an empty label.
                    String result=info.substring(0,Math.max(0,info.length()-1));
                    mGroupTextView.setText(result);
                }catch (Exception e){

                }
            }
        });
    }
    /**
     * Called with the value picked in SexDialog and posts it as a string. On code 200 it updates
     * the label, mUserInfo and the database row without leaving the screen; other codes show the
     * server msg.
     */
    @Override
    public void change(int sex){
        Map<String,String> map=new HashMap<>();
        map.put("sex",String.valueOf(sex));
        OkHttpUtils
                .postString()
                .url("https://px.training.example/api/system/user/profile")
                .addHeader("Auth-Token",PreferencesUtils.getString(this,"token"))
                .content(JSON.toJSON(map).toString())
                .mediaType(MediaType.parse("application/json"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(EditUserActivity.this,"网络错误");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            PuApplication.instance().isDebug();
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                // Uses the same mapping as uploadMyInfo: 0 is male, and anything
                                // else is female.
                                if(sex==0){
                                    mSexTextView.setText("男");
                                }else{
                                    mSexTextView.setText("女");
                                }
                                mUserInfo.setSex(String.valueOf(sex));
                                AdoDb.instance(mActivity).update(mUserInfo);
                            } else {
                                ToastUtils.showToast(EditUserActivity.this, jsonObject.getString("msg"));
                            }


                        } catch (Exception e) {
                            ToastUtils.showToast(EditUserActivity.this, "数据异常");
                        }

                    }
                });
    }
}
