/*
 * Exercises HomePageActivity after storing a server login. Before each test the activity is built
 * through its controller and the looper runs; helpers then reach the current fragment, its WebView
 * and the JavaScript interface the page registered. The tests cover the token in each tab's page
 * address and refreshUrl, hiding the bottom bar from the page (also after recreation), video
 * download with caching in the files directory, download error messages, sending a picture to
 * WeChat, and the full-screen video round trip between portrait and landscape.
 */
package com.garvalia.homepage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvalia.AppTest;
import com.garvalia.R;
import com.garvalia.my.activity.SimplePlayer;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import static android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {
    /**
     * Kept so tests can recreate the activity or deliver configuration changes to it.
     */
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity home;
    private String token;

    @Before
    public void open() throws Exception {
        // The login is stored before the activity is built, so the first page address already
        // carries this token.
        token = storeLogin();
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        home = controller.get();
        // Runs the posted fragment transaction, so page() finds the first tab's fragment.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private WebView web() {
        // In each tab's fragment in these tests, the WebView uses the id main_index_wv.
        return page().getView().findViewById(R.id.main_index_wv);
    }

    private IndexFragment.AndroidtoJs android() {
        // The index page registers this interface under the lowercase name android; the other
        // tabs' interfaces are found under Android.
        return (IndexFragment.AndroidtoJs) shadowOf(web()).getJavascriptInterface("android");
    }

    @Test
    public void tabsLoadTheirPagesWithTokenAndTakeRefreshUrl() throws Exception {
        String[] pages = {"homepage", "zx", "fw"};
        // The first entry is never clicked, because the index tab is already shown when the test
        // starts.
        int[] tabs = {0, R.id.iv_consult, R.id.iv_service};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                home.findViewById(tabs[i]).performClick();
                idle();
            }
            // The random suffix changes on every load, so only the prefix up to random= is
            // compared. For example, the zx page must start with the server address,
            // GARVALIA_WZCWEB/zx.html?appflag=android&token=, the stored token and &random=.
            assertTrue(shadowOf(web()).getLastLoadedUrl().startsWith(SERVER.url() + "GARVALIA_WZCWEB/"
                    + pages[i] + ".html?appflag=android&token=" + token + "&random="));
            if (i > 0) {
                Object js = shadowOf(web()).getJavascriptInterface("Android");
                // Called by reflection, so any interface class with a public refreshUrl(String)
                // fits. The fragment's public refresh_Url field must then hold the value passed,
                // e.g. next1 on the consult tab.
                js.getClass().getMethod("refreshUrl", String.class).invoke(js, "next" + i);
                assertEquals("next" + i, page().getClass().getField("refresh_Url").get(page()));
            }
        }
    }

    @Test
    public void indexPageHidesAndShowsBottomBarAlsoWhenRecreated() {
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                // recreate destroys the activity and builds a new one from saved state, so home
                // must point to the new instance.
                home = controller.recreate().get();
                idle();
                // After recreation exactly one fragment may sit in main_container; a second copy
                // restored next to a new one would fail here.
                assertEquals(1, home.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f.getId() == R.id.main_container).count());
            }
            View bottom = home.findViewById(R.id.ll_bottom);
            // 1 hides the bar and 0 shows it again. Visibility is checked only after the looper
            // runs the posted change.
            android().bottomVisibility("1");
            idle();
            assertEquals(View.GONE, bottom.getVisibility());
            android().bottomVisibility("0");
            idle();
            assertEquals(View.VISIBLE, bottom.getVisibility());
        }
    }

    @Test
    public void videoIsDownloadedOnceThenPlayedFromFiles() throws Exception {
        byte[] video = "my video bytes".getBytes();
        // Uploads the video by posting JSON with the token, a name and the Base64 content; the
        // server answers with the new file number in retcode.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url()
                + "GARVALIA_WZCWEB/mainjson/MainJsonAction.action").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"token\":\"" + token + "\",\"filename\":\"v.mp4\",\"filedetail\":\""
                + Base64.getEncoder().encodeToString(video) + "\"}").getBytes());
        int no = JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject()
                .get("retcode").getAsInt();
        // The app must cache the file in the files directory under its number followed by its
        // name, e.g. 7v.mp4 for number 7.
        String path = new File(home.getFilesDir(), no + "v.mp4").getAbsolutePath();
        for (int i = 0; i < 2; i++) {
            // Requests are counted before each round: the first round must add one download and
            // the second none, since the cached file is played without downloading again.
            int asked = SERVER.requests.size();
            android().videoDowloadFile("{fileno:" + no + ",filename:'v.mp4',dowloadurl:"
                    + "'GARVALIA_WZCWEB/main/MainAction.action?type=wywx&dealkind=getfile&fileno=" + no + "'}");
            // peek leaves the intent in place for the get on the next line.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent play = shadowOf(home).getNextStartedActivity();
            assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
            assertEquals(path, play.getStringExtra("videoPath"));
            // The cached file must hold exactly the uploaded bytes.
            assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
            // asked + 1 - i expects one new request when i is 0 and none when i is 1.
            assertEquals(asked + 1 - i, SERVER.requests.size());
        }
    }

    @Test
    public void videoDownloadErrorsAreShown() throws Exception {
        // An unknown file number must yield the server's file-not-found message; an address the
        // server does not serve must yield the generic busy message.
        String[][] cases = {{"GARVALIA_WZCWEB/main/MainAction.action?type=wywx&dealkind=getfile&fileno=99999", "文件不存在"},
                {"GARVALIA_WZCWEB/none.mp4", "服务器繁忙，请稍后重试！"}};
        for (String[] e : cases) {
            android().videoDowloadFile("{fileno:99999,filename:'x.mp4',dowloadurl:'" + e[0] + "'}");
            waitFor(() -> e[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither failure may start the player.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pictureIsSentToWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // A package named com.tencent.mm is installed, so the share has a target to send to.
        shadowOf(home.getPackageManager()).installPackage(wx);
        android().sendImgtoWX("{img:'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=='}");
        idle();
        // The started intent is read from the application's shadow, not the activity's, because
        // that is where this test expects the share to be started.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent extras, so the message contents can be
        // inspected.
        req.fromBundle(sent.getExtras());
        byte[] img = ((WXImageObject) req.message.mediaObject).imageData, thumb = req.message.thumbData;
        // The sent image must decode to width 1 and the thumbnail to width 150, so the thumbnail
        // is made separately from the image itself.
        assertEquals(1, BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    @Test
    public void fullScreenVideoTurnsToLandscapeFullScreenAndBack() {
        View video = new View(home);
        boolean[] hidden = {false};
        // Calls the page's chrome client the way WebView does for a full-screen video, with a
        // callback that records when the app hides the video.
        shadowOf(web()).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // Entering full screen must request landscape, and the video box must show the given view
        // as its first child.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        ViewGroup box = page().getView().findViewById(R.id.flVideoContainer);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertSame(video, box.getChildAt(0));
        // Robolectric does not rotate on its own, so the landscape qualifier is applied by hand
        // and delivered as a configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, home.getResources().getConfiguration().orientation);
        // In landscape the window must carry FLAG_FULLSCREEN.
        assertNotEquals(0, home.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        // Leaving full screen must request portrait, show the WebView again, empty and hide the
        // video box, and invoke the callback.
        shadowOf(web()).getWebChromeClient().onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        assertEquals(View.VISIBLE, web().getVisibility());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(0, box.getChildCount());
        assertTrue(hidden[0]);
        // Portrait is applied by hand in the same way, so the activity can react to the rotation
        // back.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(0, home.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        // Back in portrait FLAG_FULLSCREEN must be cleared and FLAG_FORCE_NOT_FULLSCREEN set.
        assertNotEquals(0, home.getWindow().getAttributes().flags & FLAG_FORCE_NOT_FULLSCREEN);
    }
}
