/*
 * Shows one web page in an X5 web view under a title bar with a loading progress bar. initView
 * first has ARouter fill mUrl and mTitleString from the intent, then sets the title and loads
 * mUrl. The view client keeps http links inside this view and records whether loading failed or
 * finished. The chrome client drives the progress bar.
 */
package com.torlavik.main.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.view.X5WebView;
import com.torlavik.main.R;

@Route(path = "/app/web")
public class WebActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTitleTextView;
    private X5WebView webView;
    private boolean bSuccess ; // 网页是否全部加载完成
    private boolean bError ; // 网页加载是否出现错误

    /**
     * Filled from the "url" extra by the injection call at the start of initView.
     */
    @Autowired(name = "url")
    public String mUrl;

    @Autowired(name = "title")
    public String mTitleString;
    private ProgressBar mProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        // Must run before mTitleString and mUrl are read below; until it runs both are null.
        ARouter.getInstance().inject(this);

        ImmersionBar.with(this).statusBarColor(R.color.bottomBarSel).fitsSystemWindows(true).
                navigationBarColor(R.color.bottomBarSel).init();
        findViewById(R.id.back).setOnClickListener(this);

        webView = this.findViewById(R.id.web_filechooser);
        mProgressBar = this.findViewById(R.id.progressBar);
        mTitleTextView = findViewById(R.id.title_text_view);
        mTitleTextView.setText(mTitleString);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //状态监听
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new MyWebCromeClient());
        webView.loadUrl(mUrl);
    }

    @Override
    protected void initData() {

    }

    public class MyWebCromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView webView, int i) {
            // At 100 the bar is hidden; any lower value shows it again if hidden, so a later
            // navigation in the same view shows progress again.
            if(i == 100){
                mProgressBar.setVisibility(View.GONE);
            }else{
                if(mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                // Uses the launcher icon, looked up by name in the given package, as the video
                // poster; if lookup or decoding throws, the default poster is returned.
                return BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("ic_launcher", "mipmap", "com.torlavik.puyao"));
            } catch (Exception e) {
            }
            return super.getDefaultVideoPoster();
        }

    }

    private WebViewClient client = new WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links beginning with http, https included, are loaded in this same view and the call
            // returns true; other schemes return false and get the web view's default handling.
            if (url.startsWith("http")){
                webView.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // JavaScript is switched on only once a page has finished, not before the first load
            // starts.
            webView.getSettings().setJavaScriptEnabled(true);
            // A page counts as fully loaded only if no error was reported before it finished.
            super.onPageFinished(webView, s);
            // 网页是否加载完成
            if (!bError)
                bSuccess = true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Marks the load as failed; onPageFinished checks this flag before setting bSuccess.
            bError = true;
            bSuccess = false;
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back){
            finish();
        }
    }
}
