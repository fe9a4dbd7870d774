package com.garvalia.homepage;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garvalia.AppTest;
import com.garvalia.R;
import com.garvalia.login.activity.LoginActivity;
import com.garvalia.my.activity.SecretActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTest {
    private static final String APK = "application/vnd.android.package-archive";
    private HomePageActivity home;
    private View my;

    @After
    public void restoreVersion() {
        SERVER.appVersion = 1;
    }

    /** Logs in, opens the My tab, and waits for the server's version answer. */
    private String openMy(int serverVersion) throws Exception {
        SERVER.appVersion = serverVersion;
        String token = storeLogin();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.iv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment fragment = (MyFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Field appVersion = MyFragment.class.getDeclaredField("appVersion");
        appVersion.setAccessible(true);
        waitFor(() -> {
            try {
                return appVersion.getInt(fragment) == serverVersion;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        my = fragment.getView();
        return token;
    }

    private String text(int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    private void confirm() {
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void checkUpdate() {
        my.findViewById(R.id.ll_jcgx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myTabShowsUserVersionAndUpdateBadge() throws Exception {
        openMy(2);
        assertEquals("手机号：13688888888", text(R.id.tv_cellphone));
        assertEquals("姓    名：测试用户", text(R.id.tv_name));
        assertEquals("当前版本1.0.1", text(R.id.appversion));
        assertEquals(View.VISIBLE, my.findViewById(R.id.appupdicon).getVisibility());
    }

    @Test
    public void signOutForgetsTokenAndOpensLogin() throws Exception {
        String token = openMy(1);
        my.findViewById(R.id.btn_sign_out).performClick();
        confirm();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(1, call("type=login&dealkind=logintokenverify&verify_token=" + token
                + "&cellphone=" + TEST_PHONE).get("retcode").getAsInt());
    }

    @Test
    public void privacyAndAgreementRowsOpenTheirPages() throws Exception {
        openMy(1);
        String[][] rows = {{"yszc", "隐私政策"}, {"yhxy", "用户协议"}};
        int[] ids = {R.id.ll_yszc, R.id.ll_yhxy};
        for (int i = 0; i < 2; i++) {
            my.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(SecretActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(rows[i][0], intent.getStringExtra("pageflag"));
            SecretActivity page = Robolectric.buildActivity(SecretActivity.class, intent).setup().get();
            assertEquals(rows[i][1], ((TextView) page.findViewById(R.id.toolbar_tv)).getText().toString());
            assertEquals(SERVER.url() + "GARVALIA_WZCWEB/" + rows[i][0] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.secret_wv)).getLastLoadedUrl());
            page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void newerVersionDownloadsApkAndOpensInstaller() throws Exception {
        openMy(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        checkUpdate();
        confirm();
        assertEquals(1, downloads().getRequestCount());
        long id = 0; // ShadowDownloadManager numbers its downloads from 0
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals(SERVER.url() + "GARVALIA_WZCWEB/app-shwzc-1.0.0.apk", request.getUri().toString());
        assertEquals("更新demo", request.getTitle().toString());
        assertEquals(APK, request.getMimeType().toString());
        assertTrue(request.getDestination().toString().endsWith(
                "/" + Environment.DIRECTORY_DOWNLOADS + "/app-shwzc-1.0.0.apk"));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void sameVersionSaysLatestAndDownloadsNothing() throws Exception {
        openMy(1);
        assertEquals(View.GONE, my.findViewById(R.id.appupdicon).getVisibility());
        checkUpdate();
        assertEquals("当前版本已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void refusedStorageSaysSoAndDownloadsNothing() throws Exception {
        openMy(2);
        checkUpdate();
        confirm();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(12, asked.requestCode & 0xffff);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("很遗憾存储权限被禁用了。不能更新！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }
}
