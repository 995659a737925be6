/*
 * Lets the user search course groups by keyword and shows the matches as a list. The back button
 * closes the screen. The search button or the keyboard's search/Enter action runs startSearch,
 * which posts the typed key with the stored token. On a reply code of 200 it replaces the
 * adapter's rows with the returned courses. Tapping a row routes to the live playback screen with
 * that course's id, remarks and content.
 */
package com.torlavik.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.main.R;
import com.torlavik.main.adapter.GroupCourseAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

@Route(path = "/app/search")
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener{

    /**
     * Keyword input; startSearch reads its text, and its window token is used to close the
     * keyboard.
     */
    private EditText mContentEdit;

    private RecyclerView mRecyclerView;
    /**
     * Holds the current results; each successful search empties and refills it.
     */
    private GroupCourseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImmersionBar.with(this).statusBarColor(R.color.courseCatalog).fitsSystemWindows(true).
                navigationBarColor(R.color.courseCatalog).init();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        mContentEdit = findViewById(R.id.content_edit);
        // Routes the keyboard's search or Enter action to onEditorAction, which starts the same
        // search as the button.
        mContentEdit.setOnEditorActionListener(this);
        initView();
    }

    private void initView() {

        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setNestedScrollingEnabled(true);
        // A grid of a single span, so rows stack one per line as in a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(),1, LinearLayoutManager.VERTICAL, false);

        mAdapter = new GroupCourseAdapter();

        mRecyclerView.setLayoutManager(layoutManager);

        // The divider drawable is taken from the live module's resources, not this module's.
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(com.torlavik.live.R.drawable.inset_recyclerview_divider));

        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Every item fills the one span, so no two items ever share a row.
                return 1;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the adapter's current data, which the latest successful
                // search filled.
                CourseEntity entity = mAdapter.getItem(i);
                //直播过程
                ARouter.getInstance().build("/live/play").withInt("parentId",entity.getId()).withString("remark", entity.getRemarks())
                        .withString("content",entity.getContent()).navigation();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back){
            finish();
        }else if(id == R.id.search_btn){
            startSearch();
        }
    }

    /**
     * 强制隐藏系统键盘
     */
    public void hideSystemKeyBoard() {

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0); //强制隐藏键盘

    }

    private void startSearch(){

        String key = mContentEdit.getText().toString();
        // An empty keyword sends no request and leaves the current results on screen.
        if(StringUtils.isEmpty(key)){
            return;
        }
        // The keyboard is closed before the request goes out, whether or not the request later
        // succeeds.
        hideSystemKeyBoard();
        // Posts the keyword as form field key, with the Auth-Token header read from the saved
        // preference "token".
        OkHttpUtils.post().url("https://px.training.example/train/course/group/searchGroup")
                .addHeader("Auth-Token", PreferencesUtils.getString(this,"token"))
                .addParams("key",key).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A network failure only shows a toast; the previous results stay in the list.
                ToastUtils.showToast(SearchActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String s, int i) {
                try{
                    JSONObject jSONObject = JSON.parseObject(s);
                    // A reply without code fails when unboxed and drops into the catch below, like
                    // any other parse failure.
                    int code = jSONObject.getInteger("code");
                    // Any code other than 200 is ignored without a message, so the list keeps its
                    // old rows.
                    if(code == 200){
                        JSONArray array = jSONObject.getJSONArray("rows");
                        List<CourseEntity> list = JSON.parseArray(array.toString(), CourseEntity.class);
                        // Clearing the backing list in place and then calling addData replaces the
                        // old rows, and addData refreshes the view.
                        mAdapter.getData().clear();
                        mAdapter.addData(list);
                    }
                }catch (Exception e){
                    ToastUtils.showToast(SearchActivity.this, "数据异常");
                }

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // keyEvent is null for plain IME actions, hence the null check; the Enter branch covers
        // keyboards that send a key event instead of the search action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            startSearch();
            // Returning true consumes the action, so the editor does nothing more with it.
            return true;
        }
        return false;
    }

    /**
     * Builds a vertical list divider drawn with the given drawable id.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int drawableId) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(this.getResources().getDrawable(drawableId));
        return itemDecoration;
    }
}
