/*
 * Hosts a web home page in a WebView and serves the page's JavaScript calls through the
 * AndroidtoJs bridge, registered as "android". updateData loads the page with the saved token.
 * Bridge calls then start native work: picking photos, recording audio, picking and uploading
 * video, downloading and playing video, previewing pictures and sharing an image to WeChat.
 * Results go back to the page as "javascript:" URLs that call selectImagesCallBack,
 * selectAudioCallBack or shotVideoCallBack. Player and recorder results come through
 * onActivityResult, keyed by the request-code constants. The token field is shared by the page
 * load, the upload and the delete request.
 */
package com.garvalia.homepage;

import android.Manifest;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.devil.library.media.MediaSelectorManager;
import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.config.DVListConfig;
import com.devil.library.media.enumtype.DVMediaType;
import com.devil.library.media.listener.OnSelectMediaListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garvalia.R;
import com.garvalia.base.Base64Decoder;
import com.garvalia.base.Base64Encoder;
import com.garvalia.base.FileModel;
import com.garvalia.base.HttpFileDowloadManager;
import com.garvalia.base.HttpFileUploadManager;
import com.garvalia.base.HttpManager;
import com.garvalia.base.ReturnResult;
import com.garvalia.base.UitlBase;
import com.garvalia.homepage.bean.BX_FILELIST;
import com.garvalia.homepage.bean.DowloadFile;
import com.garvalia.login.bean.PlayVideoBean;
import com.garvalia.my.activity.SimplePlayer;
import com.garvalia.picturepreview.PhotoViewActivity;
import com.garvalia.picturepreview.PictureFile;
import com.garvalia.wzc.wxapi.Util;
import com.supfeelnet.pub.voice.activity.AudioShotActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment {
    private static final String TAG = "IndexFragment";
    private FrameLayout flVideoContainer;
    /**
     * Set by addOnItemClickListener; AndroidtoJs.bottomVisibility calls it, so the page can show
     * or hide the host's bottom bar only after a listener is registered.
     */
    private OnItemClickListener listener;
    @BindView(R.id.main_index_wv)
    WebView mainIndexWv;
    private String diary_date = "";
    /**
     * Created in initWebView and kept so onActivityResult, through setData, can read the file name
     * that the last playVideo call stored.
     */
    private AndroidtoJs androidtoJs = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    Unbinder unbinder;
    /**
     * Read from shared preferences in updateData and again in picturePreview; it is sent in the
     * page URL, the delete request and the video upload, and may be null if no token was saved.
     */
    private String token;
    /**
     * Used twice on separate channels: as the Handler message code that starts video picking, and
     * as the request code of the AudioShotActivity result. The two never meet, because Handler
     * messages and activity results are dispatched separately.
     */
    private final int audio_shot_code = 101;
    private final int video_play = 102;
    private final int audio_req_code = 201;

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView(View view) throws Exception {
        try {
            // Binding must come before initWebView, because initWebView uses the bound mainIndexWv
            // and ends by loading the page.
            unbinder = ButterKnife.bind(this, view);
            initWebView();
            flVideoContainer = view.findViewById(R.id.flVideoContainer);
            // Registers a Glide-backed loader that MediaSelectorManager uses to draw thumbnails.
            // Both listener methods return false, so Glide still handles the failure or success
            // itself after the failure is logged.
            MediaSelectorManager.getInstance().initImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, String path, ImageView imageView) {
                    Glide.with(context).load(path).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "加载失败--》" + e.getMessage() + "\t加载地址-->" + path);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
                }
            });
        } catch (Exception e) {
            // Rewraps the error with only its message, so the original exception type and stack
            // trace are lost to the caller.
            throw new Exception(e.getMessage());
        }
    }

    private void initWebView() {
        androidtoJs = new AndroidtoJs();
        mainIndexWv.getSettings().setJavaScriptEnabled(true);
        // The page reaches every @JavascriptInterface method of AndroidtoJs as
        // window.android.<method>; methods without the annotation, such as getFileName, are not
        // exposed.
        mainIndexWv.addJavascriptInterface(androidtoJs, "android");
        mainIndexWv.getSettings().setDomStorageEnabled(true);
        mainIndexWv.getSettings().setUseWideViewPort(true);
        mainIndexWv.getSettings().setLoadWithOverviewMode(true);
        mainIndexWv.getSettings().setSupportZoom(true);
        mainIndexWv.getSettings().setBuiltInZoomControls(true);
        mainIndexWv.getSettings().setDisplayZoomControls(false);
        mainIndexWv.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        mainIndexWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Invoked by reflection and only on API 16 and above; any failure to find or call
                // the method is printed and setup goes on.
                Method m = mainIndexWv.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(mainIndexWv.getSettings(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainIndexWv.getSettings().setPluginState(WebSettings.PluginState.ON);
        mainIndexWv.getSettings().setDomStorageEnabled(true);
        // Needed for HTML5 video full screen: MyWebChromeClient moves the player view into
        // flVideoContainer.
        mainIndexWv.setWebChromeClient(new MyWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a page loaded over https also load http resources, on API 21 and above where
            // the setting exists.
            mainIndexWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mainIndexWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !url.toLowerCase().startsWith("http://")
                        && !url.toLowerCase().startsWith("https://");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Records that a load failed; updateData reads this flag when it builds the page
                // URL.
                loadError = true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
            }
        });
        updateData();
    }

    public String refresh_Url = "";
    public String Error404_Url = "";
    boolean loadError = false;

    private void updateData() {
        token = getActivity().getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE).getString(getString(R.string.verify_token), null);
        // The page URL is the server base from UitlBase.URL plus the home page path.
        refresh_Url = UitlBase.URL + "GARVALIA_WZCWEB/homepage.html";
        Error404_Url = "GARVALIA_HYNETWEB_MOBILE/404.html";
        int rand = 0;
        if (loadError) {
            // The cast truncates Math.random() * 100000 + 1, so rand is an integer from 1 to
            // 100000 and the query usually differs from one load to the next, for example
            // "?appflag=android&token=T&random=4821".
            rand = (int) (Math.random() * 100000 + 1);
            mainIndexWv.loadUrl(refresh_Url + "?appflag=android" + "&token=" + token + "&random="
                    + rand);
        } else {
            rand = (int) (Math.random() * 100000 + 1);
            mainIndexWv.loadUrl(refresh_Url + "?appflag=android" + "&token=" + token + "&random="
                    + rand);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Portrait clears FLAG_FULLSCREEN and forces the status bar back; landscape does the
        // reverse, so the video full-screen view hides the status bar.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;

            default:
                break;
        }
    }

    private void fullScreen() {
        // Flips the requested orientation. onShowCustomView and onHideCustomView both call it, so
        // entering full screen from portrait turns the screen to landscape and leaving turns it
        // back to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Holds the callback from the last onShowCustomView, so onHideCustomView can tell the
         * WebView that the custom view is gone.
         */
        CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            fullScreen();
            // The page is hidden and the player view added to the container, so only the video
            // shows while in full screen.
            mainIndexWv.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            fullScreen();
            // Undoes onShowCustomView in reverse: the player view is removed and the page shown
            // again before the WebView is notified through the stored callback.
            flVideoContainer.removeAllViews();
            flVideoContainer.setVisibility(View.GONE);
            mainIndexWv.setVisibility(View.VISIBLE);
            mCallback.onCustomViewHidden();
            super.onHideCustomView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainIndexWv != null) {
            // The WebView is destroyed when the fragment's view goes away, so it cannot be used
            // after onDestroyView.
            mainIndexWv.destroy();
        }
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled player or recorder does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == video_play) {
                try {
                    // After the player returns OK, a delete request is sent for the file name
                    // stored by the most recent playVideo call; that name is empty until playVideo
                    // has run once.
                    String params = setData("delfile");
                    final HttpManager httpUpdate = new HttpManager(TAG, new HttpManager.CallBack() {
                        @Override
                        public void CallBack(ReturnResult result) {
                            dismiss();
                            if (result == null) {
                                showMsg(getActivity(), "服务器繁忙，请稍后重试！");
                            } else {
                                // Retcode 0 counts as success and shows nothing; any other code
                                // shows the server's retmsg.
                                if (result.getRetcode() == 0) {
                                } else {
                                    showMsg(getActivity(), result.getRetmsg());
                                }
                            }
                        }
                    });
                    httpUpdate.setAction("GARVALIA_WZCWEB/main/MainAction.action?");
                    httpUpdate.execute(params);
                } catch (Exception e) {
                    showMsg(getActivity(), e.getMessage());
                }
            } else if (requestCode == audio_shot_code) {
                try {
                    // The recorder passes back its file path in the "path" extra. The whole file
                    // is read into memory in 1024-byte chunks, then sent to the page as one Base64
                    // string.
                    String audiofilepath = data.getStringExtra("path");
                    FileInputStream fis = new FileInputStream(audiofilepath);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int b;
                    byte[] buff = new byte[1024];
                    while (-1 != (b = fis.read(buff))) {
                        bos.write(buff, 0, b);
                    }
                    bos.close();
                    fis.close();
                    byte[] audio_b = bos.toByteArray();
                    String indexUrl = "javascript:" + "selectAudioCallBack('" + Base64Encoder.encode(audio_b) + "')";
                    mainIndexWv.loadUrl(indexUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a form-encoded body. For "delfile" with file name "a.mp4" and token "T" it yields
     * "type=lxhk&dealkind=delfile&filename=a.mp4&token=T"; any other type yields an empty string.
     */
    private String setData(String data_type) throws Exception {
        try {
            StringBuffer data = new StringBuffer();
            if ("delfile".equals(data_type)) {
                data.append("type=lxhk&dealkind=delfile");
                data.append("&filename=" + androidtoJs.getFileName());
                data.append("&token=" + token);
            }
            return data.toString();
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public interface OnItemClickListener {
        void bottomVisibility(int visibility);
    }

    public void select_photo(boolean multi) throws Exception {
        try {
            // Photo picker config: single or multiple choice as requested, with the system camera
            // offered as an extra entry.
            DVListConfig listConfig = MediaSelectorManager.getDefaultListConfigBuilder()
                    .multiSelect(multi)//设置是多选还是单选
                    .needCamera(true)
                    .isUseSystemCamera(true)
                    .mediaType(DVMediaType.PHOTO)
                    .cameraIconResource(R.mipmap.camera)
                    .maxDuration(10)//设置最大视频录制时长
                    .build();
            MediaSelectorManager.openSelectMediaWithConfig(getActivity(), listConfig, new OnSelectMediaListener() {
                @Override
                public void onSelectMedia(List<String> images) {
                    try {
                        // A cancelled or empty selection returns without calling the page.
                        if (images == null || images.size() == 0) return;
//                        选择图片
                        DisplayMetrics metrics = new DisplayMetrics();
                        // Each image is passed to UitlBase.getimage with 3/5 of the screen width
                        // and 1/3 of the screen height; on a 1080 x 1920 screen these are 648 and
                        // 640.
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels;
                        StringBuffer imgs = new StringBuffer();
                        for (int f = 0; f < images.size(); f++) {
                            byte[] image = UitlBase.getimage(images.get(f), (screenWidth * 3f) / 5, screenHeight / 3f, 50);
                            imgs.append(Base64Encoder.encode(image));
                            // Images are joined with ",,," and no trailing separator, so three
                            // images give "A,,,B,,,C" and the page has to split on that marker.
                            if (f != images.size() - 1) imgs.append(",,,");
                        }
                        String indexUrl = "javascript:" + "selectImagesCallBack('" + imgs.toString() + "')";
                        mainIndexWv.loadUrl(indexUrl);
                    } catch (Exception e) {
                        showMsg(getContext(), e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public class AndroidtoJs {
        /**
         * Set only by playVideo; the delete request sent after playback reads it through
         * getFileName.
         */
        private String fileName = "";

        @JavascriptInterface
        public void playVideo(String jsonData) {
            try {
                // Expects JSON that PlayVideoBean can read; its file name is appended to the
                // server base and web path to form the stream URL given to SimplePlayer.
                PlayVideoBean playVideoBean = UitlBase.jsonToObject(jsonData, PlayVideoBean.class);
                fileName = playVideoBean.getFilename();
                String playUrl = UitlBase.URL + "GARVALIA_WZCWEB/" + fileName;
                videoPlay(playUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void picturePreview(String jsondata) {
            try {
                List<PictureFile> fileList = new ArrayList<>();
                Gson gson = new Gson();
                // Expects {"url": ..., "files": [{"fileno": ...}, ...]}; each entry becomes one
                // image URL for PhotoViewActivity.
                JsonObject json = UitlBase.jsonToObject(jsondata, JsonObject.class);
                String url = json.get("url").getAsString();
                JsonArray jsonArray = json.getAsJsonArray("files");
                for (JsonElement element : jsonArray) {
                    fileList.add(gson.fromJson(element, PictureFile.class));
                }
                SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE);
                token = preferences.getString(getString(R.string.verify_token), null);
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < fileList.size(); i++) {
                    // Math.round(1) is 1, so every URL carries r=1. With url "img?x=y" and fileno
                    // 7, the result is UitlBase.URL + "img?x=y&r=1&fileno=7".
                    String u = UitlBase.URL + url + "&r=" + Math.round(1) + "&fileno=" + fileList.get(i).getFileno();
                    urls.add(u);
                }
                Intent pictureIntent = new Intent(getActivity(), PhotoViewActivity.class);
                pictureIntent.putExtra("urls", urls);
                // Request code 999 matches neither branch of onActivityResult, so the preview's
                // result is ignored.
                startActivityForResult(pictureIntent, 999);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getFileName() {
            return fileName;
        }

        @JavascriptInterface
        public void bottomVisibility(String visib) {
            try {
                // "0" shows the bottom bar and "1" hides it; any other value is ignored. A call
                // before a listener is registered throws a NullPointerException, which is caught
                // and printed.
                if ("0".equals(visib)) {
                    listener.bottomVisibility(View.VISIBLE);
                } else if ("1".equals(visib)) {
                    listener.bottomVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void selectPicture() {
            try {
                select_photo(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void selectPictureSingle() {
            try {
                select_photo(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shotVideo() {
            try {
                // Bridge methods run on a WebView background thread, so the work is posted to
                // handler, which runs it on the looper it was created on.
                handler.sendMessage(handler.obtainMessage(audio_shot_code, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void videoDowloadFile(String json) {
            try {
                DowloadFile dowloadFile = UitlBase.jsonToObject(json, DowloadFile.class);
                // The local cache name is the file number followed by the file name, so fileno
                // "12" and name "a.mp4" give "12a.mp4" in the app's private files directory.
                String dir = dowloadFile.getFileno() + dowloadFile.getFilename();
                int len = -1;
                byte[] bytess = new byte[1024];
                try {
                    FileInputStream inAssets = getContext().openFileInput(dir);
                    // Probes the cached file by reading up to 1024 bytes. A missing file throws
                    // and is caught, and an empty file reads -1; in both cases len stays -1 and
                    // the video is downloaded again.
                    len = inAssets.read(bytess);
                    inAssets.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (len != -1) {
                    File file = new File(getContext().getFilesDir().getPath() + "/" + dir);
                    videoPlay(file.getAbsolutePath());
                } else {
                    dialogShow(getContext(), "视频下载中，请耐心等待.....");
                    new HttpFileDowloadManager(TAG, new HttpFileDowloadManager.CallBack() {
                        @Override
                        public void CallBack(FileModel fileModel) {
                            dismiss();
                            if (fileModel.getBytes() == null) {
                                showMsg(getContext(), "服务器繁忙，请稍后重试！");
                            } else {
                                try {
                                    // A reply with exactly this content type is taken as a JSON
                                    // error from the server and its retmsg is shown; any other
                                    // type is treated as the video bytes.
                                    if ("text/json;charset=utf-8".equals(fileModel.getContextType())) {
                                        String json = new String(fileModel.getBytes());
                                        String retmsg = UitlBase.jsonToObject(json, ReturnResult.class).getRetmsg();
                                        showMsg(getContext(), retmsg);
                                    } else {
                                        // A zero-length body means the server has no such file;
                                        // otherwise the bytes are cached under dir and played from
                                        // that path, so the next call finds the cache.
                                        if (fileModel.getBytes().length == 0) {
                                            showMsg(getContext(), "文件不存在！");
                                        } else {
//                                        文件写入本地
                                            writeFile(dir, fileModel.getBytes(), getContext());
                                            File file = new File(getContext().getFilesDir().getPath() + "/" + dir);
                                            videoPlay(file.getAbsolutePath());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).execute(dowloadFile.getDowloadurl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sendImgtoWX(String wxmsgmodel) {
            try {
                // The API object is created on each call, with the app ID as it stands here.
                final IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
                JsonObject js = UitlBase.jsonToObject(wxmsgmodel, JsonObject.class);
                // Expects JSON with an "img" field holding the image as Base64; it is decoded into
                // a Bitmap for the share message.
                String imgbase64String = js.get("img").getAsString();
                byte[] imgData = Base64Decoder.decodeToBytes(imgbase64String);
                Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                //初始化WXImageObject和WXMediaMessage对象
                WXImageObject imgObj = new WXImageObject(bmp);
                // The full image becomes the message's media object, while a scaled copy becomes
                // its thumbnail.
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                // The thumbnail must be created before the recycle, because createScaledBitmap
                // reads the source pixels; after this the original bitmap can no longer be drawn.
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction string pairs a response with this request; it is built from the
                // current time in milliseconds.
                req.transaction = "img" + System.currentTimeMillis();  //transaction字段用于唯一标识一个请求
                req.message = msg;
                // WXSceneSession sends the image to a chat rather than to moments or favourites.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shoutAudio() {
            try {
                // The order matters: onRequestPermissionsResult checks index 2 of the results,
                // which is RECORD_AUDIO.
                final String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO};
                boolean b = UitlBase.requestPermission(IndexFragment.this, permissions, audio_req_code);
                // If requestPermission returns true the recorder opens at once; otherwise it opens
                // only from onRequestPermissionsResult, once the request with code audio_req_code
                // grants the microphone.
                if (b) {
                    shot_audio();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void videoPlay(String s) {
        Intent videoIntent = new Intent(getActivity(), SimplePlayer.class);
        videoIntent.putExtra("videoPath", s);
        // The video_play request code makes onActivityResult send the delete request when the
        // player finishes with RESULT_OK.
        startActivityForResult(videoIntent, video_play);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case audio_shot_code:
                    try {
                        // The memory cache is cleared on this thread, and the disk cache on a new
                        // thread, because Glide does not allow clearing the disk cache on the main
                        // thread.
                        Glide.get(getContext()).clearMemory();
//                        清除磁盘缓存，需要在子线程中执行
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The picker is opened only after the disk cache has been cleared,
                                // and through runOnUiThread, since it starts UI from the
                                // background thread.
                                Glide.get(getActivity()).clearDiskCache();
//                                更新UI
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Video picker config: one video, the library's own
                                        // camera, recordings up to 60, and previews on.
                                        DVListConfig listConfig = MediaSelectorManager.getDefaultListConfigBuilder()
                                                .multiSelect(false)//设置是多选还是单选
                                                .needCamera(true)//是否显示拍照按钮
                                                .isUseSystemCamera(false)
                                                .mediaType(DVMediaType.VIDEO)//设置选择照片视频还是音频：照片DVMediaType.PHOTO视频 DVMediaType.VIDEO音频DVMediaType.AUDIO
                                                .maxDuration(60)//设置最大视频录制时长
                                                .cameraIconResource(R.mipmap.camera)//相机的icon
                                                .quickLoadVideoThumb(true)//是否快速加载视频缩略图
                                                .hasPreview(true)//是否启用预览照片功能
                                                .build();
                                        MediaSelectorManager.openSelectMediaWithConfig(getActivity(), listConfig, new OnSelectMediaListener() {
                                            @Override
                                            public void onSelectMedia(List<String> videos) {
                                                if (videos == null || videos.size() == 0) return;
                                                //                        选择视频
                                                for (int i = 0; i < videos.size(); i++) {
                                                    // Each chosen video gets its own try block, so a
                                                    // failure on one shows its message and the loop goes
                                                    // on to the next.
                                                    try {
                                                        dialogShow(getContext(), "视频上传中请耐心等待......");
                                                        String videoPath = videos.get(i);
                                                        FileInputStream fis = new FileInputStream(videos.get(i));
                                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                        int b;
                                                        byte[] buff = new byte[1024];
                                                        while (-1 != (b = fis.read(buff))) {
                                                            bos.write(buff, 0, b);
                                                        }
                                                        bos.close();
                                                        fis.close();
                                                        byte[] vi = bos.toByteArray();
                                                        //                        从路径中取出文件名和后缀
                                                        String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                                                        // From "/sdcard/DCIM/clip.mp4" this gives filename
                                                        // "clip.mp4" and suffix "mp4"; a name with no dot
                                                        // gives the whole name as the suffix, since
                                                        // lastIndexOf returns -1.
                                                        String suffix = filename.substring(filename.lastIndexOf(".") + 1);
                                                        //                        判断文件大小
                                                        int length = vi.length;
                                                        // The file is read fully before the size check;
                                                        // anything over 16 * 1024 * 1024 = 16777216 bytes is
                                                        // rejected with a message and not uploaded.
                                                        if (length > 16 * 1024 * 1024) {
                                                            showMsg(getActivity(), "视频文件" + filename + "大于16M！");
                                                        } else {
                                                            //                        上传文件
                                                            String fileDetail = Base64Encoder.encode(vi);
                                                            // The upload body is this object as JSON, carrying
                                                            // the Base64 content, name, size, suffix, the type
                                                            // and dealkind values and the token.
                                                            BX_FILELIST fileModel = new BX_FILELIST();
                                                            fileModel.setFiledetail(fileDetail);
                                                            fileModel.setFilename(filename);
                                                            fileModel.setFilesize(length);
                                                            fileModel.setFilesuffix(suffix);
                                                            fileModel.setType("wywx");
                                                            fileModel.setDealkind("savefile");
                                                            fileModel.setToken(token);
                                                            HttpFileUploadManager httpFileUpload = new HttpFileUploadManager(TAG, new HttpFileUploadManager.CallBack() {
                                                                @Override
                                                                public void CallBack(ReturnResult returnResult) {
                                                                    dismiss();
                                                                    if (returnResult == null) {
                                                                        showMsg(getActivity(), "服务器繁忙，请稍后重试！");
                                                                    } else {
                                                                        // A negative retcode is an error and its retmsg is
                                                                        // shown; zero or positive is passed to the page's
                                                                        // shotVideoCallBack as a string.
                                                                        if (returnResult.getRetcode() < 0) {
                                                                            showMsg(getActivity(), returnResult.getRetmsg());
                                                                        } else {
                                                                            String index = "javascript:" + "shotVideoCallBack('" + returnResult.getRetcode() + "')";
                                                                            mainIndexWv.loadUrl(index);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                            httpFileUpload.execute(UitlBase.objectToJson(fileModel));
                                                        }
                                                    } catch (Exception e) {
                                                        showMsg(getContext(), e.getMessage());
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void writeFile(String filePath, byte[] bytes, Context context) {
        // A null array writes nothing and leaves any existing file untouched.
        if (bytes == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces an existing file of the same name. Write errors are only
            // printed, so the caller plays the path even if writing failed.
            fos = context.openFileOutput(filePath, Context.MODE_PRIVATE);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shot_audio() throws Exception {
        try {
            //        启动录音界面
            Intent audioIntent = new Intent(getActivity(), AudioShotActivity.class);
            // The recorder's result comes back to onActivityResult under audio_shot_code and is
            // sent to the page as Base64 audio.
            startActivityForResult(audioIntent, audio_shot_code);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            switch (requestCode) {
                case audio_req_code:
                    // Only the third result, RECORD_AUDIO, decides; the length check guards the
                    // index when the request was cut short, and a denied microphone shows the
                    // message instead.
                    if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        shot_audio();
                    } else {
                        showMsg(getContext(), "很遗憾你把麦克风权限禁用了。请务必开启相机、麦克风权限享受我们提供的服务吧。");
                    }
                    break;
                default:
                    // Other request codes are passed to the superclass a second time, after the
                    // unconditional call above.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            showMsg(getContext(), e.getMessage());
        }
    }
}
