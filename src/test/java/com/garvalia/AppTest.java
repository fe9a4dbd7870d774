package com.garvalia;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import wzcweb.WzcWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server stand-in for the whole run, whose address is in garvalia.url
 * before the app first reads UitlBase.URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final WzcWebServer SERVER = startServer();
    protected static final String TEST_PHONE = "13688888888";

    private static WzcWebServer startServer() {
        try {
            WzcWebServer server = WzcWebServer.start(0);
            System.setProperty("garvalia.url", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds: the app's HTTP calls are AsyncTasks on real threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The server's answer to a login call, as the app sends it. */
    protected static JsonObject call(String query) throws Exception {
        try (InputStream in = new URL(SERVER.url() + "GARVALIA_WZCWEB/login/LoginAction.action?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs the test account in at the server and stores it as LoginActivity does; returns the token. */
    protected static String storeLogin() throws Exception {
        JsonObject data = call("type=login&dealkind=logincodeverify&verify_code=888888&cellphone=" + TEST_PHONE)
                .getAsJsonObject("data");
        String token = data.get("verify_token").getAsString();
        storePrefs(TEST_PHONE, token, data.get("personname").getAsString());
        return token;
    }

    protected static void storePrefs(String phone, String token, String name) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("pubinfo", Context.MODE_PRIVATE).edit()
                .putString("cellphone", phone).putString("verify_token", token)
                .putString("personname", name).commit();
    }
}
