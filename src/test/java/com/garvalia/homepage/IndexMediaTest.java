package com.garvalia.homepage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.VideoView;

import com.garvalia.AppTest;
import com.garvalia.R;
import com.garvalia.base.HttpFileUploadManager;
import com.garvalia.base.HttpManager;
import com.garvalia.base.ReturnResult;
import com.garvalia.my.activity.SimplePlayer;
import com.garvalia.picturepreview.PhotoViewActivity;
import com.supfeelnet.pub.voice.activity.AudioShotActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IndexMediaTest extends AppTest {
    private String token;
    private HomePageActivity home;
    private WebView wv;
    private IndexFragment.AndroidtoJs js;

    @Before
    public void openHome() throws Exception {
        token = storeLogin();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        wv = home.findViewById(R.id.main_index_wv);
        js = (IndexFragment.AndroidtoJs) shadowOf(wv).getJavascriptInterface("android");
    }

    private static byte[] http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes());
        }
        return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes() : null;
    }

    private Intent started() {
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    private String[] sent(String callback) {
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + callback + "('"));
        return url.substring(callback.length() + 13, url.length() - 2).split(",,,");
    }

    private static File file(String type, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static void jpg(String name, int w, int h, int orientation) throws Exception {
        File f = file(Environment.DIRECTORY_PICTURES, name);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(w);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, r.nextInt());
            }
        }
        ImageIO.write(img, "jpg", f);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
    }

    /** Taps the named items of the selector dialog once it shows. */
    private static AlertDialog choose(String... names) throws Exception {
        AlertDialog[] d = new AlertDialog[1];
        waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].getListView() != null);
        ListView list = d[0].getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (Arrays.asList(names).contains(list.getItemAtPosition(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        return d[0];
    }

    private static Bitmap picture(String base64) {
        byte[] b = Base64.getDecoder().decode(base64);
        assertTrue(b.length / 1024 <= 50);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Test
    public void playVideoDeletesTheFileOnlyWhenPlayedToTheEnd() throws Exception {
        String path = "GARVALIA_WZCWEB/media1.mp4", json = "{\"filename\":\"media1.mp4\"}";
        http("GARVALIA_WZCWEB/mainjson/MainJsonAction.action",
                "{\"filedetail\":\"AAAA\",\"filename\":\"media1.mp4\",\"token\":\"" + token + "\"}");
        String del = "GET /GARVALIA_WZCWEB/main/MainAction.action?type=lxhk&dealkind=delfile&filename=media1.mp4&token=" + token;
        js.playVideo(json);
        Intent left = started();
        assertEquals(SERVER.url() + path, left.getStringExtra("videoPath"));
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, left).setup().get();
        player.onBackPressed();
        shadowOf(home).receiveResult(left, shadowOf(player).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(http(path, null));

        js.playVideo(json);
        Intent played = started();
        player = Robolectric.buildActivity(SimplePlayer.class, played).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(RESULT_OK, shadowOf(player).getResultCode());
        shadowOf(home).receiveResult(played, RESULT_OK, shadowOf(player).getResultIntent());
        waitFor(() -> SERVER.requests.contains(del));
        assertNull(http(path, null));
        assertEquals(1, Collections.frequency(SERVER.requests, del));
    }

    @Test
    public void longChineseAnswersAreReadWhole() throws Exception {
        StringBuilder msg = new StringBuilder("x");
        while (msg.length() < 1400) {
            msg.append("视频上传中");
        }
        String json = "{\"retcode\":3,\"retmsg\":\"" + msg + "\"}";
        http("GARVALIA_WZCWEB/mainjson/MainJsonAction.action", "{\"filename\":\"long.json\",\"token\":\"" + token
                + "\",\"filedetail\":\"" + Base64.getEncoder().encodeToString(json.getBytes("UTF-8")) + "\"}");
        ReturnResult[] got = new ReturnResult[2];
        HttpManager get = new HttpManager("test", r -> got[0] = r);
        get.setAction("GARVALIA_WZCWEB/long.json");
        get.execute("");
        HttpFileUploadManager post = new HttpFileUploadManager("test", r -> got[1] = r);
        post.setAction("GARVALIA_WZCWEB/long.json");
        post.execute("{}");
        waitFor(() -> got[0] != null && got[1] != null);
        assertEquals(msg.toString(), got[0].getRetmsg());
        assertEquals(msg.toString(), got[1].getRetmsg());
    }

    @Test
    public void picturePreviewShowsOnePagePerFile() {
        String url = "GARVALIA_WZCWEB/main/MainAction.action?type=wywx&dealkind=getfile";
        js.picturePreview("{\"url\":\"" + url + "\",\"files\":[{\"fileno\":\"1\"},{\"fileno\":\"2\"}]}");
        PhotoViewActivity preview = Robolectric.buildActivity(PhotoViewActivity.class, started()).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        url = SERVER.url() + url + "&r=1&fileno=";
        assertEquals(Arrays.asList(url + 1, url + 2), preview.getIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void shoutAudioSendsTheRecordingOrAsksForTheMicrophone() throws Exception {
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        js.shoutAudio();
        Intent intent = started();
        AudioShotActivity shot = Robolectric.buildActivity(AudioShotActivity.class, intent).setup().get();
        Button button = shot.findViewById(R.id.btn_audio);
        button.performClick();
        assertEquals("停止录音", button.getText().toString());
        button.performClick();
        assertEquals(RESULT_OK, shadowOf(shot).getResultCode());
        Intent data = shadowOf(shot).getResultIntent();
        byte[] audio = new byte[300];
        new Random(1).nextBytes(audio);
        Files.write(new File(data.getStringExtra("path")).toPath(), audio);
        shadowOf(home).receiveResult(intent, RESULT_OK, data);
        assertArrayEquals(new String[] {Base64.getEncoder().encodeToString(audio)}, sent("selectAudioCallBack"));

        shadowOf(home.getApplication()).denyPermissions(RECORD_AUDIO);
        js.shoutAudio();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = home.checkSelfPermission(asked.requestedPermissions[i]);
        }
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("很遗憾你把麦克风权限禁用了。请务必开启相机、麦克风权限享受我们提供的服务吧。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectPictureSendsTheChosenPicturesSmallAndTurned() throws Exception {
        jpg("big.jpg", 1500, 1400, 1);
        jpg("turned.jpg", 300, 100, 6);
        js.selectPicture();
        choose("big.jpg", "turned.jpg").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] sent = sent("selectImagesCallBack");
        assertEquals(2, sent.length);
        String sizes = "";
        for (String s : sent) {
            Bitmap b = picture(s);
            sizes += b.getWidth() + "x" + b.getHeight() + " ";
        }
        assertTrue(sizes, sizes.contains("100x300 "));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectPictureSingleSendsTheOneTappedPicture() throws Exception {
        jpg("a.jpg", 150, 100, 1);
        jpg("b.jpg", 100, 150, 1);
        js.selectPictureSingle();
        AlertDialog dialog = choose("a.jpg");
        assertNotEquals(ListView.CHOICE_MODE_MULTIPLE, dialog.getListView().getChoiceMode());
        shadowOf(Looper.getMainLooper()).idle();
        String[] sent = sent("selectImagesCallBack");
        assertEquals(1, sent.length);
        assertEquals(150, picture(sent[0]).getWidth());
    }

    @Test
    public void shotVideoUploadsTheChosenVideoUpTo16M() throws Exception {
        byte[] video = "a small video".getBytes();
        Files.write(file(Environment.DIRECTORY_MOVIES, "x.mp4").toPath(), video);
        File big = file(Environment.DIRECTORY_MOVIES, "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(17 << 20);
        }
        String post = "POST /GARVALIA_WZCWEB/mainjson/MainJsonAction.action";
        int posts = Collections.frequency(SERVER.requests, post);
        js.shotVideo();
        choose("big.mp4");
        assertEquals("视频文件big.mp4大于16M！", ShadowToast.getTextOfLatestToast());
        big.delete();

        js.shotVideo();
        choose("x.mp4");
        waitFor(() -> shadowOf(wv).getLastLoadedUrl().contains("shotVideoCallBack"));
        String no = sent("shotVideoCallBack")[0];
        assertArrayEquals(video, http("GARVALIA_WZCWEB/main/MainAction.action?fileno=" + no, null));
        assertEquals(posts + 1, Collections.frequency(SERVER.requests, post));
    }
}
