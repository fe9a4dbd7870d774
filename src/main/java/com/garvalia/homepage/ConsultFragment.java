/*
 * Shows one web page inside a WebView. JavaScript is enabled, and an object named "Android" is
 * exposed so the page can call back into the app. initView binds the views, configures the
 * WebView, attaches its clients, and only then calls updateData. updateData builds the page
 * address from the server base URL, the saved token and a random number, then loads it. The two
 * clients set loadError when a title contains "error" or a load fails.
 */
package com.garvalia.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garvalia.R;
import com.garvalia.base.UitlBase;

/**
 * 咨询页
 */
public class ConsultFragment extends BaseFragment {
    private static final String TAG = "ConsultFragment";
    private String diary_date = "";
    /**
     * Rebuilt by updateData before each load; page JavaScript can also replace it through
     * refreshUrl.
     */
    public String refresh_Url = "";
    public String Error404_Url = "";

    /**
     * Set by the title and error callbacks and never cleared in this class.
     */
    boolean loadError = false;

    Unbinder unbinder;
    @BindView(R.id.main_index_wv)
    WebView mainIndexWv;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View view) throws Exception {
        try {
            unbinder = ButterKnife.bind(this, view);
            //调用并初始化WebView
            initWebView();
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * The JS bridge and both clients are attached before updateData, so the callbacks already see
     * the first load.
     */
    private void initWebView() {
        //设置允许JS与本地java方法之间的相互调用
        mainIndexWv.getSettings().setJavaScriptEnabled(true);
        //本地（Android）类方法绑定网页中的JS方法,第二个参数对应的就是Web的window.Android.refreshUrl();
        mainIndexWv.addJavascriptInterface(new WebAppInterface(), "Android");
        /*#region 设置访问权限*/
        mainIndexWv.getSettings().setDomStorageEnabled(true);
        // Wide viewport plus overview mode fit the page to the screen width. Zoom works by
        // gesture, and the on-screen zoom buttons are hidden.
        mainIndexWv.getSettings().setUseWideViewPort(true);
        mainIndexWv.getSettings().setLoadWithOverviewMode(true);
        mainIndexWv.getSettings().setSupportZoom(true);
        mainIndexWv.getSettings().setBuiltInZoomControls(true);
        mainIndexWv.getSettings().setDisplayZoomControls(false);
        /*#endregion*/
        //设置WebChromeClient类
        mainIndexWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title check ignores case and skips null or empty titles.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }
        });

        //设置WebViewClient类
        mainIndexWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //说明：返回false表示由WebView自身加载http/https地址，其他协议返回true不加载
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    return false;
                }
                // Any other scheme is consumed here, so the WebView neither loads it nor hands it
                // on.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }
        });
        updateData();
    }

    /**
     * Reads the token saved in the shared-preferences file named by R.string.pubinfo. If no token
     * is stored, string concatenation puts the literal text "null" in the query.
     */
    private void updateData() {
        SharedPreferences sp = getActivity().getSharedPreferences(
                getString(R.string.pubinfo),
                Context.MODE_PRIVATE);
        String token = sp.getString(getString(R.string.verify_token), null);
        refresh_Url = UitlBase.URL + "GARVALIA_WZCWEB/zx.html";
        Error404_Url = "GARVALIA_HYNETWEB_MOBILE/404.html";

        if (loadError) {//服务器1  web没找到的时候
            // Math.random() is in [0,1), so random is 1..100000; for example, 0.5 gives 50001.
            // This makes each request URL differ from the last.
            int random = (int) (Math.random() * 100000 + 1);
            mainIndexWv.loadUrl(refresh_Url + "?appflag=android&token=" + token + "&random=" + random);
        } else {
            int random = (int) (Math.random() * 100000 + 1);
            mainIndexWv.loadUrl(refresh_Url + "?appflag=android&token=" + token + "&random=" + random);
        }
    }

    class WebAppInterface {
        @JavascriptInterface
        public void refreshUrl(String url) {
            refresh_Url = url;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

}
