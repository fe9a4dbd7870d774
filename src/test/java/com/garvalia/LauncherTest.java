/*
 * Checks WelcomeActivity's routing from what is stored in the pubinfo preferences and from the
 * network state. With nothing stored it opens login; with a stored token it asks the test server
 * and opens home or login by the answer. With no server answer it shows a busy message and starts
 * nothing; with every network disconnected it shows a message and opens wireless settings. launch
 * waits until the screen finishes or any toast appears, then takes the started intent, which is
 * null when nothing was started.
 */
package com.garvalia;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.garvalia.homepage.HomePageActivity;
import com.garvalia.login.activity.LoginActivity;
import com.garvalia.login.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    @Test
    public void launcherWithNothingStoredOpensLogin() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Read straight after setup without running the looper, so this route must be taken during
        // setup itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherRoutesStoredTokenByServerAnswer() throws Exception {
        // A token the server itself issued must route to home.
        storeLogin();
        assertEquals(HomePageActivity.class.getName(), launch().getComponent().getClassName());
        // Overwrites the stored token with one the server never issued; the next launch must route
        // to login.
        storePrefs(TEST_PHONE, "unknown", "");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launcherWithoutServerAnswerShowsBusy() throws Exception {
        // The server rejects the malformed query (400), so HttpManager has no answer, as when it is down.
        storePrefs(TEST_PHONE, "%", "");
        // The busy toast is what ends the wait here, and no screen was started.
        assertNull(launch());
        assertEquals("服务器繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherWithoutNetworkOpensWirelessSettings() {
        storePrefs(TEST_PHONE, "t", "");
        // Each network Robolectric knows is marked disconnected, so the app sees no connection at
        // all.
        for (NetworkInfo n : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // The message and the settings intent must appear during setup, without the wait that
        // launch uses.
        assertEquals("当前网络不可用，请检查网络设置！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
    }

    /** Starts the launcher with what is stored and waits until it routes or shows a message. */
    private static Intent launch() throws InterruptedException {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Routing follows an HTTP call on another thread, so the looper runs until the screen
        // finishes or a toast appears, within waitFor's ten-second limit.
        waitFor(() -> welcome.isFinishing() || ShadowToast.shownToastCount() > 0);
        return shadowOf(welcome).getNextStartedActivity();
    }
}
