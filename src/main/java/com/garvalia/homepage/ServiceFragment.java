/*
 * Fills the service page with a WebView that loads a fixed page under UitlBase.URL, passing the
 * stored verify token and a random number in the query. ButterKnife binds mainIndexWv in initView,
 * which must happen before initWebView configures it. JavaScript on the page can call
 * Android.refreshUrl to replace refresh_Url, and loadError is raised by a failed load or by a page
 * title containing "error".
 */
package com.garvalia.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 服务中心
 */
public class ServiceFragment extends BaseFragment{
    private final static String TAG = "ServiceFragment";

    @BindView(R.id.main_index_wv)
    WebView mainIndexWv;
    private String diary_date = "";

    Unbinder unbinder;
    public String refresh_Url = "";
    public String Error404_Url = "";
    /**
     * Set true by the title check and by onReceivedError; read by updateData when it loads the
     * page.
     */
    boolean loadError = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView(View view) throws Exception {
        try {
            unbinder = ButterKnife.bind(this, view);
            initWebView();
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    private void initWebView(){
        mainIndexWv.getSettings().setJavaScriptEnabled(true);//可用JS
        // Pages reach WebAppInterface under the JavaScript name "Android"; only its
        // @JavascriptInterface method, refreshUrl, is callable.
        mainIndexWv.addJavascriptInterface(new WebAppInterface(), "Android");//添加JS监听 这样html就能调用客户端
        mainIndexWv.getSettings().setDomStorageEnabled(true);//开启DOM
        mainIndexWv.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        mainIndexWv.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mainIndexWv.getSettings().setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        mainIndexWv.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        mainIndexWv.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        mainIndexWv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(!TextUtils.isEmpty(title)) {
                    // The match ignores case, e.g. "404 Error" and "error page" both set
                    // loadError.
                    if (title.toLowerCase().contains("error")) {
                        loadError = true;
                    }
                }
            }
        });
        mainIndexWv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL, so only http and https
                // links open inside it; an address like "tel:123" is not loaded here.
                return !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        updateData();
    }

    private void updateData() {
        String verify_token =getActivity().getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE).getString(getString(R.string.verify_token), null);
        refresh_Url=UitlBase.URL + "GARVALIA_WZCWEB/fw.html";
        Error404_Url = "GARVALIA_HYNETWEB_MOBILE/404.html";
        if(loadError){//页面出错加载刷新页面 如404
            // Math.random() lies in [0,1), so tem falls between 1 and 100000 and each load carries
            // a new random query value.
            int tem= (int)(Math.random()*100000+1);
            mainIndexWv.loadUrl(refresh_Url+"?appflag=android&token="+verify_token+"&random="+tem);//refresh_Url
        }
        else{
            int tem= (int)(Math.random()*100000+1);
            mainIndexWv.loadUrl(refresh_Url+"?appflag=android&token="+verify_token+"&random="+tem);//refresh_Url
        }

    }

    class  WebAppInterface{//供页面设置刷新地址
        @JavascriptInterface
        public void refreshUrl(String url){
            // Stores whatever the page passes; updateData assigns refresh_Url again at each call.
            refresh_Url = url;
        }
    }
}
